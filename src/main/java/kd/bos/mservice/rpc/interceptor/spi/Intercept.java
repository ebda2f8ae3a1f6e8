/*
 * Read by buildChain, which drops interceptors without it; equal orders, such as two defaults of
 * 0, keep ServiceLoader order because the sort is stable.
 */
package kd.bos.mservice.rpc.interceptor.spi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 拦截器所属的链及其中的顺序（小的在前）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Intercept {

    String group();

    int order() default 0;
}
