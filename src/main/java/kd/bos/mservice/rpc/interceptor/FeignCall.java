/*
 * Innermost step that an interceptor chain runs; it may throw any Throwable.
 */
package kd.bos.mservice.rpc.interceptor;

/**
 * 拦截器链之后的调用
 */
@FunctionalInterface
public interface FeignCall {

    Object call() throws Throwable;
}
