// Stand-in for the platform's kd.bos.mservice.monitor.MserviceStatusManger: holds this node's status.
package kd.bos.mservice.monitor;

public class MserviceStatusManger {
    private static final MserviceStatus status = new MserviceStatus();

    public static MserviceStatus getMserviceStatus() {
        return status;
    }
}
