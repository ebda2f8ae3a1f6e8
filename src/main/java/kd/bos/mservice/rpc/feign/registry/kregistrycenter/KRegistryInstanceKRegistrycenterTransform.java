/*
 * Converts a KRegistryInstance and the base KCommonRegistration into a RegistrationInfo for the
 * registry center. It builds the record through RegistrationUtils from the instance's app id,
 * interface, and the registration's host and port, then overwrites the service key and instance id
 * with the instance's own values.
 */
package kd.bos.mservice.rpc.feign.registry.kregistrycenter;

import kd.bos.mservice.discovery.KRegistryInstance;
import kd.bos.mservice.discovery.KRegistryInstanceTransform;
import kd.bos.mservice.kregistrycenter.RegistrationInfo;
import kd.bos.mservice.rpc.feign.registry.kregistrycenter.registry.KCommonRegistration;

/**
 * 转换实例
 */
public class KRegistryInstanceKRegistrycenterTransform implements
        KRegistryInstanceTransform<KCommonRegistration, RegistrationInfo> {

    @Override
    public RegistrationInfo transform(KRegistryInstance registryInstance, KCommonRegistration input) {
        String appId = registryInstance.getAppId();
        String interfaceName = registryInstance.getInterfaceClass();
        String serviceInstanceName = registryInstance.getRegistryAppName();

        RegistrationInfo out = RegistrationUtils.createRegistration(appId, interfaceName, input.getHost(), input.getPort(), input);
        // Replaces the service key that RegistrationUtils computed from app id and interface with
        // the instance's registry app name.
        out.setServiceKey(serviceInstanceName);
        out.setInstanceId(registryInstance.getInstanceId());
        return out;
    }

}
