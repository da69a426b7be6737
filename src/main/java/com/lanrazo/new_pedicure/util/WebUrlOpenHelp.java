/*
 * Opens a URL in WebViewActivity under the given title, and does nothing when StringUtil.notNull
 * rejects the URL.
 */
package com.lanrazo.new_pedicure.util;

import android.content.Context;

import com.comm.androidutil.StringUtil;
import com.lanrazo.new_pedicure.activity.WebViewActivity;

/**
 * 在应用内打开网页
 */

public class WebUrlOpenHelp {

	public static void openUrl(final Context context, String url_url, final String title) {
		if (StringUtil.notNull(url_url))
			WebViewActivity.open(context, url_url, title);
	}
}
