/*
 * Holds one page's logic apart from its Activity. A BaseAct creates it and calls setAppActivity,
 * which stores the host, sets the layout and runs initnView, initView and initData in that order.
 * Most instance methods forward to mActivity, so none of them may be called before setAppActivity,
 * because mActivity is null until then. The lifecycle and input hooks are empty or return false,
 * and a subclass overrides only those it needs. The static helpers forward to BaseAct's static
 * versions so page code can call them without qualifying.
 */
package com.comm.androidview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 页面逻辑：由 BaseAct 按 intent 里的类名创建，随宿主 Activity 的生命周期调用
 */
public abstract class BaseActHelp implements BaseAct.ActivityChange {
	public static final int RESULT_OK = Activity.RESULT_OK;
	public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
	/**
	 * Set only by setAppActivity and null before it.
	 */
	public BaseAct mActivity;
	protected Bundle savedInstanceState;
	/**
	 * Copied from the host once at setup, while getHandlerMsgKey asks the host again on every
	 * call.
	 */
	public String handlerMsgKey;

	public static void setText(TextView textView, CharSequence content) {
		BaseAct.setText(textView, content);
	}

	/**
	 * Null entries are skipped, so views a layout may lack can be passed without checking them
	 * first.
	 */
	public static void addClick(View.OnClickListener listener, View... views) {
		for (View view : views) {
			if (view != null) {
				view.setOnClickListener(listener);
			}
		}
	}

	public static void setStatusBarColor(Activity activity, String color) {
		BaseAct.setStatusBarColor(activity, color);
	}

	public static void setStatusBarColor(Activity activity, int colorId) {
		BaseAct.setStatusBarColor(activity, colorId);
	}

	public static void setBlackStateFont(Activity activity) {
		BaseAct.setBlackStateFont(activity);
	}

	public static void setWhiteStateFont(Activity activity) {
		BaseAct.setWhiteStateFont(activity);
	}

	/** 宿主创建后调用：设置布局并初始化 */
	public void setAppActivity(BaseAct activity, Bundle savedInstanceState) {
		// The host is stored first because getLayoutId, initView and initData may call forwarding
		// methods that read mActivity.
		this.mActivity = activity;
		this.savedInstanceState = savedInstanceState;
		this.handlerMsgKey = activity.getHandlerMsgKey();
		int layoutId = getLayoutId();
		// A layout id of 0 skips setContentView so the subclass can build its content in initView,
		// as BaseFragmentHelp does.
		if (layoutId != 0) {
			mActivity.setContentView(layoutId);
		}
		// Runs after the layout exists and before initView, and gets the host and
		// savedInstanceState directly.
		initnView(activity, savedInstanceState);
		initView();
		initData();
	}

	/** 布局设置之后、initView 之前调用 */
	protected void initnView(BaseAct activity, Bundle savedInstanceState) {
	}

	/**
	 * Layout resource for the page, or 0 to leave setting the content to the subclass.
	 */
	public abstract int getLayoutId();

	/**
	 * Called once from setAppActivity after any layout is set, so findViewById can find the
	 * layout's views from here on.
	 */
	public abstract void initView();

	/** initView 之后调用 */
	public void initData() {
	}

	public BaseAct getActivity() {
		return mActivity;
	}

	public Context getContext() {
		return mActivity;
	}

	/**
	 * Searches the host Activity's content, so it also finds views that the host added itself.
	 */
	public <T extends View> T findViewById(int id) {
		return mActivity.findViewById(id);
	}

	public Intent getIntent() {
		return mActivity.getIntent();
	}

	public void finish() {
		mActivity.finish();
	}

	public boolean isFinishing() {
		return mActivity.isFinishing();
	}

	public void setResult(int resultCode) {
		mActivity.setResult(resultCode);
	}

	public void setResult(int resultCode, Intent data) {
		mActivity.setResult(resultCode, data);
	}

	public void startActivity(Intent intent) {
		mActivity.startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		mActivity.startActivityForResult(intent, requestCode);
	}

	public Resources getResources() {
		return mActivity.getResources();
	}

	public String getString(int resId) {
		return mActivity.getString(resId);
	}

	public Window getWindow() {
		return mActivity.getWindow();
	}

	public LayoutInflater getLayoutInflater() {
		return mActivity.getLayoutInflater();
	}

	public void runOnUiThread(Runnable runnable) {
		mActivity.runOnUiThread(runnable);
	}

	public void setContentView(int layoutId) {
		mActivity.setContentView(layoutId);
	}

	public void setContentView(View view) {
		mActivity.setContentView(view);
	}

	public void showProgressDialog(String msg) {
		mActivity.showProgressDialog(msg);
	}

	public void showProgressDialog(String msg, boolean isTimeOut) {
		mActivity.showProgressDialog(msg, isTimeOut);
	}

	public void hideProgressDialog() {
		mActivity.hideProgressDialog();
	}

	public void hideInput() {
		mActivity.hideInput();
	}

	public void hideInput(View view) {
		mActivity.hideInput(view);
	}

	public String getHandlerMsgKey() {
		return mActivity.getHandlerMsgKey();
	}

	public boolean setFullScr() {
		return false;
	}

	public boolean autoScrSize() {
		return true;
	}

	public boolean autoLevelScr() {
		return true;
	}

	public void setStatusBarBackgroup(View view) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean onBackPressed() {
		return false;
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onDestroy() {
	}
}
