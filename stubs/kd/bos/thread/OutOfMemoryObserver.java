// Stand-in for the platform's kd.bos.thread.OutOfMemoryObserver: logs an OutOfMemoryError that a call met.
package kd.bos.thread;

import org.slf4j.LoggerFactory;

public class OutOfMemoryObserver {
    public static void onOutOfMemory(OutOfMemoryError error) {
        LoggerFactory.getLogger(OutOfMemoryObserver.class).error("out of memory", error);
    }
}
