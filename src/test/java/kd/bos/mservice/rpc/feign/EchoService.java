/*
 * Test service: echo repeats a name and counts its calls, and fail throws an exception that wraps
 * a root cause.
 */
package kd.bos.mservice.rpc.feign;

import java.util.concurrent.atomic.AtomicInteger;

public interface EchoService {

    String echo(String name, int times);

    String fail();

    class Impl implements EchoService {
        static final AtomicInteger calls = new AtomicInteger();

        @Override
        public String echo(String name, int times) {
            calls.incrementAndGet();
            // ("bob", 2) gives "bob bob"; times 0 gives an empty string.
            return (name + " ").repeat(times).trim();
        }

        @Override
        public String fail() {
            throw new IllegalArgumentException("wrapped", new IllegalStateException("root cause"));
        }
    }
}
