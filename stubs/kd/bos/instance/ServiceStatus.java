// Stand-in for the platform's kd.bos.instance.ServiceStatus: logs that this node's RPC service has started.
package kd.bos.instance;

import org.slf4j.LoggerFactory;

public class ServiceStatus {
    public static void finishRpcServiceStarting() {
        LoggerFactory.getLogger(ServiceStatus.class).info("RPC service started");
    }
}
