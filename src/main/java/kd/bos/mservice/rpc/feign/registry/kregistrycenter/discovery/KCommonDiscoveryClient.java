/*
 * Spring Cloud DiscoveryClient that resolves the provider instances for a service id from the
 * registry center. Lookups go through a Guava cache whose entries expire a configurable number of
 * seconds after writing (default 30). On a miss, innerGetInstances builds the registration path
 * from the current Feign request, subscribes once per service id so that change notifications
 * overwrite the cache, and reads the provider list directly if nothing is cached yet. Each
 * provider entry carries a hex-encoded Hessian KCommonRegistration after its '?', which
 * transServerList decodes back into ServiceInstance objects.
 */
package kd.bos.mservice.rpc.feign.registry.kregistrycenter.discovery;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import kd.bos.mservice.common.rpc.RegisterAppNameUtils;
import kd.bos.mservice.kregistrycenter.CallNotify;
import kd.bos.mservice.kregistrycenter.RegistrationInfo;
import kd.bos.mservice.kregistrycenter.spi.KRegistryCenter;
import kd.bos.mservice.kregistrycenter.spi.KRegistryCenterFactory;
import kd.bos.mservice.rpc.feign.registry.kregistrycenter.RegistrationUtils;
import kd.bos.mservice.rpc.feign.registry.kregistrycenter.registry.KCommonRegistration;
import kd.bos.serializer.HessianSerializer;
import kd.bos.util.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.discovery.DiscoveryClient;

public class KCommonDiscoveryClient implements DiscoveryClient {

    private final Logger log = LoggerFactory.getLogger(getClass());
    private KRegistryCenter registryCenter = KRegistryCenterFactory.getRegistryCenter();
    private Cache<String, List<ServiceInstance>> cache = CacheBuilder.newBuilder()
            .expireAfterWrite(Integer.getInteger("spring.cloud.kcommonregistry.discovery.timeout", 30), TimeUnit.SECONDS).build();
    /**
     * Holds one change listener per service id; computeIfAbsent on this concurrent map keeps the
     * subscriptions to one per id.
     */
    private Map<String, CallNotify> subscribeListener = new ConcurrentHashMap<>(1);

    @Override
    public String description() {
        return "king dee common discovery client";
    }

    @Override
    public List<ServiceInstance> getInstances(String serviceId) {//指定获取
        List<ServiceInstance> ls = null;
        try {
            // If cache.get ends in ExecutionException, ls stays null, so the list is loaded again
            // below without the cache and then stored.
            ls = cache.get(serviceId, () -> innerGetInstances(serviceId));
        } catch (ExecutionException e) {
            log.debug("get ExecutionException ", e);
        }
        if (ls != null)
            return ls;
        List<ServiceInstance> serviceInstances = innerGetInstances(serviceId);
        cache.put(serviceId, serviceInstances);
        return serviceInstances;
    }

    private List<ServiceInstance> innerGetInstances(String serviceId) {
        // Interface and app id come from the current request's Feign context, not from serviceId,
        // so the subscription path for an id is taken from the call that first reaches this method
        // for it.
        String interfaceName = RegisterAppNameUtils.getRequestFeignParam().getInterfaceName();
        String appid = RegisterAppNameUtils.getOriginaRequestAppID();
        RegistrationInfo out = RegistrationUtils.createRegistration(appid, interfaceName);
        // 每个serviceId只订阅一次，变更时刷新缓存
        subscribeListener.computeIfAbsent(serviceId, k -> {
            CallNotify callNotify = (parentPath, currentChilds) -> {
                // A non-empty child list replaces the cached list. An empty one stores an empty
                // list only while an entry is still cached, so an id that has expired is not
                // filled again.
                if (currentChilds != null && !currentChilds.isEmpty()) {
                    cache.put(serviceId, transServerList(currentChilds));
                } else {
                    List<ServiceInstance> serviceInstances = cache.getIfPresent(serviceId);
                    if (serviceInstances != null)
                        cache.put(serviceId, new ArrayList<>(1));
                }
                log.error("notifyChange get serverlist for " + serviceId);
            };
            registryCenter.doAddSubscribeListener(out, callNotify);
            return callNotify;
        });
        // A notification fired during subscription may already have filled the cache; the provider
        // list is fetched from the category path only when it has not.
        List<ServiceInstance> serviceInstances = cache.getIfPresent(serviceId);
        if (serviceInstances == null) {
            List<String> serverList = registryCenter.getProviderList(out, out.categoryPath);
            log.error("get serverlist for " + serviceId);
                    System.err.println("get serverlist for " + serviceId);
            serviceInstances = transServerList(serverList);
        }
        return serviceInstances;
    }

    private List<ServiceInstance> transServerList(List<String> serverList) {
        List<ServiceInstance> returnList = new ArrayList<>(1);
        // An entry with no '?' after its first character is skipped, and one that fails to decode,
        // deserialize or cast is logged and skipped, so the result can be shorter than the input
        // or empty.
        for (String serverStr : serverList) {
            try {
                serverStr = URLDecoder.decode(serverStr, "UTF-8");
                int index = serverStr.indexOf("?");
                if (index > 0) {
                    KCommonRegistration registration = (KCommonRegistration) HessianSerializer.deserialize(HexUtils.fromHex(serverStr.substring(index + 1)));
                    returnList.add(registration);
                }
            } catch (UnsupportedEncodingException e) {
                log.warn("UnsupportedEncodingException", e);
            } catch (Exception e) {
                log.warn("transServerList Exception", e);
            }
        }
        return returnList;
    }

    @Override
    public List<String> getServices() {
        List<String> s = new ArrayList<>();
        s.add("sss");
        return s;
    }

}
