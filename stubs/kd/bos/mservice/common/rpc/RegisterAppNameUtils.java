// Stand-in for the platform's kd.bos.mservice.common.rpc.RegisterAppNameUtils: registration names and the current call's parameters.
package kd.bos.mservice.common.rpc;

import kd.bos.mservice.common.rpc.param.CommonRpcParam;
import kd.bos.thread.ThreadTruck;

public class RegisterAppNameUtils {
    public static String getRegisterAppName(String appId, String interfaceName) {
        return appId == null ? interfaceName : interfaceName + "@" + appId;
    }

    public static CommonRpcParam getRequestFeignParam() {
        return (CommonRpcParam) ThreadTruck.get("commonRpcParam");
    }

    public static String getOriginaRequestAppID() {
        CommonRpcParam param = getRequestFeignParam();
        return param == null ? null : param.getAttachments().get("appId");
    }
}
