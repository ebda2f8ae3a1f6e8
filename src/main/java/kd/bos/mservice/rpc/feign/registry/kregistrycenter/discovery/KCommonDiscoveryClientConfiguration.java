/*
 * Registers KCommonDiscoveryClient as a Spring bean only when discovery in general and the KCommon
 * discovery condition are both enabled. ConditionalOnMissingBean lets a KCommonDiscoveryClient
 * bean the application defines take its place.
 */
package kd.bos.mservice.rpc.feign.registry.kregistrycenter.discovery;

import kd.bos.mservice.rpc.feign.registry.kregistrycenter.ConditionalOnKCommonDiscoveryEnabled;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.cloud.client.ConditionalOnDiscoveryEnabled;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
@ConditionalOnDiscoveryEnabled
@ConditionalOnKCommonDiscoveryEnabled
public class KCommonDiscoveryClientConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public KCommonDiscoveryClient kCommonDiscoveryClient() {
        return new KCommonDiscoveryClient();
    }

}
