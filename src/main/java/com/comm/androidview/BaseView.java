/*
 * A piece of UI inside a BaseAct whose view is built lazily. The first getContextView call runs
 * getView and initView, then applies the visibility recorded so far. Because of this, show and
 * hide may be called before the view exists: they record the visibility and call onResume or
 * onPause at once.
 */
package com.comm.androidview;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 页面里的一块视图：第一次取 getContextView 时由 getView 创建并 initView；
 * addChange 为 true 时随宿主 Activity 的生命周期调用
 */
public abstract class BaseView implements BaseAct.ActivityChange {
	public BaseAct mActivity;
	public String handlerMsgKey;
	private View contextView;
	private boolean isShow = false;
	/**
	 * Remembers the last show or hide so a view built later starts in that state.
	 */
	private int visibility = View.VISIBLE;

	/**
	 * This runs inside the superclass constructor, before subclass field initializers, so an
	 * overridden addChange must not depend on subclass fields.
	 */
	public BaseView(BaseAct baseAct) {
		this.mActivity = baseAct;
		this.handlerMsgKey = baseAct.getHandlerMsgKey();
		if (addChange()) {
			baseAct.addActivityChange(this);
		}
	}

	protected boolean addChange() {
		return true;
	}

	public BaseAct getActivity() {
		return mActivity;
	}

	protected abstract View getView();

	protected abstract void initView(View view);

	public View getInflaterView(int layoutId) {
		// With a null parent, the layout root's own layout parameters are dropped.
		return LayoutInflater.from(mActivity).inflate(layoutId, null);
	}

	public View getContextView() {
		if (contextView == null) {
			contextView = getView();
			initView(contextView);
			// Applies any show or hide that happened before the view was built.
			contextView.setVisibility(visibility);
		}
		return contextView;
	}

	public <T extends View> T findViewById(int id) {
		// Returns null until getContextView has built the view.
		return contextView == null ? null : contextView.findViewById(id);
	}

	public boolean isShow() {
		return isShow;
	}

	/** 显示时按回到前台处理；一个页面里的几块视图叠放时只有显示的一块可见 */
	public void show() {
		isShow = true;
		setVisibility(View.VISIBLE);
		onResume();
	}

	public void hide() {
		isShow = false;
		setVisibility(View.GONE);
		onPause();
	}

	private void setVisibility(int visibility) {
		this.visibility = visibility;
		if (contextView != null) contextView.setVisibility(visibility);
	}

	@Override
	public void initView() {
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

	/** 返回键：处理了返回 true，否则交给页面 */
	public boolean onBack() {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
