// Stand-in for the platform's kd.bos.context.KdtxRequestContext: the distributed transaction context of the current thread.
package kd.bos.context;

import java.io.Serializable;

public class KdtxRequestContext implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final ThreadLocal<KdtxRequestContext> current = new ThreadLocal<>();

    public static KdtxRequestContext get() {
        return current.get();
    }
}
