/*
 * Keeps one retry helper per registry type, which records registration identities and, on a daemon
 * timer, re-registers them, or unregisters them when the monitor pauses the instance. The actual
 * work is delegated to a RegistryCallback. Timer ticks do nothing until finishBaseInit is called.
 * After that, each tick first starts delayed initial registration for any interface or appid not
 * yet marked through hasInitRegistery, then runs a retry pass. reRegistry runs the same pass with
 * registration forced for every identity.
 */
package kd.bos.mservice.rpc.feign.registry;

import com.netflix.discovery.DiscoveryClient;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kd.bos.instance.Instance;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.kregistrycenter.RegistrationInfo;
import kd.bos.mservice.rpc.feign.FeignServiceRegister;
import kd.bos.mservice.rpc.feign.registry.nacos.NacosServiceRegistry;
import kd.bos.mservice.rpc.handshake.entity.RequestStatus;
import kd.bos.service.register.ServiceRegister;
import kd.bos.util.ExceptionUtils;

import org.apache.curator.x.discovery.ServiceInstance;
import org.springframework.cloud.zookeeper.discovery.ZookeeperInstance;

/**
 * T is the registry backend's identity type. Identities are map keys, so adding the same identity
 * twice keeps one entry.
 */
public class RegistryFailedRetry<T> {
    /**
     * This is null when microservice registry is disabled, and in that case no timer runs.
     */
    private final ScheduledExecutorService retryExecutor;
    // 注册失败集合
    private Map<T, String> serviceInstances = new ConcurrentHashMap<>(2);

    // 是否正在重试
    private AtomicBoolean isRetrying = new AtomicBoolean(false);

    // 上次重试注册的状态
    private volatile boolean lastPausedStatus = false;

    private RegistryCallback<T> registryCallback;
    
    // 随机
    private final SecureRandom random = new SecureRandom();

    /**
     * Until this is true, each timer tick returns without doing anything.
     */
    private boolean hasFinishedBaseInit = false;
    // 注册中心缓存
    private static Map<String, RegistryFailedRetry<?>> registryInstances = new ConcurrentHashMap<>(2);
    
    /**
     * Holds the most recently created instance from getInstance(type, callback), and is null
     * before the first one.
     */
    private static RegistryFailedRetry<?> defaultInstance = null;
    
    // 已经初始化注册过的接口
    private static Set<String> hasInitRegistrySet = new HashSet<>(2);
    
    private static final Log log = LogFactory.getLog(RegistryFailedRetry.class);

    /**
     * Returns null for a null type. The callback is used only when the type is new, so a later
     * call with another callback gets the existing instance.
     */
    public static RegistryFailedRetry<?> getInstance(String type, RegistryCallback<?> callback) {
        if (type == null) {
            return null;
        }
        
        return registryInstances.computeIfAbsent(type, k -> {
            // Assigned inside computeIfAbsent, so the default moves only when a new type is
            // created.
            defaultInstance = new RegistryFailedRetry<>(callback, type);
            return defaultInstance;
        });
    }
    
    public static RegistryFailedRetry getInstance() {
        return defaultInstance;
    }
    
