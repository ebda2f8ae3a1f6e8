// Stand-in for the platform's kd.bos.mservice.serialization.KServiceSerialization: a codec of remote calls.
package kd.bos.mservice.serialization;

import java.io.InputStream;

public interface KServiceSerialization {
    byte[] serialize(Object obj);

    <T> T deserialize(InputStream in, Class<T> type);
}
