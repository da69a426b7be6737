/*
 * Holds the Activity given to its constructor and nothing else.
 */
package com.comm.androidutil;

import android.app.Activity;

/**
 * 系统分享的帮助，绑定发起分享的界面
 */
public class AndroidShare {
	private final Activity activity;

	public AndroidShare(Activity activity) {
		this.activity = activity;
	}
}
