/*
 * Stores and reads typed values in one private preferences file, FILE_NAME, always through sp,
 * which uses the application context when given null. Each save writes one key with apply, so the
 * disk write happens later while reads in the same process see the new value at once. saveObj and
 * readObj store objects on top of this: Java serialization to bytes, then Base64 on a single line,
 * and back again. Any failure is logged and ends as no write or a null result.
 */
package com.comm.androidutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地键值保存；saveObj/readObj 把可序列化对象存成 Base64 文本
 */
public class SharedPreferencesUtil {
	private static final String FILE_NAME = "share_data";

	/**
	 * A null context is replaced by ApplicationUtil.getApplication(). This is how delete, saveObj
	 * and readObj work without a context, and they use the same file as the methods that take one.
	 */
	private static SharedPreferences sp(Context context) {
		if (context == null) {
			context = ApplicationUtil.getApplication();
		}
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void save(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}

	public static void save(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}

	public static void save(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}

	public static void save(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).apply();
	}

	public static void save(Context context, String key, float value) {
		sp(context).edit().putFloat(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}

	public static float getFloat(Context context, String key, float defValue) {
		return sp(context).getFloat(key, defValue);
	}

	public static void delete(String key) {
		sp(null).edit().remove(key).apply();
	}

	/**
	 * Any exception, such as obj not being serializable, is caught and logged, and the key keeps
	 * its previous value.
	 */
	public static void saveObj(String key, Object obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.close();
			save(null, key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			LogUtil.printLogE("saveObj", String.valueOf(e));
		}
	}

	public static Object readObj(String key) {
		// A missing key and an empty string both return null before any decoding.
		String data = getString(null, key, null);
		if (data == null || data.length() == 0) {
			return null;
		}
		try {
			// NO_WRAP matches the flag saveObj encodes with, so the decoder gets the same
			// single-line text.
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			// Corrupt text, or stored bytes that no longer deserialize, end here and give null,
			// the same result as a missing key.
			LogUtil.printLogE("readObj", String.valueOf(e));
			return null;
		}
	}
}
