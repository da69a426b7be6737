/*
 * Measures and empties the app's internal and external cache directories. getSize adds file
 * lengths recursively, and delete removes contents depth first.
 */
package com.comm.androidutil;

import android.content.Context;

import java.io.File;

/**
 * 程序缓存目录(内部与外部)的大小与清理
 */
public class CleanDataUtils {

	/** 缓存的字节数 */
	public static long getCacheSize(Context context) {
		return getSize(context.getCacheDir()) + getSize(context.getExternalCacheDir());
	}

	public static void clearAllCache(Context context) {
		delete(context.getCacheDir());
		delete(context.getExternalCacheDir());
	}

	private static long getSize(File file) {
		// A null external cache dir, for example when that storage is unavailable, counts as 0
		// bytes.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	/** 删除目录里的内容，目录本身保留 */
	private static void delete(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are emptied before f.delete() because File.delete fails on a non-empty
				// directory.
				delete(f);
				f.delete();
			}
		}
	}
}
