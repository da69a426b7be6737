/*
 * Starts downloading url into file on a background thread as soon as an instance is built, with no
 * progress shown. If the download reports success and the file exists, installing it is posted to
 * the main thread; in any other case the subclass's downError runs.
 */
package com.solvefen;

import android.content.Context;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;

import java.io.File;

/**
 * 在后台下载安装包，下载完成后安装；失败时调用 downError
 */
public abstract class DownloadUtils {

	public DownloadUtils(final Context context, final String url, final File file, final String fileProvider) {
		BackgroundThreadUtil.execute(() -> OkHttpUtil.downloadBigFile(url, file, new OkHttpUtil.FileDownListener() {
			@Override
			public boolean stop() {
				// Always answering false means the download is never asked to stop early.
				return false;
			}

			@Override
			public void onDownloadEnd(int result, int code) {
				// Both checks must hold: a reported success with no file on disk still goes to
				// downError.
				if (result == success && file.exists()) {
					HandlerUtil.post(() -> AndroidUtil.installApkFile(context, file, fileProvider));
				} else {
					downError();
				}
			}

			@Override
			public void onDownloading(int progress) {
			}
		}));
	}

	public abstract void downError();
}
