/*
 * Answers handshake probes with a "HandShakeStatus" header derived from the node's health level
 * and monitor pause state, and echoes the caller's "code" header.
 */
package kd.bos.mservice.rpc.feign.controller;

import kd.bos.instance.Instance;
import kd.bos.mservice.monitor.HealthLevel;
import kd.bos.mservice.monitor.MserviceStatus;
import kd.bos.mservice.monitor.MserviceStatusManger;
import kd.bos.mservice.rpc.handshake.entity.HandShakeStatus;

import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 健康检查类MserviceStatus
 *
 */
@RestController
public class HealthExaminationController {

	@RequestMapping(value = "/health/handShake", method = RequestMethod.POST)
	public ResponseEntity<Void> handShake(
			@RequestHeader("code") String checkCode) {
		MserviceStatus mst = MserviceStatusManger.getMserviceStatus();
		int level = mst.getNodeHealthLevel().getLevel();
		HttpHeaders headers = new HttpHeaders();
		// Requests are accepted only when the level is at most OVERLOAD and the monitor has not
		// paused the instance. Otherwise the header is REFUSE.
		if (HealthLevel.OVERLOAD.getLevel() >= level
				&& !Instance.isPausedServiceByMonitor()) {
			// Within the accepted range, a level at or above BUSY reports BUSY, and anything lower
			// reports NORMAL.
			if (HealthLevel.BUSY.getLevel() <= level) {
				headers.add("HandShakeStatus", HandShakeStatus.BUSY.name());
			} else {
				headers.add("HandShakeStatus", HandShakeStatus.NORMAL.name());
			}
		} else {
			headers.add("HandShakeStatus", HandShakeStatus.REFUSE.name());
		}
		// The probe code is echoed back unchanged.
		headers.add("code", checkCode);

		// The HTTP status is always 200, and the outcome is carried only in the headers.
		return ResponseEntity.ok().headers(headers).build();
	}
}
