/*
 * Shows a web page in a WebView screen titled 卡券, passing the logged-in session id and optional
 * key/value pairs to the page helper before the URL loads. openHuodong stores the url in the
 * intent with no extra pairs and starts the activity. initView reads these back and closes the
 * screen if the url or the login session is missing. While loaded, the page can retitle the screen
 * through onTitle and close it through the JavaScript object registered as "android".
 */
package com.lanrazo.new_pedicure.activity.wode;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.base.HelpWebview;
import com.lanrazo.new_pedicure.activity.base.ProjWebviewHelp;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.LoginMode;

public class WodeKabaoWebviewAct extends ProjWebviewHelp {

	/**
	 * Stores the url and the parallel key and value arrays under the extra names that initView
	 * reads back.
	 */
	private static void open(Context context, String url, String[] keys, String[] vals)
	{
		Intent intent = new Intent();
		intent.putExtra("keys", keys);
		intent.putExtra("values", vals);
		intent.putExtra("url", url);
		BaseAct.open(context, WodeKabaoWebviewAct.class, intent);
	}

	public static void openHuodong(Context context, String url)
	{
		open(context, url, null, null);
	}

	/**
	 * 设置卡券标题与返回按钮
	 *
	 */
	private void setTypeView()
	{
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");

		String title = "卡券";
		{
			helpTitleView.setTitle(title);
		}
		// The title bar's back arrow closes the screen.
		helpTitleView.imageViewTitleLeft.setOnClickListener((v) ->{
			finish();
		});
	}

	@Override
	public HelpWebview getHelpWebview() {
		return new HelpWebview(mActivity) {
			@Override
			public void onTitle(String title) {
				WodeKabaoWebviewAct.this.helpTitleView.setTitle(title);  //根据h5返回的标题title，设置标题；
			}
		};
	}

	@Override
	public void initView() {
		super.initView();
		// Registered before loadUrl so the first page loaded can already call ShopJsClass.
		helpWebview.webView.addJavascriptInterface(new ShopJsClass(), "android");    //供h5通过js调用android方法
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		if(url == null) {
			finish();
			return;
		}
		setTypeView();
		String[] keys = intent.getStringArrayExtra("keys");
		String[] vals = intent.getStringArrayExtra("values");
		LoginMode info = LoginUserData.getLoggedInfo(mActivity);
		// With no logged-in session there is no sessionid to hand to the page, so the screen
		// closes before loading anything.
		if(info == null || info.sessionid == null) {
			finish();
			return;
		}

		helpWebview.put("sessionid", info.sessionid);
		// Extra pairs are applied only when both arrays exist and have equal length; openHuodong
		// passes null for both, so only sessionid is set then.
		if(keys != null && vals != null && keys.length == vals.length) {
			for(int i = 0; i < keys.length; i++) {
				helpWebview.put(keys[i], vals[i]);
			}
		}
		helpWebview.loadUrl(url);
		helpWebview.syncStorage(false);
	}


	/**
	 * 安卓与JS交互的接口类
	 */
	public final class ShopJsClass {
		/**
		 * Each of the three names the page may call closes the screen the same way.
		 */
		@JavascriptInterface()
		public void ActivityEnd() {
			finish();
		}
		@JavascriptInterface()
		public void ReturnMe() {
			finish();
		}
		@JavascriptInterface()
		public void CardReturn() {
			finish();
		}
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses any open progress dialog when the screen leaves the foreground.
		hideProgressDialog();
	}



}
