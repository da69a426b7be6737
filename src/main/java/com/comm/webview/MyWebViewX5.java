/*
 * A WebView subclass with the three standard view constructors, so it can be created in code or
 * from layout XML; it adds no behaviour of its own.
 */
package com.comm.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 程序里网页所用的 WebView
 */
public class MyWebViewX5 extends WebView {

	public MyWebViewX5(Context context) {
		super(context);
	}

	public MyWebViewX5(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebViewX5(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
