// Stand-in for the platform's kd.bos.mservice.monitor.HealthLevel: a node's health, a worse one higher.
package kd.bos.mservice.monitor;

public enum HealthLevel {
    NORMAL(0), BUSY(1), OVERLOAD(2), FAULT(3);

    private final int level;

    HealthLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
