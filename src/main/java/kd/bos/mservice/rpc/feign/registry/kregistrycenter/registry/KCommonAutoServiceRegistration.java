/*
 * Hooks the KCommon registration into Spring Cloud's automatic registration lifecycle, in which
 * the base class calls register and deregister. Both pass through to the ServiceRegistry only when
 * the properties' register flag is set. Before registering, a port of 0 is replaced with the port
 * the base class has recorded, so the registry receives the server's actual port.
 */
package kd.bos.mservice.rpc.feign.registry.kregistrycenter.registry;

import org.springframework.cloud.client.serviceregistry.AbstractAutoServiceRegistration;
import org.springframework.cloud.client.serviceregistry.AutoServiceRegistrationProperties;
import org.springframework.cloud.client.serviceregistry.ServiceRegistry;

public class KCommonAutoServiceRegistration extends AbstractAutoServiceRegistration<KCommonRegistration> {

    private KCommonRegistration kCommonRegistration = null;
    private KCommonDiscoveryProperties properties = null;

    protected KCommonAutoServiceRegistration(ServiceRegistry<KCommonRegistration> serviceRegistry,
                                             KCommonRegistration kCommonRegistration,
                                             KCommonDiscoveryProperties properties,
                                             AutoServiceRegistrationProperties arproperties) {
        super(serviceRegistry, arproperties);
        this.kCommonRegistration = kCommonRegistration;
        this.properties = properties;
    }

    @Override
    protected Object getConfiguration() {
        return properties;
    }

    @Override
    protected boolean isEnabled() {
        // Whether anything is registered is decided instead by properties.isRegister() inside
        // register and deregister.
        return true;
    }

    @Override
    protected KCommonRegistration getRegistration() {
        return this.kCommonRegistration;
    }

    /**
     * method creates and registers the service with registration server.
     */
    @Override
    protected void register() {
        // Returning early here means the registry is never called, and the registration keeps
        // whatever port it had.
        if (!this.properties.isRegister()) {
            return;
        }

        if (this.kCommonRegistration.getPort() == 0) {
            // getPort() is the counter the base class sets from the web server start event;
            // reading it here copies that port into the shared registration bean.
            this.kCommonRegistration.setPort(getPort().get());
        }

        super.register();
    }

    /**
     * method removes and/or closes the service from registration server.
     */
    @Override
    protected void deregister() {
        if (!this.properties.isRegister()) {
            return;
        }

        super.deregister();
    }

    /**
     * management service is not supported in this kcommondiscovery.
     */
    @Override
    protected KCommonRegistration getManagementRegistration() {
        return null;
    }
}
