// Stand-in for the platform's kd.bos.util.SafeLogUtils: logs for a class at info level, over SLF4J.
package kd.bos.util;

import org.slf4j.LoggerFactory;

public class SafeLogUtils {
    public static void info(Class<?> clazz, String message, Throwable t) {
        LoggerFactory.getLogger(clazz).info(message, t);
    }
}
