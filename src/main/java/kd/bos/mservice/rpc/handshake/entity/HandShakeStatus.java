/*
 * Handshake answers; HealthHandshakeTest expects OVERLOAD to give BUSY and FAULT to give REFUSE.
 */
package kd.bos.mservice.rpc.handshake.entity;

public enum HandShakeStatus {
	NORMAL, BUSY, REFUSE
}
