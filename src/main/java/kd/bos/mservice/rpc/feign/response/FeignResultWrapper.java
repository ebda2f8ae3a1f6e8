/*
 * Serializable answer of a dispatched call: the result with its return type, the codec type, and a
 * transaction context and a request context.
 */
package kd.bos.mservice.rpc.feign.response;

import java.io.Serializable;

import kd.bos.context.KdtxRequestContext;
import kd.bos.context.RequestContext;

public class FeignResultWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A Class is Serializable, so the type travels with the result; RpcCallTest expects
	 * String.class for echo.
	 */
	private Class<?> returnType;

	/**
	 * For echo("bob", 2), RpcCallTest reads "bob bob" here.
	 */
	private Object result;

	private String codecType;

	private KdtxRequestContext kdtxRC;

	private RequestContext rc;

	public Class<?> getReturnType() {
		return returnType;
	}

	public void setReturnType(Class<?> returnType) {
		this.returnType = returnType;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public String getCodecType() {
		return codecType;
	}

	public void setCodecType(String codecType) {
		this.codecType = codecType;
	}

	public KdtxRequestContext getKdtxRC() {
		return kdtxRC;
	}

	public void setKdtxRC(KdtxRequestContext kdtxRC) {
		this.kdtxRC = kdtxRC;
	}

	public RequestContext getRc() {
		return rc;
	}

	public void setRc(RequestContext rc) {
		this.rc = rc;
	}
}
