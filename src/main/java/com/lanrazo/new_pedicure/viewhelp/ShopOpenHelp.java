/*
 * Opens shop pages in the in-app web module: a fixed address for the main page, or the caller's
 * url for orders and others, always with a null third argument.
 */
package com.lanrazo.new_pedicure.viewhelp;

import android.content.Context;

import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;

public class ShopOpenHelp {

	public static void openMain(Context context) {
		WebModuleHelp.getInstance().open(context, "http://mall.example", null);
	}

	public static void openOrder(Context context, String url) {
		WebModuleHelp.getInstance().open(context, url, null);
	}

	public static void openOther(Context context, String url) {

		WebModuleHelp.getInstance().open(context, url, null);
	}

}
