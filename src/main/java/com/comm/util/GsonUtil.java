/*
 * Wraps one shared Gson instance for converting objects to JSON and back. The parsing methods
 * catch every exception, pass it with the input text to the GsomExIml given to setGsomExIml, and
 * return null. Callers therefore get null both for bad input and for input that is itself JSON
 * null. Generic result types are built with TypeToken.getParameterized so the element types are
 * kept at runtime.
 */
package com.comm.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * JSON 与对象互转(Gson)；解析失败时返回 null 并交给 GsomExIml 上报
 */
public class GsonUtil {

	public interface GsomExIml {
		void onError(String str);
	}

	/**
	 * Created once and shared by every method here and by callers of getGson, so all of them use
	 * the same default settings.
	 */
	private static final Gson gson = new Gson();
	/**
	 * While this is null, parse errors are dropped without any report.
	 */
	private static GsomExIml gsomExIml;

	public static void setGsomExIml(GsomExIml iml) {
		gsomExIml = iml;
	}

	public static Gson getGson() {
		return gson;
	}

	private static void onError(String json, Exception e) {
		if (gsomExIml != null) {
			gsomExIml.onError(e + " json:" + json);
		}
	}

	public static String objectToJson(Object obj) {
		return gson.toJson(obj);
	}

	/** 由 key,value,key,value... 组成 JSON 对象；只给一个参数时直接转成 JSON */
	public static String getJson(Object... args) {
		// With a single argument the value itself is serialized, so getJson(list) gives a JSON
		// array, not an object.
		if (args.length == 1) {
			return objectToJson(args[0]);
		}
		JsonObject obj = new JsonObject();
		// Arguments are read in pairs. With an odd count the last key has no value and is skipped,
		// so ("a", 1, "b") gives {"a":1}. Keys go through String.valueOf, so a null key becomes
		// "null".
		for (int i = 0; i + 1 < args.length; i += 2) {
			obj.add(String.valueOf(args[i]), gson.toJsonTree(args[i + 1]));
		}
		return obj.toString();
	}

	public static String getJsonList(String key, Object list) {
		return getJson(key, list);
	}

	/** ArrayList&lt;cls&gt; 的类型 */
	public static <T> Type typeListParam(Class cls) {
		// For cls String this gives the type ArrayList<String>, which can be passed to
		// getGson().fromJson.
		return TypeToken.getParameterized(ArrayList.class, cls).getType();
	}

	public static <T> T jsonToBean(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			onError(json, e);
			return null;
		}
	}

	/** cls&lt;type&gt;，如 BaseResponse&lt;VersionData&gt; */
	public static <T> T jsonToBean(String json, Class cls, Type type) {
		try {
			return gson.fromJson(json, TypeToken.getParameterized(cls, type).getType());
		} catch (Exception e) {
			onError(json, e);
			return null;
		}
	}

	public static <T> ArrayList<T> jsonToList(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
		} catch (Exception e) {
			onError(json, e);
			return null;
		}
	}

	public static <K, V> HashMap<K, V> jsonToMap(String json, Class<K> k, Class<V> v) {
		try {
			// Keys are converted to k, so with Integer keys, JSON object keys such as "1" parse to
			// the number 1.
			return gson.fromJson(json, TypeToken.getParameterized(HashMap.class, k, v).getType());
		} catch (Exception e) {
			onError(json, e);
			return null;
		}
	}
}
