/*
 * Singly linked chain of interceptors: buildChain links those of one @Intercept group behind an
 * empty head, and handle walks the links until the last one runs the FeignCall.
 */
package kd.bos.mservice.rpc.interceptor.chain;

import java.util.Comparator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

import kd.bos.mservice.common.rpc.param.CommonRpcParam;
import kd.bos.mservice.rpc.interceptor.FeignCall;
import kd.bos.mservice.rpc.interceptor.spi.Intercept;

/**
 * 拦截器链的一环：handle交给下一个拦截器，最后一个执行调用
 */
public abstract class AbstractLinkedInterceptor {

    private AbstractLinkedInterceptor next;

    public Object handle(CommonRpcParam rpcParam, FeignCall feignCall) throws Throwable {
        // A subclass that overrides handle must call super.handle to reach the next link;
        // otherwise the call never runs.
        return next == null ? feignCall.call() : next.handle(rpcParam, feignCall);
    }

    /**
     * META-INF/services中登记的该组拦截器，按order排序链接，返回链头
     */
    public static AbstractLinkedInterceptor buildChain(String group) {
        // Every registered implementation is instantiated before filtering, even those of other
        // groups; classes without @Intercept are dropped.
        List<AbstractLinkedInterceptor> interceptors = ServiceLoader.load(AbstractLinkedInterceptor.class).stream()
                .map(ServiceLoader.Provider::get)
                .filter(i -> i.getClass().isAnnotationPresent(Intercept.class)
                        && group.equals(i.getClass().getAnnotation(Intercept.class).group()))
                .sorted(Comparator.comparingInt(i -> i.getClass().getAnnotation(Intercept.class).order()))
                .collect(Collectors.toList());
        // With no matching interceptors the chain is just this head, and handle runs the call
        // directly.
        AbstractLinkedInterceptor head = new AbstractLinkedInterceptor() {
        };
        AbstractLinkedInterceptor last = head;
        for (AbstractLinkedInterceptor interceptor : interceptors) {
            last.next = interceptor;
            last = interceptor;
        }
        return head;
    }
}
