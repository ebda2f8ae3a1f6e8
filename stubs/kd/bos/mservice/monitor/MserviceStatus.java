// Stand-in for the platform's kd.bos.mservice.monitor.MserviceStatus: this node's health level, named by system
// property mservice.healthLevel (NORMAL unless set).
package kd.bos.mservice.monitor;

public class MserviceStatus {
    public HealthLevel getNodeHealthLevel() {
        return HealthLevel.valueOf(System.getProperty("mservice.healthLevel", HealthLevel.NORMAL.name()));
    }
}
