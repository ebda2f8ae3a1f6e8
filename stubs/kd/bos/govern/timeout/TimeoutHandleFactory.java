// Stand-in for the platform's kd.bos.govern.timeout.TimeoutHandleFactory: refuses a call whose deadline has passed.
package kd.bos.govern.timeout;

import kd.bos.context.RequestTimeoutContext;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public class TimeoutHandleFactory {
    private static final TimeoutHandleFactory instance = new TimeoutHandleFactory();

    public static TimeoutHandleFactory get() {
        return instance;
    }

    public void handleTimeout() {
        RequestTimeoutContext context = RequestTimeoutContext.get();
        if (context != null && context.getDeadline() < System.currentTimeMillis()) {
            throw new KDException(BosErrorCode.bOS, "request timeout: deadline " + context.getDeadline() + " has passed");
        }
    }
}
