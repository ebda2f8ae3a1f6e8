/*
 * Supplies the beans that KCommon service registration needs, ahead of Spring Cloud's
 * ServiceRegistryAutoConfiguration. It applies only when discovery, the KCommon condition and
 * spring.cloud.service-registry.enabled allow it; that property counts as on when absent. It
 * creates the KCommonServiceRegistry, a KCommonRegistration whose host comes from
 * KCommonDiscoveryProperties, a JSON InstanceSerializer for that registration type, and the
 * properties bean itself. The serializer and properties beans give way to ones the application
 * already defines.
 */
package kd.bos.mservice.rpc.feign.registry.kregistrycenter.registry;

import kd.bos.mservice.rpc.feign.registry.kregistrycenter.ConditionalOnKCommonDiscoveryEnabled;

import org.apache.curator.x.discovery.details.InstanceSerializer;
import org.apache.curator.x.discovery.details.JsonInstanceSerializer;
import org.springframework.beans.BeansException;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.cloud.client.ConditionalOnDiscoveryEnabled;
import org.springframework.cloud.client.serviceregistry.ServiceRegistryAutoConfiguration;
import org.springframework.cloud.commons.util.InetUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
@ConditionalOnDiscoveryEnabled
@ConditionalOnKCommonDiscoveryEnabled
@ConditionalOnProperty(value = "spring.cloud.service-registry.enabled", matchIfMissing = true)
@AutoConfigureBefore(ServiceRegistryAutoConfiguration.class)
public class KCommonServiceRegistryAutoConfiguration implements ApplicationContextAware {

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
    }

    @Bean
    public KCommonServiceRegistry kCommonServiceRegistry() {
        return new KCommonServiceRegistry();
    }

    @Bean
    public KCommonRegistration kCommonRegistration(ApplicationContext context,
                                                   KCommonDiscoveryProperties properties) {

        context.getEnvironment().getProperty("spring.application.name", "application");
        String host = properties.getInstanceHost();
        KCommonRegistration registration = new KCommonRegistration();
        // The service id is the Spring application context id. No port is set here;
        // KCommonAutoServiceRegistration replaces a port of 0 with the server's port before
        // registering.
        registration.setServiceId(context.getId());
        registration.setHost(host);
        return registration;
    }

    @Bean
    @ConditionalOnMissingBean
    public InstanceSerializer<KCommonRegistration> instanceSerializer() {
        // The JSON serializer is bound to the KCommonRegistration class, so it reads and writes
        // only that registration type.
        return new JsonInstanceSerializer<>(
                KCommonRegistration.class);
    }

    @Bean
    @ConditionalOnMissingBean
    public KCommonDiscoveryProperties kCommonDiscoveryProperties(InetUtils inetUtils) {
        return new KCommonDiscoveryProperties(inetUtils);
    }

}
