// Stand-in for the platform's kd.bos.mservice.kregistrycenter.RegistrationInfo: one node of the registry center, at
// rootPath + categoryPath + "/" + the URL-encoded fullUrl.
package kd.bos.mservice.kregistrycenter;

import java.util.Map;

public class RegistrationInfo {
    public String categoryPath;
    public String[] categoriesPath;
    public String fullUrl;
    private final Map<String, Object> metadata;
    private String registryUrl;
    private String username;
    private String password;
    private String rootPath;
    private String serviceKey;
    private String clusterName;
    private String instanceId;
    private String serviceInterface;
    private String servicePath;
    private String host;
    private int port;
    private boolean ephemeral;

    public RegistrationInfo(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    public void withRegistryUrl(String registryUrl, String username, String password) {
        this.registryUrl = registryUrl;
        this.username = username;
        this.password = password;
    }

    public String getRegistryUrl() {
        return registryUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setServiceInterface(String serviceInterface) {
        this.serviceInterface = serviceInterface;
    }

    public void setServicePath(String servicePath) {
        this.servicePath = servicePath;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isEphemeral() {
        return ephemeral;
    }

    public void setEphemeral(boolean ephemeral) {
        this.ephemeral = ephemeral;
    }
}
