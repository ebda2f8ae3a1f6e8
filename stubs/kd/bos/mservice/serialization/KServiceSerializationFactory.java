// Stand-in for the platform's kd.bos.mservice.serialization.KServiceSerializationFactory: codec "javaobj" (Java
// serialization, binary) and "json" (Jackson, not binary).
package kd.bos.mservice.serialization;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;

public class KServiceSerializationFactory {
    private enum Codec implements KServiceSerialization {
        javaobj(true) {
            @Override
            byte[] write(Object obj) throws IOException {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                    out.writeObject(obj);
                }
                return bytes.toByteArray();
            }

            @Override
            Object read(InputStream in, Class<?> type) throws IOException, ClassNotFoundException {
                return new ObjectInputStream(in).readObject();
            }
        },
        json(false) {
            @Override
            byte[] write(Object obj) throws IOException {
                return mapper.writeValueAsBytes(obj);
            }

            @Override
            Object read(InputStream in, Class<?> type) throws IOException {
                return mapper.readValue(in, type);
            }
        };

        private static final ObjectMapper mapper = new ObjectMapper();
        private final boolean binary;

        Codec(boolean binary) {
            this.binary = binary;
        }

        abstract byte[] write(Object obj) throws IOException;

        abstract Object read(InputStream in, Class<?> type) throws IOException, ClassNotFoundException;

        @Override
        public byte[] serialize(Object obj) {
            try {
                return write(obj);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T deserialize(InputStream in, Class<T> type) {
            try {
                return (T) read(in, type);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    public static KServiceSerialization getSerializer(String codecType) {
        return Codec.valueOf(codecType);
    }

    public static boolean isBinarySerialization(String codecType) {
        return Codec.valueOf(codecType).binary;
    }
}
