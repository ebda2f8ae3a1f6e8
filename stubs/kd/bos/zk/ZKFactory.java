// Stand-in for the platform's kd.bos.zk.ZKFactory: the chroot of a ZooKeeper connect string.
package kd.bos.zk;

public class ZKFactory {
    /** "host:2181/kd" gives "/kd/"; a connect string without a chroot gives "/". */
    public static String getZkRootPath(String connectString) {
        int slash = connectString.indexOf('/');
        if (slash < 0 || slash == connectString.length() - 1) {
            return "/";
        }
        String root = connectString.substring(slash);
        return root.endsWith("/") ? root : root + "/";
    }
}
