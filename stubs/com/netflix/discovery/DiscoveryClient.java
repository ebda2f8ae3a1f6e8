// Stand-in for the platform's own addition to com.netflix.discovery.DiscoveryClient: the identity of a Eureka
// registration, of which only its app id is read here.
package com.netflix.discovery;

public class DiscoveryClient {
    public static class RegistryIndetity {
        private String appid;

        public String getAppid() {
            return appid;
        }
    }
}
