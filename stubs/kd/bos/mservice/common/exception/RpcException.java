// Stand-in for the platform's kd.bos.mservice.common.exception.RpcException and its server side error.
package kd.bos.mservice.common.exception;

public class RpcException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RpcException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class RpcServerException extends RpcException {
        private static final long serialVersionUID = 1L;

        public RpcServerException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
