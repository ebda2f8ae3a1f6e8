/*
 * For the two RPC paths only, deserializes the body into a CommonRpcParam and sets it and its
 * request context on ThreadTruck, RequestContext and KdFeignContext. It then records the calling
 * app and runs the servlet chain inside the provider interceptor chain. Thread state is cleared
 * afterwards whatever happens.
 */
package kd.bos.mservice.rpc.feign.web;

import java.io.IOException;
import java.util.Set;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kd.bos.context.RequestContext;
import kd.bos.context.RequestTimeoutContext;
import kd.bos.mservice.common.rpc.RegisterAppNameUtils;
import kd.bos.mservice.common.rpc.param.CommonRpcParam;
import kd.bos.mservice.common.rpc.param.KdFeignContext;
import kd.bos.mservice.rpc.handshake.entity.RequestStatus;
import kd.bos.mservice.rpc.interceptor.chain.AbstractLinkedInterceptor;
import kd.bos.mservice.serialization.KServiceSerialization;
import kd.bos.mservice.serialization.KServiceSerializationFactory;
import kd.bos.thread.ThreadTruck;

import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 读出RPC请求参数，设置调用上下文，经provider拦截器链执行调用
 */
@Component
public class RpcParamFilter extends OncePerRequestFilter {

	/**
	 * The servlet path must match exactly; any other path skips this filter and goes through the
	 * chain untouched.
	 */
	private static final Set<String> RPC_PATHS = Set.of("/kdDispatchServiceFeign", "/kdConverterServiceRequest");

	private final KServiceSerialization serializer = KServiceSerializationFactory.getSerializer("javaobj");

	private final AbstractLinkedInterceptor providerChain = AbstractLinkedInterceptor.buildChain("provider");

	@Override
	protected boolean shouldNotFilter(HttpServletRequest request) {
		return !RPC_PATHS.contains(request.getServletPath());
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws IOException {
		CommonRpcParam param = serializer.deserialize(request.getInputStream(), CommonRpcParam.class);
		ThreadTruck.put("commonRpcParam", param);
		RequestContext.set(param.getRequestContext());
		KdFeignContext.set(new KdFeignContext(param.getRequestContext()));
		RequestStatus.addRequest(RegisterAppNameUtils.getOriginaRequestAppID());
		try {
			// The servlet chain is the innermost FeignCall, so each provider interceptor wraps the
			// actual dispatch and can stop it by throwing.
			providerChain.handle(param, () -> {
				chain.doFilter(request, response);
				return null;
			});
		} catch (Throwable e) {
			// 异常序列化后返回调用方
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			// Callers deserialize the throwable from this body, as RpcCallTest does when it reads
			// a KDException with status 500.
			response.setContentType(KdSerializationHttpMessageConverter.KD_SERIALIZATION.toString());
			response.getOutputStream().write(serializer.serialize(e));
		} finally {
			ThreadTruck.remove("commonRpcParam");
			RequestContext.set(null);
			KdFeignContext.set(null);
			// Cleared here too, although this filter never sets it, so a deadline from this
			// request cannot stay on the thread.
			RequestTimeoutContext.set(null);
		}
	}
}
