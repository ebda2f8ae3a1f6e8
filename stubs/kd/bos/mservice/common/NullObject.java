// Stand-in for the platform's kd.bos.mservice.common.NullObject: the null result of a remote call.
package kd.bos.mservice.common;

import java.io.Serializable;

public class NullObject implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final NullObject instance = new NullObject();
}
