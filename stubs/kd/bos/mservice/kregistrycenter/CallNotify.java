// Stand-in for the platform's kd.bos.mservice.kregistrycenter.CallNotify: told the children of a watched path on each change.
package kd.bos.mservice.kregistrycenter;

import java.util.List;

@FunctionalInterface
public interface CallNotify {
    void notifyChange(String parentPath, List<String> currentChilds);
}
