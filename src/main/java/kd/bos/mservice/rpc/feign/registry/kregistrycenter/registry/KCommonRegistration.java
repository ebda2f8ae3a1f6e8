/*
 * Registration carrying only a service id, host and port, set field by field; it is never secure,
 * has no metadata, and derives its URI from host and port.
 */
package kd.bos.mservice.rpc.feign.registry.kregistrycenter.registry;

import java.io.Serializable;
import java.net.URI;
import java.util.Collections;
import java.util.Map;

import org.springframework.cloud.client.DefaultServiceInstance;
import org.springframework.cloud.client.serviceregistry.Registration;

/**
 * 本节点的注册信息，Hessian序列化后放在注册中心节点的fullUrl中
 */
public class KCommonRegistration implements Registration, Serializable {

    private static final long serialVersionUID = 1L;
    private String serviceId;
    private String host;
    /**
     * Zero until setPort is called.
     */
    private int port;

    public KCommonRegistration() {
    }

    @Override
    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    @Override
    public URI getUri() {
        return DefaultServiceInstance.getUri(this);
    }

    @Override
    public Map<String, String> getMetadata() {
        // An empty immutable map, so nothing can be added to it.
        return Collections.emptyMap();
    }
}
