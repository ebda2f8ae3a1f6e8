/*
 * Two concurrent maps keyed by interface name hold each published service's implementation class
 * and its app ids. register fills both maps, and getServiceInstance resolves the class name
 * through MServiceFactory.
 */
package kd.bos.mservice.rpc.feign;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.service.invoke.MServiceFactory;

/**
 * 本节点发布的服务：接口 -> 实现类、应用
 */
public class FeignServiceRegister {

	private static final Map<String, String> serviceClassNames = new ConcurrentHashMap<>();

	private static final Map<String, Set<String>> serviceAppIdMap = new ConcurrentHashMap<>();

	public static void register(String interfaceName, String serviceClassName, String appId) {
		// Registering the same interface again replaces its class, while its app ids accumulate; a
		// null appId still creates an empty set for it.
		serviceClassNames.put(interfaceName, serviceClassName);
		Set<String> appIds = serviceAppIdMap.computeIfAbsent(interfaceName, k -> ConcurrentHashMap.newKeySet());
		if (appId != null) {
			appIds.add(appId);
		}
	}

	public static String getServiceClassName(String interfaceName) {
		return serviceClassNames.get(interfaceName);
	}

	// 每个实现类一个实例
	public static Object getServiceInstance(String interfaceName) throws ReflectiveOperationException {
		return MServiceFactory.getService(getServiceClassName(interfaceName));
	}

	/**
	 * Returns the live map, so callers see later registrations.
	 */
	public static Map<String, Set<String>> getServiceAppIdMap() {
		return serviceAppIdMap;
	}
}
