// Stand-in for the platform's kd.bos.mservice.debug.DebugUtil: the arguments of a call as text.
package kd.bos.mservice.debug;

import java.util.Arrays;

public class DebugUtil {
    public static String argumentsInfo(Object[] args) {
        return args == null ? "" : Arrays.deepToString(args);
    }
}
