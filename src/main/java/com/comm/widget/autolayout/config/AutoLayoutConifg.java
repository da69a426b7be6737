package com.comm.widget.autolayout.config;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕适配配置：init 时记下屏幕的宽高(px)
 */
public class AutoLayoutConifg {
	private static final AutoLayoutConifg instance = new AutoLayoutConifg();
	private int screenWidth;
	private int screenHeight;

	public static AutoLayoutConifg getInstance() {
		return instance;
	}

	public void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
}
