/*
 * Hooks to register or unregister a service, and to start delayed registration per interface and
 * app.
 */
package kd.bos.mservice.rpc.feign.registry;

public interface RegistryCallback<T> {

    void doRegistry(T service) throws Exception;

    void unRegistry(T service) throws Exception;

    void initRegistryDelay(String interfaceName, String appid) throws Exception;
}
