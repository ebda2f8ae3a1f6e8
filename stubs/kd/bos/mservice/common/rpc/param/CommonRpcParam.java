// Stand-in for the platform's kd.bos.mservice.common.rpc.param.CommonRpcParam: what a caller sends with a remote call.
package kd.bos.mservice.common.rpc.param;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;

public class CommonRpcParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String interfaceName;
    private String methodName;
    private Object[] params;
    private Class<?>[] paramsType;
    private Map<String, String> attachments = new HashMap<>();
    private RequestContext requestContext;

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public Object[] getParams() {
        return params;
    }

    public void setParams(Object[] params) {
        this.params = params;
    }

    public Class<?>[] getParamsType() {
        return paramsType;
    }

    public void setParamsType(Class<?>[] paramsType) {
        this.paramsType = paramsType;
    }

    public Map<String, String> getAttachments() {
        return attachments;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }
}
