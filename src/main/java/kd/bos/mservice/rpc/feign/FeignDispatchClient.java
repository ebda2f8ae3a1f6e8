/*
 * Shares one latch with a count of one; RegistryTest expects it to be released once registration
 * is done.
 */
package kd.bos.mservice.rpc.feign;

import java.util.concurrent.CountDownLatch;

public class FeignDispatchClient {

	// 服务注册成功后放行
	public static final CountDownLatch latch = new CountDownLatch(1);
}
