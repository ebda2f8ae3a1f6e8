/*
 * Handles POST calls to a fixed converter path by resolving a microservice definition from the
 * "originalUri" header, locating the target method from that path, and invoking it reflectively.
 * Parameters come from the CommonRpcParam stored in ThreadTruck under "commonRpcParam", not from
 * the bound request body. For restTemplate GET calls, the first parameter is a URL query string,
 * which is decoded into named values and converted to each method parameter type. Any failure is
 * unwrapped, wrapped as RpcServerException, logged, and returned in a 500 response instead of
 * being thrown.
 */
package kd.bos.mservice.rpc.feign.controller;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.common.exception.RpcException;
import kd.bos.mservice.common.rpc.param.CommonRpcParam;
import kd.bos.mservice.spi.define.MServiceDefineMeta;
import kd.bos.service.invoke.MServiceFactory;
import kd.bos.thread.ThreadTruck;

import org.eclipse.jetty.util.MultiMap;
import org.eclipse.jetty.util.UrlEncoded;
import org.springframework.beans.SimpleTypeConverter;
import org.springframework.beans.TypeConverter;
import org.springframework.core.MethodParameter;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ConverterServiceController {

	private static final Log log = LogFactory.getLog(ConverterServiceController.class);

	private static final String CONVERTER_SERVICE_REQUEST = "/kdConverterServiceRequest";

	private final TypeConverter typeConverter = new SimpleTypeConverter();

	@RequestMapping(value = CONVERTER_SERVICE_REQUEST, method = RequestMethod.POST, produces = "application/xx-kd-serialization; charset=UTF-8")
	public Object invoke(@RequestHeader(value = "originalUri") String requestPath,
			@RequestHeader(value = "codecType", defaultValue = "javaobj") String codecType,
						 @RequestBody(required = false) CommonRpcParam commonRpcParam) {
		String serviceName = "";
		try {
			// The bound body argument is overwritten here, so the value must already be stored on
			// the thread. If it is null, the later getParams call throws, and the catch below
			// turns that into a 500.
			commonRpcParam = (CommonRpcParam) ThreadTruck.get("commonRpcParam");

			// An unknown path throws KDException from getMServiceDefine, and the catch below turns
			// it into a 500.
			MServiceDefineMeta serviceDefine = getMServiceDefine(requestPath);
			// 通过定义名称找到服务
			serviceName = serviceDefine.getServiceName();
			Object serviceObject = MServiceFactory.getService(serviceName);
			// 原始方法
			MServiceDefineMeta.MethodDefine md = MServiceFactory.getMethodDefineByRequestPath(serviceName, requestPath);
			List<MServiceDefineMeta.ParamDefine> pdLs = md.getServiceMethodParams();

			// The method is looked up by its name and by the parameter count taken from the
			// definition, not by parameter types.
			Method method = MServiceFactory.findServiceMethod(serviceObject.getClass(), md.getServiceMethodName(),
					pdLs.size());
			Object[] params = commonRpcParam.getParams();

			// The rewrite applies only when both attachments match. Otherwise the deserialized
			// params array is passed through unchanged.
			if(params != null && "restTemplate".equals(commonRpcParam.getAttachments().get("rpcType"))
					&& HttpMethod.GET.name().equals(commonRpcParam.getAttachments().get("rpcRequestMethod"))){
				// For GET, the whole query string arrives as the single first argument, for
				// example "id=5&tags=a&tags=b".
				String paramsStr = (String)params[0];
				MultiMap<String> paramMap = extractQueryParameters(paramsStr);
				Object[] realParams = new Object[pdLs.size()];
				if(paramMap != null){
					for(int i=0;i<pdLs.size();i++){
						// Query keys are matched against the parameter names in the definition. A
						// missing key gives null values.
						List<String> vals = paramMap.getValues(pdLs.get(i).getName());
						String[] rv = vals == null? null : vals.toArray(new String[vals.size()]);
						// Spring converts the String array to the declared type, for example ["5"]
						// to 5 for an int, or ["a","b"] to a list or array. MethodParameter
						// supplies generic type information.
						realParams[i] = typeConverter.convertIfNecessary(
								rv, method.getParameterTypes()[i], new MethodParameter(method, i));
					}
				}
				params = realParams;
			}

			// 调用service
			return method.invoke(serviceObject, params);
		} catch (Throwable e) {
			// A reflective call wraps the service's own exception, so it is unwrapped to log and
			// return the real cause.
			Throwable o = e;
			if (o instanceof InvocationTargetException) {
				o = ((InvocationTargetException) o).getTargetException();
			}
			if (!(o instanceof RpcException.RpcServerException)) {
				o = new RpcException.RpcServerException(o.getMessage(), o);
			}

			log.error("请求serviceName为： " + serviceName + ",请求uri为： " + requestPath, o);
			// The error is returned as the body of a 500 response rather than rethrown.
			return new ResponseEntity(o, HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	private MServiceDefineMeta getMServiceDefine(String requestPath)
	{
		MServiceDefineMeta serviceDefine = MServiceFactory.getServiceDefineByPath(requestPath);
		if (null == serviceDefine) {
			throw new KDException(BosErrorCode.bOS, new Object[] { "The path: " + requestPath + " does not exist" });
		}
		return serviceDefine;
	}

	/**
	 * Decodes the string as UTF-8 form encoding. Repeated keys keep all their values, so "a=1&a=2"
	 * gives a:[1,2].
	 */
	private MultiMap<String> extractQueryParameters(String params) {
		MultiMap<String> paramMap = new MultiMap<>();
		UrlEncoded.decodeUtf8To(params, paramMap);
		return paramMap;
	}
}
