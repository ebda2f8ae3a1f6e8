/*
 * Provider-side interceptor in the chain at order 3000: if the request carries a timeout context,
 * it clears its next server IP and sets it as the current timeout context, then runs timeout
 * handling and passes the call on.
 */
package kd.bos.mservice.rpc.interceptors.trace;

import kd.bos.context.RequestContext;
import kd.bos.context.RequestTimeoutContext;
import kd.bos.govern.timeout.TimeoutHandleFactory;
import kd.bos.mservice.common.rpc.param.CommonRpcParam;
import kd.bos.mservice.rpc.interceptor.FeignCall;
import kd.bos.mservice.rpc.interceptor.chain.AbstractLinkedInterceptor;
import kd.bos.mservice.rpc.interceptor.spi.Intercept;

@Intercept(group = "provider", order = 3000)
public class ProviderTimeoutInterceptor extends AbstractLinkedInterceptor {
    @Override
    public Object handle(CommonRpcParam rpcParam, FeignCall feignCall) throws Throwable {
        RequestContext requestContext = RequestContext.get();
        // Either context may be absent; then nothing is installed, but timeout handling still
        // runs.
        if (null != requestContext && null != requestContext.getRequestTimeoutContext()){
            RequestTimeoutContext rsContext = requestContext.getRequestTimeoutContext();
            // 服务端置空nextServerIp
            rsContext.setNextServerIp(null);
            // 将请求上下文中的超时上下文设置为当前超时上下文
            RequestTimeoutContext.set(requestContext.getRequestTimeoutContext());
        }
        // Runs on every call, before the rest of the chain.
        TimeoutHandleFactory.get().handleTimeout();
        // Returns the next interceptor's result unchanged.
        return super.handle(rpcParam, feignCall);
    }
}