    private RegistryFailedRetry(RegistryCallback<T> callback, String type) {
        registryCallback = callback;
        if (ServiceRegister.isMServiceRegistryEnable()) {
            retryExecutor = Executors.newScheduledThreadPool(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "FeignRegistryFailedRetryTimer_" + type);
                    // 为守护进程
                    t.setDaemon(true);
                    return t;
                }
            });

            init();
        } else {
            retryExecutor = null;
        }
    }

    private void init() {
        // The system property "feign.registry.retry.period" sets the period in milliseconds,
        // default 30000. It serves as both the initial delay and the gap between the end of one
        // run and the start of the next.
        int retryPeriod = Integer.getInteger("feign.registry.retry.period", 30 * 1000);
        retryExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!hasFinishedBaseInit) { // 第一次重试注册动作必须在应用启动发布接口服务之后
                        return;
                    }
                    initDelay();
                    retry(false);
                } catch (Throwable t) {
                    try {
                        log.error("Unexpected error occur at failed retry, cause: " + t.getMessage(), t);
                    } catch (Throwable st) {
                        ExceptionUtils.parseException(st);
                    }
                }
            }
            
            // An interface with no appids is tracked by name alone, and otherwise each interface
            // and appid pair is tracked separately. An entry is retried on every tick until its
            // key is recorded.
            private void initDelay() {
                Map<String, Set<String>> map = FeignServiceRegister.getServiceAppIdMap();
                map.forEach((interfaceName, appids) ->{
                    if (appids.isEmpty()) {
                        if (!hasInitRegistrySet.contains(interfaceName)) {
                            initRegistryDelay(interfaceName, null);
                        }
                    } else {
                        appids.forEach(appid -> {
                            if (!hasInitRegistrySet.contains(getRegistryKey(interfaceName, appid))) {
                                initRegistryDelay(interfaceName, appid);
                            }
                        });
                    }
                });
            }
        }, retryPeriod, retryPeriod, TimeUnit.MILLISECONDS);
    }
    
    private void initRegistryDelay(String interfaceName ,String appid ) {
    	log.info(" delayinit interfaces :"+interfaceName+":"+appid);
        try {
			registryCallback.initRegistryDelay(interfaceName,appid);
		} catch (Exception e) {
			log.error(" delayinit interfaces :"+interfaceName+":"+appid,e);
		}
    }
    
    public void addRegistery(T identity) {
        // The map works as a concurrent set. The empty string is a placeholder because
        // ConcurrentHashMap rejects null values.
        serviceInstances.put(identity, "");
    }

    public void hasInitRegistery(String interfaceName ,String appid) {
        hasInitRegistrySet.add(getRegistryKey(interfaceName, appid));
    }
    
    private String getRegistryKey(String interfaceName ,String appid) {
        // For example, "IFoo" with "app1" gives "IFooapp1", and with a null appid gives "IFoo".
        return interfaceName + (appid == null? "" : appid);
    }
    public void reRegistry() {
        retry(true);
    }

    private void retry(boolean force) {
        // Only one pass runs at a time. A call that arrives during a pass, including reRegistry,
        // returns without doing anything.
        if (isRetrying.compareAndSet(false, true)) {
            try {
                boolean isPausedServiceByMonitor = Instance.isPausedServiceByMonitor();
                boolean isChanged = (lastPausedStatus != isPausedServiceByMonitor);
                if (isChanged) {
                    lastPausedStatus = isPausedServiceByMonitor;
                }
                // While paused, each identity is unregistered only on the pass where the paused
                // state first changed. Later paused passes do nothing.
                if (isPausedServiceByMonitor) {  // 暂停接口服务时需要注销所有接口
                    serviceInstances.forEach((k, v) -> {
                        try {
                            if (isChanged) {
                                registryCallback.unRegistry(k);
                            }
                        } catch (Exception e) {
                            log.error("registryCallback.unRegistry error", e);
                        }
                    });
                } else {
                    serviceInstances.forEach((k, v) -> {
                        try {
                            // The appid stays "" for identity types not listed below, and is used
                            // only for the request-frequency check.
                            String appid = "";
                            if (k instanceof ServiceInstance) { //k为不为null已经判断过，但是在这层暂且单独不做判断
                                Object payload = ((ServiceInstance)k).getPayload();
                                if (payload instanceof ZookeeperInstance) {
                                    appid = ((ZookeeperInstance)payload).getMetadata().get("serverAppId");
                                }
                            } else if (k instanceof DiscoveryClient.RegistryIndetity) {
                                appid = ((DiscoveryClient.RegistryIndetity)k).getAppid();
                            } else if (k instanceof NacosServiceRegistry.NacosRegistryInfo) {
                                appid = ((NacosServiceRegistry.NacosRegistryInfo)k).getAppId();
                            }else if(k instanceof RegistrationInfo) {
                                appid = (String)((RegistrationInfo)k).getMetadata().get("serverAppId");
                            }
                            
                            // nextInt(100) % 10 is 0 for 10 of the 100 values, so each identity
                            // has a 10% chance per pass.
                            int randomValue = random.nextInt(100) % 10;
                            // Registration happens when forced, on the random hit, right after
                            // resuming from a pause, or when the app's requests are frequent.
                            if (force || randomValue  == 0 || isChanged || RequestStatus.isAppRequestFrequency(appid)) {
                                registryCallback.doRegistry(k);
                            }
                        } catch (Exception e) {
                            log.error("registryCallback.doRegistry error", e);
                        }
                    });
                }
            } finally {
                // The flag is cleared even if a pass throws, so later passes can still run.
                isRetrying.set(false);
            }
        }
    }

    public void finishBaseInit() {
        log.info("hasFinshBaseRegistryInit");
        // This enables the timer's delayed-init and retry work from the next tick onward.
        hasFinishedBaseInit = true;
    }
}
