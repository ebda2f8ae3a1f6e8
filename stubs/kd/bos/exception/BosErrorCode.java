// Stand-in for the platform's kd.bos.exception.BosErrorCode: the general error code, whose message is its argument.
package kd.bos.exception;

public class BosErrorCode {
    public static final ErrorCode bOS = new ErrorCode("bOS", "{0}");
}
