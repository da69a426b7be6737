/*
 * Holds objects in one static HashMap for the life of the process. Every access locks on that map,
 * so threads can share it. Entries stay until they are removed or cleared.
 */
package com.comm.androidutil;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * 进程内的键值缓存
 */
public class MemCacheUtil {
	private static final HashMap<String, Object> cache = new HashMap<String, Object>();

	public static void putData(String key, Object data) {
		synchronized (cache) {
			cache.put(key, data);
		}
	}

	public static Object getData(String key) {
		synchronized (cache) {
			return cache.get(key);
		}
	}

	public static Object removeData(String key) {
		synchronized (cache) {
			return cache.remove(key);
		}
	}

	public static void clear() {
		synchronized (cache) {
			cache.clear();
		}
	}

	public static void gc() {
		System.gc();
	}

	public static void recycleBitmap(Bitmap... bitmaps) {
		for (Bitmap bitmap : bitmaps) {
			// Null and already recycled bitmaps are skipped.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
