/*
 * Executes generic Feign dispatch calls: the interface name, method name, parameter types and
 * arguments all come from the CommonRpcParam stored in ThreadTruck. For codecs that are not
 * binary, each non-null argument arrives as bytes and is deserialized to its declared type, except
 * for InvokeService calls. The implementation class and instance are resolved through
 * FeignServiceRegister, and the call runs inside FeignDebugUtil. The result travels back in a
 * FeignResultWrapper together with its return type, codec and current request contexts. Errors are
 * reduced to their root cause and returned as KDException values, not thrown.
 */
package kd.bos.mservice.rpc.feign.controller;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.armor.core.ArmorException;
import kd.bos.context.KdtxRequestContext;
import kd.bos.context.RequestContext;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.mservice.common.NullObject;
import kd.bos.mservice.common.rpc.param.CommonRpcParam;
import kd.bos.mservice.common.rpc.param.KdFeignContext;
import kd.bos.mservice.debug.DebugUtil;
import kd.bos.mservice.rpc.feign.FeignDispatchService;
import kd.bos.mservice.rpc.feign.FeignServiceRegister;
import kd.bos.mservice.rpc.feign.debug.FeignDebugUtil;
import kd.bos.mservice.rpc.feign.response.FeignResultWrapper;
import kd.bos.mservice.serialization.KServiceSerialization;
import kd.bos.mservice.serialization.KServiceSerializationFactory;
import kd.bos.service.InvokeService;
import kd.bos.thread.OutOfMemoryObserver;
import kd.bos.thread.ThreadTruck;
import kd.bos.util.SafeLogUtils;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class FeignDispatchServiceController implements FeignDispatchService {

	private static final String REQUEST_DISPATCH_SERVICE_FEIGN = "kdDispatchServiceFeign";

	@Override
	@RequestMapping(value = REQUEST_DISPATCH_SERVICE_FEIGN, method = RequestMethod.POST, produces = "application/xx-kd-serialization; charset=UTF-8")
	public Object invoke(@RequestHeader(value = "codecType", defaultValue = "javaobj") String codecType,
			@RequestBody(required = false) CommonRpcParam commonRpcParam) {
		// The bound body is ignored, and the thread-stored parameter object is used instead.
		CommonRpcParam params = (CommonRpcParam) ThreadTruck.get("commonRpcParam");
		Class<?>[] paramTypes = params.getParamsType();
		RequestContext rc = KdFeignContext.get().getRequestContext();
		String interfaceName = params.getInterfaceName();
		String methodName = params.getMethodName();
		if (!KServiceSerializationFactory.isBinarySerialization(codecType)) {
			// 非二进制序列化框架，还原为业务对象
			boolean isInvokeService = InvokeService.class.getName().equals(interfaceName);
			KServiceSerialization serializer = KServiceSerializationFactory.getSerializer(codecType);
			// InvokeService arguments are left exactly as received.
			if (!isInvokeService) {
				// 处理每个参数
				Object[] args = params.getParams();
				for (int i = 0; i < args.length; i++) {
					if (args[i] != null) {
						// Arguments are replaced in place inside the shared params array, so the
						// later invoke sees the deserialized objects. Each non-null argument must
						// be a byte array here, or the cast fails.
						args[i] = serializer.deserialize(new ByteArrayInputStream((byte[]) args[i]),
								paramTypes[i]);
					}
				}
			}
		}
		try {
			FeignResultWrapper resultWrapper = new FeignResultWrapper();
			Object result = FeignDebugUtil.invoke(rc, () -> {
				// 调用
				Method method = Class.forName(FeignServiceRegister.getServiceClassName(interfaceName)).getMethod(methodName, paramTypes);
				resultWrapper.setReturnType(method.getReturnType());

				Object service = FeignServiceRegister.getServiceInstance(interfaceName);
				Object robj = method.invoke(service, params.getParams());
				// A null return is replaced with the NullObject marker before it is wrapped.
				return robj == null ? NullObject.instance : robj;
			}, () -> interfaceName + "." + methodName + "(" + DebugUtil.argumentsInfo(params.getParams()) + ")");
			resultWrapper.setResult(result);
			resultWrapper.setCodecType(codecType);
			// Contexts are read after the call, so any changes the service made to them are sent
			// back with the result.
			resultWrapper.setKdtxRC(KdtxRequestContext.get());
			resultWrapper.setRc(RequestContext.get());

			return resultWrapper;
		} catch (Throwable e) {
			SafeLogUtils.info(FeignDispatchServiceController.class, "feigndispatchinvokeerror by " + interfaceName, e);
			Throwable e1 = findRootCause(e);
			if (e1 instanceof KDException) {
				// A KDException root cause is returned unchanged as the response value.
				return e1;
			}
			if (e1 instanceof ArmorException) {
				// An ArmorException is replaced by a KDException that keeps its cause and message.
				return new KDException(e1.getCause(), BosErrorCode.bOS, new Object[] { e1.getMessage() });
			}
			// Other errors get a message such as "invoke service error:a.IFoo#bar,errMsg:x".
			return new KDException(e1, BosErrorCode.bOS, new Object[] { "invoke service error:" + interfaceName + "#"
					+ methodName + "," + "errMsg:" + e1.getMessage() });

		}
	}

	/**
	 * Unwraps an InvocationTargetException at each level and follows causes until one has no cause
	 * or is its own cause. An OutOfMemoryError found along the way is reported to
	 * OutOfMemoryObserver and returned at once.
	 */
	private Throwable findRootCause(Throwable throwable) {
		if (throwable == null) {
			return null;
		}
		if (throwable instanceof InvocationTargetException) {
			throwable = ((InvocationTargetException) throwable).getTargetException();
		}
		if (throwable instanceof OutOfMemoryError) {
			OutOfMemoryObserver.onOutOfMemory((OutOfMemoryError) throwable);
			return throwable;
		}
		if (throwable.getCause() != null && throwable.getCause() != throwable) {
			return findRootCause(throwable.getCause());
		}

		return throwable;
	}

}
