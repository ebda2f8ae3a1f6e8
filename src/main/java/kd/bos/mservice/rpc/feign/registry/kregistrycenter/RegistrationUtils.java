/*
 * Builds RegistrationInfo records that describe a provider to the registry center. The private
 * no-argument builder reads the registry address and credentials from system properties and sets
 * the root path. The two-argument overload adds the interface and app paths, cluster, instance id
 * and metadata. The five-argument overload adds host, port and a URL whose query carries the
 * serialized registration. Each overload starts from the one before it, so the shared fields are
 * set in one place.
 */
package kd.bos.mservice.rpc.feign.registry.kregistrycenter;

import java.util.HashMap;

import kd.bos.instance.Instance;
import kd.bos.mservice.common.rpc.RegisterAppNameUtils;
import kd.bos.mservice.kregistrycenter.RegistrationInfo;
import kd.bos.mservice.rpc.feign.registry.kregistrycenter.registry.KCommonRegistration;
import kd.bos.serializer.HessianSerializer;
import kd.bos.util.HexUtils;
import kd.bos.zk.ZKFactory;

public class RegistrationUtils {
    //通用的
    private static RegistrationInfo createRegistration() {
        RegistrationInfo out = new RegistrationInfo(new HashMap<>());

        String registryCenterAddress = System.getProperty("spring.cloud.kcommonregistry.connect-string");//注册中心地址
        String registryCenterUser = System.getProperty("spring.cloud.kcommonregistry.username");//注册中心用户名
        String registryCenterPwd = System.getProperty("spring.cloud.kcommonregistry.password");//注册中心密码
        out.withRegistryUrl(registryCenterAddress, registryCenterUser, registryCenterPwd);
        // With no connect-string property the root is "/", giving "/kservices/" plus the cluster
        // name; otherwise the root path ZKFactory derives from the address is used as the prefix.
        out.setRootPath((registryCenterAddress == null ? "/" : ZKFactory.getZkRootPath(registryCenterAddress)) + "kservices/" + Instance.getClusterName());
        return out;
    }

    public static RegistrationInfo createRegistration(String appid, String interfaceName) {
        RegistrationInfo out = createRegistration();
        // When apps are split, the app id sits between interface and providers: interface a.B with
        // app x gives "/a.B/x/providers", otherwise "/a.B/providers". That one path is the only
        // entry of categoriesPath.
        out.categoryPath = "/" + interfaceName + (Instance.isAppSplit() ? ("/" + appid + "/providers") : "/providers");
        out.categoriesPath = new String[]{out.categoryPath};
        out.setServiceKey(RegisterAppNameUtils.getRegisterAppName(appid, interfaceName));
        String clusterName = Instance.getClusterName();
        out.setClusterName(clusterName);
        out.setInstanceId(Instance.getInstanceId());
        out.setServiceInterface(interfaceName);
        out.getMetadata().put("serverAppId", appid);
        out.getMetadata().put("serverInstanceId", Instance.getInstanceId());

        out.setServicePath("/" + interfaceName + (Instance.isAppSplit() ? ("/" + appid) : ""));
        out.setEphemeral(true);
        return out;
    }

    public static RegistrationInfo createRegistration(String appid, String interfaceName, String host, int port, KCommonRegistration input) {
        RegistrationInfo out = createRegistration(appid, interfaceName);
        out.setHost(host);
        out.setPort(port);
        //不能含有# 否则在discovery中无法正常解析
        out.fullUrl = "kcommonregistry://" + host + ":" + port + "/?" + toParam(input);
        return out;
    }

    private static String toParam(KCommonRegistration input) {
        try {
            // The query text is the hex form of the Hessian-serialized registration;
            // KCommonDiscoveryClient.transServerList reverses this on the text after the '?'.
            return HexUtils.toHex(HessianSerializer.serialize(input));
        } catch (Exception e) {
            return e.getMessage();
        }
    }

}
