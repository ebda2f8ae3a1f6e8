package kd.bos.mservice.rpc.feign.registry.kregistrycenter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

/**
 * 除非 spring.cloud.kcommonregistry.discovery.enabled=false
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Documented
@ConditionalOnProperty(value = "spring.cloud.kcommonregistry.discovery.enabled", matchIfMissing = true)
public @interface ConditionalOnKCommonDiscoveryEnabled {
}
