/*
 * Converts between dp and px using display density, and reports screen size in px or dp. The
 * Context variants use that Context's metrics, while dp2px and dpToPx use the system metrics.
 */
package com.comm.androidutil;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * dp 与 px 换算、屏幕尺寸
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
		// 27.5 + 0.5, giving 28 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(float dpValue) {
		return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(float dpValue) {
		return dp2px(dpValue);
	}

	/** 屏幕宽高(px) */
	public static int[] getScreenPixels(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	/** 屏幕宽高(dp) */
	public static int[] getScreenDP(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[]{(int) (dm.widthPixels / dm.density + 0.5f), (int) (dm.heightPixels / dm.density + 0.5f)};
	}

	/** 固定尺寸的 MeasureSpec */
	public static int getMeasureSize(int size) {
		// EXACTLY forces a child measured with this spec to exactly that size.
		return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
	}
}
