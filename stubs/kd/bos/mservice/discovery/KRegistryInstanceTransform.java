// Stand-in for the platform's kd.bos.mservice.discovery.KRegistryInstanceTransform: turns a registration into a
// registry's own instance; implementations are named in META-INF/services.
package kd.bos.mservice.discovery;

public interface KRegistryInstanceTransform<I, O> {
    O transform(KRegistryInstance registryInstance, I input);
}
