/*
 * Runs a call unchanged, first logging at debug level what is being invoked.
 */
package kd.bos.mservice.rpc.feign.debug;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import kd.bos.context.RequestContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeignDebugUtil {

	private static final Logger log = LoggerFactory.getLogger(FeignDebugUtil.class);

	/**
	 * 执行调用，调试日志开启时才生成调用描述
	 */
	public static <T> T invoke(RequestContext rc, Callable<T> call, Supplier<String> description) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("feign invoke " + description.get() + (rc == null ? "" : " with " + rc));
		}
		// Any exception from the call propagates as thrown, with nothing logged for it.
		return call.call();
	}
}
