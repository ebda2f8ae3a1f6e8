// Stand-in for the platform's kd.bos.mservice.common.rpc.param.KdFeignContext: the current remote call's context, held per thread.
package kd.bos.mservice.common.rpc.param;

import kd.bos.context.RequestContext;

public class KdFeignContext {
    private static final ThreadLocal<KdFeignContext> current = new ThreadLocal<>();
    private final RequestContext requestContext;

    public KdFeignContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public static KdFeignContext get() {
        return current.get();
    }

    public static void set(KdFeignContext context) {
        current.set(context);
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }
}
