/*
 * Spring message converter for application/xx-kd-serialization bodies; it accepts any Serializable
 * class and reads or writes it with a javaobj serializer obtained once per converter.
 */
package kd.bos.mservice.rpc.feign.web;

import java.io.IOException;
import java.io.Serializable;

import kd.bos.mservice.serialization.KServiceSerialization;
import kd.bos.mservice.serialization.KServiceSerializationFactory;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.stereotype.Component;

/**
 * RPC请求与结果的Java序列化（javaobj）
 */
@Component
public class KdSerializationHttpMessageConverter extends AbstractHttpMessageConverter<Object> {

	public static final MediaType KD_SERIALIZATION = new MediaType("application", "xx-kd-serialization");

	private final KServiceSerialization serializer = KServiceSerializationFactory.getSerializer("javaobj");

	public KdSerializationHttpMessageConverter() {
		super(KD_SERIALIZATION);
	}

	@Override
	protected boolean supports(Class<?> clazz) {
		// This converter applies only when the declared type is Serializable; other classes are
		// left to other converters.
		return Serializable.class.isAssignableFrom(clazz);
	}

	@Override
	protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) throws IOException {
		return serializer.deserialize(inputMessage.getBody(), clazz);
	}

	@Override
	protected void writeInternal(Object o, HttpOutputMessage outputMessage) throws IOException {
		// The object is serialized to a byte array first, then written in a single call.
		outputMessage.getBody().write(serializer.serialize(o));
	}
}
