/*
 * Base for the integration tests: its static block starts ZooKeeper and sets properties before
 * Spring starts. Its helpers build EchoService parameters, POST them as javaobj bytes, keep the
 * status and poll conditions.
 */
package kd.bos.mservice.rpc.feign;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.BooleanSupplier;

import kd.bos.context.RequestContext;
import kd.bos.mservice.common.rpc.param.CommonRpcParam;
import kd.bos.mservice.serialization.KServiceSerialization;
import kd.bos.mservice.serialization.KServiceSerializationFactory;

import org.apache.curator.test.TestingServer;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;

/**
 * Starts the program, with EchoService published, against an in-process ZooKeeper; one context for all tests.
 */
@SpringBootTest(classes = FeignServerApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.cloud.kcommonregistry.instance-host=127.0.0.1")
abstract class ProgramTestBase {
    static final String ECHO = EchoService.class.getName();
    static final TestingServer zookeeper;

    static {
        // Runs when the class loads, before the test context starts, so these properties and the
        // published service exist when the application reads them.
        try {
            zookeeper = new TestingServer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("spring.cloud.kcommonregistry.connect-string", zookeeper.getConnectString());
        System.setProperty("feign.registry.retry.period", "300");
        // Does what main does with feign.services, because the test context starts the application
        // class without calling main.
        FeignServerApplication.registerServices(ECHO + "=" + EchoService.Impl.class.getName());
    }

    final KServiceSerialization javaobj = KServiceSerializationFactory.getSerializer("javaobj");

    @LocalServerPort
    int port;

    int status;

    static CommonRpcParam param(String methodName, Object... params) {
        CommonRpcParam param = new CommonRpcParam();
        param.setInterfaceName(ECHO);
        param.setMethodName(methodName);
        param.setParams(params);
        // Each parameter gets a new RequestContext, which the filter installs for the call; tests
        // can set a deadline on it.
        param.setRequestContext(new RequestContext());
        return param;
    }

    Object call(String path, CommonRpcParam param, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                .header("Content-Type", "application/xx-kd-serialization")
                .POST(HttpRequest.BodyPublishers.ofByteArray(javaobj.serialize(param)));
        // Headers come as name, value pairs, e.g. "codecType", "json"; an odd count makes
        // headers() throw IllegalArgumentException.
        if (headers.length > 0) {
            request.headers(headers);
        }
        HttpResponse<InputStream> response = HttpClient.newHttpClient().send(request.build(),
                HttpResponse.BodyHandlers.ofInputStream());
        status = response.statusCode();
        // Results and 500 error bodies are read alike, so an exception thrown on the server comes
        // back as the returned object.
        return javaobj.deserialize(response.body(), Object.class);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks first, then sleeps 100 ms between checks for up to 15 s; a condition that is true
        // on the third check returns after about 200 ms.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(100)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
        }
    }
}
