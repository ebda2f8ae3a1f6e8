/*
 * Reads provider nodes in ZooKeeper through a separate Curator client to check startup
 * registration, late publishing, and removal and return around a pause. It also checks discovery
 * of this node's instance.
 */
package kd.bos.mservice.rpc.feign;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import kd.bos.mservice.common.rpc.param.CommonRpcParam;
import kd.bos.mservice.rpc.feign.registry.RegistryFailedRetry;
import kd.bos.mservice.rpc.feign.registry.kregistrycenter.discovery.KCommonDiscoveryClient;
import kd.bos.thread.ThreadTruck;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.client.ServiceInstance;

class RegistryTest extends ProgramTestBase {
    /**
     * RetryOneTime(100) retries a failed ZooKeeper operation once, after 100 ms.
     */
    private static final CuratorFramework zk = CuratorFrameworkFactory.newClient(zookeeper.getConnectString(), new RetryOneTime(100));

    static {
        zk.start();
    }

    @Autowired
    KCommonDiscoveryClient discoveryClient;

    @AfterAll
    static void close() {
        zk.close();
    }

    static List<String> providers(String interfaceName) {
        try {
            // Lists the provider nodes under the interface; a missing path throws and reads as no
            // providers, so await keeps polling.
            return zk.getChildren().forPath("/kservices/default/" + interfaceName + "/providers");
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    static void pausedUntil(BooleanSupplier condition) throws InterruptedException {
        // Pausing is a system property, set only while waiting and always cleared so that
        // registration can resume for later assertions.
        System.setProperty("instance.pausedServiceByMonitor", "true");
        try {
            await(condition);
        } finally {
            System.clearProperty("instance.pausedServiceByMonitor");
        }
    }

    @Test
    void startRegistersEachPublishedInterface() throws Exception {
        await(() -> providers(ECHO).size() == 1);
        assertEquals(0, FeignDispatchClient.latch.getCount());
    }

    @Test
    void upkeepRegistersLatePublishedAndFollowsThePause() throws Exception {
        // Published after startup with a null app id, yet it must get a provider node without a
        // restart.
        FeignServiceRegister.register("late.Published", EchoService.Impl.class.getName(), null);
        await(() -> providers("late.Published").size() == 1);
        pausedUntil(() -> providers(ECHO).isEmpty() && providers("late.Published").isEmpty());
        await(() -> providers(ECHO).size() == 1 && providers("late.Published").size() == 1);
    }

    @Test
    void discoveryFindsTheProvidersAndFollowsTheirChanges() throws Exception {
        await(() -> providers(ECHO).size() == 1);
        CommonRpcParam param = new CommonRpcParam();
        param.setInterfaceName(ECHO);
        param.getAttachments().put("appId", "echoApp");
        // The lookup runs with this parameter, which names the interface and app id, in
        // ThreadTruck; it is removed in finally so the thread carries none afterwards.
        ThreadTruck.put("commonRpcParam", param);
        try {
            List<ServiceInstance> instances = discoveryClient.getInstances("mservice-rpc");
            assertEquals(1, instances.size());
            assertEquals("127.0.0.1", instances.get(0).getHost());
            // The instance must carry the configured host property and the random server port.
            assertEquals(port, instances.get(0).getPort());

            pausedUntil(() -> discoveryClient.getInstances("mservice-rpc").isEmpty());
            // After the pause, reRegistry is called directly and the instance must be found again.
            RegistryFailedRetry.getInstance().reRegistry();
            await(() -> discoveryClient.getInstances("mservice-rpc").size() == 1);

            // Taken before the next pause; the later check needs discovery to hand out a new list
            // rather than empty one it already returned.
            List<ServiceInstance> held = discoveryClient.getInstances("mservice-rpc");
            pausedUntil(() -> discoveryClient.getInstances("mservice-rpc").isEmpty());
            assertEquals(1, held.size(), "a list handed out earlier is not emptied under its reader");
        } finally {
            ThreadTruck.remove("commonRpcParam");
        }
    }
}
