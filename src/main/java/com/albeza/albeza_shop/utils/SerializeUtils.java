/*
 * Stores objects as text by Java-serializing them and Base64-encoding the bytes. deSerialization
 * reverses serialize and returns null instead of throwing on any input it cannot read.
 */
package com.albeza.albeza_shop.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象与字符串互转，用于存进 SharedPreferences：Java 序列化后 Base64。
 */
public class SerializeUtils {

	/** 对象须实现 Serializable；null 或失败时返回空串。 */
	public static String serialize(Object object) {
		if (object == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			// Closing flushes the stream's buffered data into bos, so the byte array must be read
			// after this call.
			oos.close();
			// NO_WRAP keeps the string on a single line and must match the flag used for decoding.
			return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			// An object that is not Serializable raises NotSerializableException, an IOException,
			// and ends up here as an empty string.
			e.printStackTrace();
			return "";
		}
	}

	/** serialize 的逆过程；空串或不是它写出的字符串时返回 null。 */
	public static Object deSerialization(String str) {
		if (str == null || str.isEmpty()) {
			return null;
		}
		try {
			// Invalid Base64 throws IllegalArgumentException, which is caught below along with
			// stream and class-loading errors.
			byte[] data = Base64.decode(str, Base64.NO_WRAP);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return ois.readObject();
			} finally {
				// The stream is closed whether or not readObject succeeds.
				ois.close();
			}
		} catch (IllegalArgumentException | IOException | ClassNotFoundException e) {
			return null;
		}
	}
}
