/*
 * Reads a "url" extra, falling back to the Intent's data URI when it is absent, plus a "title"
 * extra. It passes both to WebModuleHelp to open the page, then finishes at once, leaving nothing
 * on screen.
 */
package com.io.rong.imkit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;

public class RongWebviewHelp extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 根据 Intent 携带的数据（URI OR Bundle）, 构造指向页面的 URI。
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		Uri uri = intent.getData();
		if (url == null && uri != null) {
			url = uri.toString();
		}
		String title = intent.getStringExtra("title");
		WebModuleHelp.getInstance().open(this, url, title);
		finish();
	}
}
