// Stand-in for the platform's kd.bos.instance.Instance: this node's identity and state, from system properties
// instance.clusterName, instance.id, instance.appSplit and instance.pausedServiceByMonitor.
package kd.bos.instance;

import java.util.UUID;

public class Instance {
    private static final String generatedId = UUID.randomUUID().toString();

    public static String getClusterName() {
        return System.getProperty("instance.clusterName", "default");
    }

    public static String getInstanceId() {
        return System.getProperty("instance.id", generatedId);
    }

    public static boolean isAppSplit() {
        return Boolean.getBoolean("instance.appSplit");
    }

    public static boolean isPausedServiceByMonitor() {
        return Boolean.getBoolean("instance.pausedServiceByMonitor");
    }
}
