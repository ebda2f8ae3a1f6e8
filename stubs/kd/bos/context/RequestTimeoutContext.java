// Stand-in for the platform's kd.bos.context.RequestTimeoutContext: a call's deadline (epoch milliseconds), held per thread.
package kd.bos.context;

import java.io.Serializable;

public class RequestTimeoutContext implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final ThreadLocal<RequestTimeoutContext> current = new ThreadLocal<>();
    private final long deadline;
    private String nextServerIp;

    public RequestTimeoutContext(long deadline) {
        this.deadline = deadline;
    }

    public static RequestTimeoutContext get() {
        return current.get();
    }

    public static void set(RequestTimeoutContext context) {
        current.set(context);
    }

    public long getDeadline() {
        return deadline;
    }

    public void setNextServerIp(String nextServerIp) {
        this.nextServerIp = nextServerIp;
    }
}
