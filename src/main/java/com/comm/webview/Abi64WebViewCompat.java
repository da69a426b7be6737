/*
 * Saves the primary ABI of the running process in preferences. When it differs from the one saved
 * on the previous call, the WebView GPU cache folder under the app's data directory is deleted.
 */
package com.comm.webview;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.comm.androidutil.SharedPreferencesUtil;

import java.io.File;

/**
 * 程序的 CPU 架构变了(32 位与 64 位切换)时，清掉 WebView 旧的 GPU 缓存，否则网页可能打不开
 */
public class Abi64WebViewCompat {
	private static final String KEY_ABI = "Abi64WebViewCompat_abi";

	public static void obliterate(Context context) {
		String[] abis = Process.is64Bit() ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS;
		String abi = abis.length > 0 ? abis[0] : "";
		String last = SharedPreferencesUtil.getString(context, KEY_ABI, null);
		// On the first run nothing is saved yet, so nothing is deleted.
		if (last != null && !last.equals(abi)) {
			delete(new File(context.getDataDir(), "app_webview/GPUCache"));
		}
		SharedPreferencesUtil.save(context, KEY_ABI, abi);
	}

	private static void delete(File file) {
		// Contents are removed first because File.delete only removes empty folders; listFiles
		// returns null for a plain file or a missing path, which ends the recursion.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}
}
