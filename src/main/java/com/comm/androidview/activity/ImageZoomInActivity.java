/*
 * Shows one image on a dark full screen, either a bitmap passed through an in-memory cache under a
 * key or an image loaded from a URL. The two static open methods put the key or the URL into the
 * intent extras before starting the screen. initView checks the key first and falls back to the
 * URL, closing the screen when neither gives an image. onDestroy removes the cache entry under the
 * key.
 */
package com.comm.androidview.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.telvivan.pedicurecommutil.R;

import com.calrano.ImageLoader;

/**
 * 用于缩放图片显示
 **/
public class ImageZoomInActivity extends BaseActHelp {
	
	private ImageView imageView;
	private String key;
	
	public static void open(Bitmap bitmap,String key,Context to){
		Intent intent =new Intent();
		intent.putExtra("key",key);
		// The bitmap travels through MemCacheUtil, not the intent, so it must be stored before the
		// activity starts and initView looks it up.
		MemCacheUtil.putData(key, bitmap);
		BaseAct.open(to, ImageZoomInActivity.class, intent);
	}
	
	public static void open(String url,Context to){
		Intent intent =new Intent();
		intent.putExtra("url",url);
		BaseAct.open(to, ImageZoomInActivity.class, intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.image_zoom_act;
	}

	@Override
	public void initView() {
		setStatusBarColor(mActivity, "#212121");
		findViewById(R.id.title_ico_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		BaseActHelp.setText((TextView) findViewById(R.id.title_text), "图片详情");
		imageView = (ImageView) findViewById(R.id.touch_img);
		key = getIntent().getStringExtra("key");
		// A key takes priority over a URL; the return keeps the URL path from running even when
		// the cached bitmap is missing.
		if(key!=null){
			Bitmap bitmap= (Bitmap) MemCacheUtil.getData(key);
			// A cached bitmap that is gone or already recycled cannot be drawn, so the screen
			// closes instead of showing an empty view.
			if(bitmap!=null && !bitmap.isRecycled()){
				imageView.setImageBitmap(bitmap);
			}else{
				finish();
			}
			return;
		}
		String url = getIntent().getStringExtra("url");
		// With neither a key nor a URL there is nothing to show.
		if(url==null){
			finish();
		}else{
			ImageLoader.loadImage(url,imageView);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the cached bitmap once the screen closes; for URL-opened screens key is null.
		MemCacheUtil.removeData(key);
	}
}
