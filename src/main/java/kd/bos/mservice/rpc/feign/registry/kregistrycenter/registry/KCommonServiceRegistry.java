/*
 * Spring Cloud ServiceRegistry that writes provider registrations to the registry center. register
 * turns the base KCommonRegistration into one RegistrationInfo per interface and app through the
 * transform adapter, saves each one, and records it with RegistryFailedRetry. The retry helper's
 * callback saves or removes entries, and can register further interface/app pairs later through
 * initRegistryDelay using the stored host and port. deregister, close and setStatus do nothing,
 * and getStatus returns null.
 */
package kd.bos.mservice.rpc.feign.registry.kregistrycenter.registry;

import java.util.List;

import kd.bos.mservice.discovery.KRegistryInstanceTransformAdapter;
import kd.bos.mservice.kregistrycenter.RegistrationInfo;
import kd.bos.mservice.kregistrycenter.spi.KRegistryCenter;
import kd.bos.mservice.kregistrycenter.spi.KRegistryCenterFactory;
import kd.bos.mservice.rpc.feign.registry.RegistryCallback;
import kd.bos.mservice.rpc.feign.registry.RegistryFailedRetry;
import kd.bos.mservice.rpc.feign.registry.kregistrycenter.RegistrationUtils;
import kd.bos.service.register.ServiceRegister;

import org.springframework.cloud.client.serviceregistry.ServiceRegistry;

public class KCommonServiceRegistry implements ServiceRegistry<KCommonRegistration> {

    private KRegistryCenter registryCenter = KRegistryCenterFactory.getRegistryCenter();
    /**
     * Set by register; while it is null, createRegistration returns null and initRegistryDelay
     * registers nothing.
     */
    private KCommonRegistration baseRegistration = null;

    /**
     * The anonymous callback reads registryCenter and registryFailedRetry through this instance at
     * the time it is invoked, not when it is created.
     */
    private RegistryFailedRetry registryFailedRetry = RegistryFailedRetry.getInstance("KCommonServiceRegistry", new RegistryCallback<RegistrationInfo>() {
        @Override
        public void doRegistry(RegistrationInfo service) throws Exception {
            registryCenter.doSaveRegister(service);
        }

        @Override
        public void unRegistry(RegistrationInfo service) throws Exception {
            registryCenter.doRemoveRegister(service);
        }

        @Override
        public void initRegistryDelay(String interfaceName, String appid) throws Exception {
            // The callback receives (interfaceName, appid), while RegistrationUtils takes (appid,
            // interfaceName); the private helper below reorders them.
            RegistrationInfo registrationInfo = createRegistration(interfaceName, appid);
            if (registrationInfo != null) {
                registryCenter.doSaveRegister(registrationInfo);
                registryFailedRetry.addRegistery(registrationInfo);
                registryFailedRetry.hasInitRegistery(interfaceName, appid);
            }
        }

    });

    private RegistrationInfo createRegistration(String interfaceName, String appId) {
        if (baseRegistration == null)
            return null;
        return RegistrationUtils.createRegistration(appId, interfaceName,
                baseRegistration.getHost(),
                baseRegistration.getPort(),
                baseRegistration);
    }

    @Override
    public void register(KCommonRegistration registration) {
        // With microservice registration disabled nothing is saved, and baseRegistration stays
        // null, so delayed registrations are skipped as well.
        if (!ServiceRegister.isMServiceRegistryEnable()) {
            return;
        }
        baseRegistration = registration;
        KRegistryInstanceTransformAdapter<KCommonRegistration, RegistrationInfo> transformAdapter =
                KRegistryInstanceTransformAdapter.getAdapter("http",
                        "kcommonregistry", new KRegistryInstanceTransformAdapter.SourceRegistryType<KCommonRegistration, RegistrationInfo>() {
                        });
        // The adapter found by "http" and "kcommonregistry" yields one wrapped RegistrationInfo
        // per instance derived from the registration, each paired with its interface name and app
        // id.
        List<KRegistryInstanceTransformAdapter.RegistryInstanceWrapper<RegistrationInfo>> instances = transformAdapter.getRegistryList(registration);
        for (KRegistryInstanceTransformAdapter.RegistryInstanceWrapper<RegistrationInfo> instanceWrapper : instances) {
            registryCenter.doSaveRegister(instanceWrapper.getInstacne());
            String interfaceName = instanceWrapper.getInterfaceName();
            String appId = instanceWrapper.getAppId();
            registryFailedRetry.addRegistery(instanceWrapper.getInstacne());
            // Each saved instance is also handed to the retry helper, and its interface/app pair
            // is reported as initialized.
            registryFailedRetry.hasInitRegistery(interfaceName, appId);
        }
        // Called once after the loop, when every instance from the adapter has been saved.
        registryFailedRetry.finishBaseInit();
    }


    @Override
    public void deregister(KCommonRegistration registration) {

    }

    @Override
    public void close() {
    }

    @Override
    public void setStatus(KCommonRegistration registration, String status) {

    }

    @Override
    public Object getStatus(KCommonRegistration registration) {
        return null;
    }

}
