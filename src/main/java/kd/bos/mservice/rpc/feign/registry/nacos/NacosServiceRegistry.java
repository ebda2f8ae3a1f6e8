/*
 * Holds only a nested info type whose app id has a getter and no setter.
 */
package kd.bos.mservice.rpc.feign.registry.nacos;

public class NacosServiceRegistry {

    public static class NacosRegistryInfo {
        private String appId;

        public String getAppId() {
            return appId;
        }
    }
}
