// Stand-in for the platform's kd.bos.service.register.ServiceRegister: whether this node registers its services,
// by system property mservice.registry.enable (on unless false).
package kd.bos.service.register;

public class ServiceRegister {
    public static boolean isMServiceRegistryEnable() {
        return !"false".equalsIgnoreCase(System.getProperty("mservice.registry.enable"));
    }
}
