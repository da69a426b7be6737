/*
 * Stores key-value pairs through SharedPreferencesUtil with the application Context captured by
 * init, so later calls need no Context. init must run before the string calls. put and get are
 * aliases of putString and getString, while the object calls pass no Context at all.
 */
package app.permission;

import android.content.Context;

import com.comm.androidutil.SharedPreferencesUtil;

/**
 * 程序启动时 init 后即可不带 Context 存取的本地键值
 */
public class PrefsUtil {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static void putString(String key, String value) {
		SharedPreferencesUtil.save(context, key, value);
	}

	public static String getString(String key, String defValue) {
		return SharedPreferencesUtil.getString(context, key, defValue);
	}

	public static void put(String key, String value) {
		putString(key, value);
	}

	public static String get(String key, String defValue) {
		return getString(key, defValue);
	}

	public static void putObject(String key, Object obj) {
		SharedPreferencesUtil.saveObj(key, obj);
	}

	public static Object getObject(String key) {
		return SharedPreferencesUtil.readObj(key);
	}
}
