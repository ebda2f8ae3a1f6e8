/*
 * On the first service-registration event, this listener releases FeignDispatchClient.latch and
 * marks RPC service startup finished, then logs it. Later events do nothing.
 */
package kd.bos.mservice.rpc.feign.registry;

import java.util.concurrent.atomic.AtomicBoolean;

import kd.bos.instance.ServiceStatus;
import kd.bos.mservice.rpc.feign.FeignDispatchClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.client.discovery.event.InstanceRegisteredEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Configuration;

@Configuration
public class InstanceRegisteredListener implements ApplicationListener<InstanceRegisteredEvent<?>>{

    private static final Logger log = LoggerFactory.getLogger(InstanceRegisteredListener.class);
    
    private static final AtomicBoolean starter = new AtomicBoolean();
    
    @Override
    public void onApplicationEvent(InstanceRegisteredEvent<?> event) {
        // The static flag with compareAndSet lets only one event, even among concurrent ones,
        // count down the latch and finish startup.
        if (starter.compareAndSet(false, true)) {
            FeignDispatchClient.latch.countDown();
            ServiceStatus.finishRpcServiceStarting();
            log.info("服务注册成功！");
        }
    }
}
