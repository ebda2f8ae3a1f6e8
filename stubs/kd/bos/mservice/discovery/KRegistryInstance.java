// Stand-in for the platform's kd.bos.mservice.discovery.KRegistryInstance: one interface (and app) this node publishes.
package kd.bos.mservice.discovery;

public class KRegistryInstance {
    private final String appId;
    private final String interfaceClass;
    private final String registryAppName;
    private final String instanceId;

    public KRegistryInstance(String appId, String interfaceClass, String registryAppName, String instanceId) {
        this.appId = appId;
        this.interfaceClass = interfaceClass;
        this.registryAppName = registryAppName;
        this.instanceId = instanceId;
    }

    public String getAppId() {
        return appId;
    }

    public String getInterfaceClass() {
        return interfaceClass;
    }

    public String getRegistryAppName() {
        return registryAppName;
    }

    public String getInstanceId() {
        return instanceId;
    }
}
