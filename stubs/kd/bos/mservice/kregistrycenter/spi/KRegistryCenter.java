// Stand-in for the platform's kd.bos.mservice.kregistrycenter.spi.KRegistryCenter: a registry center's operations.
package kd.bos.mservice.kregistrycenter.spi;

import java.util.List;

import kd.bos.mservice.kregistrycenter.CallNotify;
import kd.bos.mservice.kregistrycenter.RegistrationInfo;

public interface KRegistryCenter {
    void doSaveRegister(RegistrationInfo info);

    void doRemoveRegister(RegistrationInfo info);

    void doAddSubscribeListener(RegistrationInfo info, CallNotify callNotify);

    List<String> getProviderList(RegistrationInfo info, String path);
}
