// Stand-in for the platform's kd.bos.mservice.discovery.KRegistryInstanceTransformAdapter: applies the transform
// whose types are those of a SourceRegistryType to each interface and app that this node publishes.
package kd.bos.mservice.discovery;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;

import kd.bos.instance.Instance;
import kd.bos.mservice.common.rpc.RegisterAppNameUtils;
import kd.bos.mservice.rpc.feign.FeignServiceRegister;

public class KRegistryInstanceTransformAdapter<I, O> {
    private final KRegistryInstanceTransform<I, O> transform;

    private KRegistryInstanceTransformAdapter(KRegistryInstanceTransform<I, O> transform) {
        this.transform = transform;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <I, O> KRegistryInstanceTransformAdapter<I, O> getAdapter(String protocol, String registryType,
            SourceRegistryType<I, O> sourceType) {
        Type[] wanted = ((ParameterizedType) sourceType.getClass().getGenericInterfaces()[0]).getActualTypeArguments();
        for (KRegistryInstanceTransform transform : ServiceLoader.load(KRegistryInstanceTransform.class)) {
            for (Type type : transform.getClass().getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == KRegistryInstanceTransform.class
                        && Arrays.equals(((ParameterizedType) type).getActualTypeArguments(), wanted)) {
                    return new KRegistryInstanceTransformAdapter<>(transform);
                }
            }
        }
        throw new IllegalStateException("no KRegistryInstanceTransform for " + protocol + " to " + registryType);
    }

    public List<RegistryInstanceWrapper<O>> getRegistryList(I input) {
        List<RegistryInstanceWrapper<O>> list = new ArrayList<>();
        FeignServiceRegister.getServiceAppIdMap().forEach((interfaceName, appIds) -> {
            for (String appId : appIds.isEmpty() ? Collections.singleton((String) null) : appIds) {
                KRegistryInstance instance = new KRegistryInstance(appId, interfaceName,
                        RegisterAppNameUtils.getRegisterAppName(appId, interfaceName), Instance.getInstanceId());
                list.add(new RegistryInstanceWrapper<>(interfaceName, appId, transform.transform(instance, input)));
            }
        });
        return list;
    }

    /** Names I and O by an anonymous subclass. */
    public interface SourceRegistryType<I, O> {
    }

    public static class RegistryInstanceWrapper<O> {
        private final String interfaceName;
        private final String appId;
        private final O instacne;

        RegistryInstanceWrapper(String interfaceName, String appId, O instacne) {
            this.interfaceName = interfaceName;
            this.appId = appId;
            this.instacne = instacne;
        }

        public String getInterfaceName() {
            return interfaceName;
        }

        public String getAppId() {
            return appId;
        }

        public O getInstacne() {
            return instacne;
        }
    }
}
