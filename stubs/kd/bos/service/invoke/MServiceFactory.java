// Stand-in for the platform's kd.bos.service.invoke.MServiceFactory: a request path "/<service class>/<method>"
// defines the service by reflection (parameter names need classes compiled with -parameters); one instance a service.
package kd.bos.service.invoke;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.mservice.spi.define.MServiceDefineMeta;

public class MServiceFactory {
    private static final Map<String, Object> services = new HashMap<>();

    public static MServiceDefineMeta getServiceDefineByPath(String path) {
        String[] parts = path.split("/");
        try {
            return parts.length == 3 ? new MServiceDefineMeta(Class.forName(parts[1]).getName()) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static synchronized Object getService(String serviceName) throws ReflectiveOperationException {
        Object service = services.get(serviceName);
        if (service == null) {
            service = Class.forName(serviceName).getDeclaredConstructor().newInstance();
            services.put(serviceName, service);
        }
        return service;
    }

    public static MServiceDefineMeta.MethodDefine getMethodDefineByRequestPath(String serviceName, String path)
            throws ReflectiveOperationException {
        Method method = findServiceMethod(Class.forName(serviceName), path.substring(path.lastIndexOf('/') + 1), -1);
        return new MServiceDefineMeta.MethodDefine(method.getName(), Stream.of(method.getParameters())
                .map(Parameter::getName).map(MServiceDefineMeta.ParamDefine::new).collect(Collectors.toList()));
    }

    /** The public method of that name, with that many parameters unless paramCount is negative. */
    public static Method findServiceMethod(Class<?> serviceClass, String methodName, int paramCount)
            throws NoSuchMethodException {
        return Stream.of(serviceClass.getMethods())
                .filter(m -> m.getName().equals(methodName) && (paramCount < 0 || m.getParameterCount() == paramCount))
                .findFirst().orElseThrow(() -> new NoSuchMethodException(serviceClass.getName() + "." + methodName));
    }
}
