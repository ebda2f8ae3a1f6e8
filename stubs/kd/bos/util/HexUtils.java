// Stand-in for the platform's kd.bos.util.HexUtils: bytes to hexadecimal text and back.
package kd.bos.util;

import java.util.HexFormat;

public class HexUtils {
    public static String toHex(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }

    public static byte[] fromHex(String hex) {
        return HexFormat.of().parseHex(hex);
    }
}
