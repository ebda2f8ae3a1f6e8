/*
 * Posts to /health/handShake and checks that the node echoes the code header. It also checks that
 * the node answers with a HandShakeStatus header derived from the health-level and pause
 * properties.
 */
package kd.bos.mservice.rpc.feign;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class HealthHandshakeTest extends ProgramTestBase {

    private String handShake(String level, boolean paused) throws Exception {
        // The properties are set only for this request and cleared in finally, so later cases and
        // other tests in the shared context see none.
        System.setProperty("mservice.healthLevel", level);
        System.setProperty("instance.pausedServiceByMonitor", String.valueOf(paused));
        try {
            HttpResponse<Void> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                    URI.create("http://127.0.0.1:" + port + "/health/handShake")).header("code", "42")
                    .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.discarding());
            assertEquals("42", response.headers().firstValue("code").orElse(null));
            return response.headers().firstValue("HandShakeStatus").orElse(null);
        } finally {
            System.clearProperty("mservice.healthLevel");
            System.clearProperty("instance.pausedServiceByMonitor");
        }
    }

    @Test
    void answersFromTheNodesHealthAndPause() throws Exception {
        assertEquals("NORMAL", handShake("NORMAL", false));
        assertEquals("BUSY", handShake("BUSY", false));
        // OVERLOAD maps to BUSY and FAULT to REFUSE; a pause gives REFUSE even at NORMAL health.
        assertEquals("BUSY", handShake("OVERLOAD", false));
        assertEquals("REFUSE", handShake("FAULT", false));
        assertEquals("REFUSE", handShake("NORMAL", true));
    }
}
