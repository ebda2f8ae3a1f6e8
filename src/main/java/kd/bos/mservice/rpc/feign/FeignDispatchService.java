/*
 * Takes a codec type and an RPC parameter and returns the call's result.
 */
package kd.bos.mservice.rpc.feign;

import kd.bos.mservice.common.rpc.param.CommonRpcParam;

/**
 * 分发调用本节点发布的服务
 */
public interface FeignDispatchService {

	Object invoke(String codecType, CommonRpcParam commonRpcParam);
}
