// Stand-in for the platform's kd.bos.context.RequestContext: the context a request carries, held per thread.
package kd.bos.context;

import java.io.Serializable;

public class RequestContext implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final ThreadLocal<RequestContext> current = new ThreadLocal<>();
    private RequestTimeoutContext requestTimeoutContext;

    public static RequestContext get() {
        return current.get();
    }

    public static void set(RequestContext context) {
        current.set(context);
    }

    public RequestTimeoutContext getRequestTimeoutContext() {
        return requestTimeoutContext;
    }

    public void setRequestTimeoutContext(RequestTimeoutContext requestTimeoutContext) {
        this.requestTimeoutContext = requestTimeoutContext;
    }
}
