/*
 * Creates the KCommonAutoServiceRegistration bean after KCommonServiceRegistryAutoConfiguration
 * and before Spring Cloud's own auto-registration configuration. It applies only when the KCommon
 * condition holds and auto-registration is not switched off; the property counts as on when it is
 * absent. The registry, registration and properties beans it needs are injected by type.
 */
package kd.bos.mservice.rpc.feign.registry.kregistrycenter.registry;

import kd.bos.mservice.rpc.feign.registry.kregistrycenter.ConditionalOnKCommonDiscoveryEnabled;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.cloud.client.serviceregistry.AutoServiceRegistrationAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
@ConditionalOnKCommonDiscoveryEnabled
@ConditionalOnProperty(value = "spring.cloud.service-registry.auto-registration.enabled", matchIfMissing = true)
@AutoConfigureAfter(KCommonServiceRegistryAutoConfiguration.class)
@AutoConfigureBefore(AutoServiceRegistrationAutoConfiguration.class)
public class KCommonAutoServiceRegistrationAutoConfiguration {

    @Bean
    public KCommonAutoServiceRegistration kCommonAutoServiceRegistration(KCommonServiceRegistry registry,
                                                                         KCommonRegistration registration, KCommonDiscoveryProperties properties) {
        // No AutoServiceRegistrationProperties are passed, so the base class receives null for
        // them.
        return new KCommonAutoServiceRegistration(registry, registration, properties, null);
    }
}
