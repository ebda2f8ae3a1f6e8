/*
 * Keeps the app ids that called this node since they were last queried.
 */
package kd.bos.mservice.rpc.handshake.entity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录有调用的应用
 */
public class RequestStatus {

	private static final Set<String> requestedAppIds = ConcurrentHashMap.newKeySet();

	public static void addRequest(String appId) {
		if (appId != null) {
			requestedAppIds.add(appId);
		}
	}

	/**
	 * 上次询问后该应用是否有调用
	 */
	public static boolean isAppRequestFrequency(String appId) {
		// remove tests and clears in one step, so one call followed by two queries gives true,
		// then false.
		return appId != null && requestedAppIds.remove(appId);
	}
}
