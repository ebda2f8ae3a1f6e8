/*
 * Calls both RPC paths end to end: dispatch answers with a FeignResultWrapper or an exception. The
 * converter path runs the class and method named by an originalUri header of the form
 * /<class>/<method>, including restTemplate GET queries and unknown classes.
 */
package kd.bos.mservice.rpc.feign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import kd.bos.context.RequestTimeoutContext;
import kd.bos.exception.KDException;
import kd.bos.mservice.common.exception.RpcException;
import kd.bos.mservice.common.rpc.param.CommonRpcParam;
import kd.bos.mservice.rpc.feign.response.FeignResultWrapper;

import org.junit.jupiter.api.Test;

class RpcCallTest extends ProgramTestBase {
    private static final String DISPATCH = "/kdDispatchServiceFeign";
    private static final String CONVERTER = "/kdConverterServiceRequest";
    /**
     * E.g. /kd.bos.mservice.rpc.feign.EchoService$Impl/echo, since getName writes a nested class
     * with $.
     */
    private static final String ECHO_PATH = "/" + EchoService.Impl.class.getName() + "/echo";

    @Test
    void dispatchAnswersTheResultInAWrapper() throws Exception {
        CommonRpcParam param = param("echo", "bob", 2);
        // The declared types must match echo(String, int), with the primitive int.
        param.setParamsType(new Class<?>[] {String.class, int.class});
        FeignResultWrapper wrapper = (FeignResultWrapper) call(DISPATCH, param);
        assertEquals("bob bob", wrapper.getResult());
        assertEquals(String.class, wrapper.getReturnType());
    }

    @Test
    void failingDispatchAnswersKDExceptionOfTheRootCause() throws Exception {
        CommonRpcParam param = param("fail");
        param.setParamsType(new Class<?>[0]);
        KDException e = (KDException) call(DISPATCH, param);
        assertInstanceOf(IllegalStateException.class, e.getCause());
        // The message must end with the root cause's text, not the wrapper's "wrapped", and the
        // cause must be the root IllegalStateException.
        assertTrue(e.getMessage().endsWith("#fail,errMsg:root cause"), e.getMessage());
    }

    @Test
    void jsonCodecArgumentsAreTurnedBackByType() throws Exception {
        // Under codecType json each argument arrives as UTF-8 JSON bytes, a quoted "ann" and 3,
        // and paramsType turns them into String and int.
        CommonRpcParam param = param("echo", "\"ann\"".getBytes(StandardCharsets.UTF_8), "3".getBytes(StandardCharsets.UTF_8));
        param.setParamsType(new Class<?>[] {String.class, int.class});
        assertEquals("ann ann ann", ((FeignResultWrapper) call(DISPATCH, param, "codecType", "json")).getResult());
    }

    @Test
    void expiredDeadlineIsRefusedBeforeTheServiceRuns() throws Exception {
        CommonRpcParam param = param("echo", "bob", 1);
        param.setParamsType(new Class<?>[] {String.class, int.class});
        // A deadline one millisecond in the past must be refused with status 500.
        param.getRequestContext().setRequestTimeoutContext(new RequestTimeoutContext(System.currentTimeMillis() - 1));
        int calls = EchoService.Impl.calls.get();
        Object answer = call(DISPATCH, param);
        assertEquals(500, status);
        assertTrue(((KDException) answer).getMessage().contains("timeout"));
        // An unchanged counter shows that echo never ran.
        assertEquals(calls, EchoService.Impl.calls.get());
    }

    @Test
    void mserviceCallRunsTheMethodThePathNames() throws Exception {
        // The parameter has no method name; originalUri supplies the class and method, so "cy", 2
        // yields "cy cy".
        assertEquals("cy cy", call(CONVERTER, param(null, "cy", 2), "originalUri", ECHO_PATH));
    }

    @Test
    void restTemplateGetConvertsTheQueryString() throws Exception {
        // The only argument is the raw query string: d%20e decodes to "d e", and arguments bind by
        // name, not position, giving "d e d e".
        CommonRpcParam param = param(null, "times=2&name=d%20e");
        param.getAttachments().put("rpcType", "restTemplate");
        param.getAttachments().put("rpcRequestMethod", "GET");
        assertEquals("d e d e", call(CONVERTER, param, "originalUri", ECHO_PATH));
    }

    @Test
    void unknownPathAnswers500WithRpcServerException() throws Exception {
        Object answer = call(CONVERTER, param(null), "originalUri", "/no.such.Service/echo");
        assertEquals(500, status);
        assertTrue(((RpcException.RpcServerException) answer).getMessage().contains("does not exist"));
    }
}
