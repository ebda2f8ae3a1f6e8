/*
 * Binds the settings under spring.cloud.kcommonregistry: the host to register, a register flag
 * that defaults to true, and the registry connect string. The host defaults to the first
 * non-loopback address InetUtils finds at construction, and a bound instanceHost value replaces
 * it.
 */
package kd.bos.mservice.rpc.feign.registry.kregistrycenter.registry;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.commons.util.InetUtils;
import org.springframework.util.Assert;

@ConfigurationProperties(KCommonDiscoveryProperties.PREFIX)
public class KCommonDiscoveryProperties {

    public static final String PREFIX = "spring.cloud.kcommonregistry";
    private InetUtils.HostInfo hostInfo;
    private String instanceHost; //注册到kcommon registry的实例主机地址
    private boolean register = true;
    private String connectString = null;

    public KCommonDiscoveryProperties(InetUtils inetUtils) {
        this.hostInfo = inetUtils.findFirstNonLoopbackHostInfo();
        this.instanceHost = hostInfo.getIpAddress();
    }

    public void setConnectString(String connectString) {
        // An empty or blank connect string fails binding with IllegalArgumentException; leaving
        // the property unset keeps the value null.
        Assert.hasText(connectString, "spring.cloud.kcommonregistry.connect-string may not be empty");
        this.connectString = connectString;
    }

    public String getInstanceHost() {
        return instanceHost;
    }

    public void setInstanceHost(String instanceHost) {
        this.instanceHost = instanceHost;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public String getConnectString() {
        return connectString;
    }
}
