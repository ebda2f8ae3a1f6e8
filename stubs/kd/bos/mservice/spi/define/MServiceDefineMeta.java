// Stand-in for the platform's kd.bos.mservice.spi.define.MServiceDefineMeta: the definition of a micro service.
package kd.bos.mservice.spi.define;

import java.util.List;

public class MServiceDefineMeta {
    private final String serviceName;

    public MServiceDefineMeta(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public static class MethodDefine {
        private final String serviceMethodName;
        private final List<ParamDefine> serviceMethodParams;

        public MethodDefine(String serviceMethodName, List<ParamDefine> serviceMethodParams) {
            this.serviceMethodName = serviceMethodName;
            this.serviceMethodParams = serviceMethodParams;
        }

        public String getServiceMethodName() {
            return serviceMethodName;
        }

        public List<ParamDefine> getServiceMethodParams() {
            return serviceMethodParams;
        }
    }

    public static class ParamDefine {
        private final String name;

        public ParamDefine(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
