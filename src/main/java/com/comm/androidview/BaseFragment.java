/*
 * Fragment base that inflates getLayoutId into rootView in onCreateView, then passes that view to
 * initView in onViewCreated. Subclasses only supply the layout and wire up their views. mActivity
 * is set in onAttach only when the host is a BaseAct; otherwise the progress-dialog helpers do
 * nothing. The static show methods put a fragment into a container with replace and
 * commitAllowingStateLoss.
 */
package com.comm.androidview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 页面片段：getLayoutId 给出布局，initView 在视图创建后调用
 */
public abstract class BaseFragment extends Fragment {
	public BaseAct mActivity;
	protected View rootView;

	/** 把 fragment 放进 containerId 对应的容器 */
	public static void show(FragmentActivity activity, int containerId, Fragment fragment) {
		// replace removes any fragment already in the container. commitAllowingStateLoss lets this
		// run after the host has saved its state, but then the change can be lost when that state
		// is restored.
		activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
	}

	public static void show(FragmentActivity activity, View container, Fragment fragment) {
		show(activity, container.getId(), fragment);
	}

	protected abstract int getLayoutId();

	protected abstract void initView(View view);

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Any other host leaves mActivity null, which the dialog methods check for.
		if (context instanceof BaseAct) {
			mActivity = (BaseAct) context;
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(getLayoutId(), container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	public void showProgressDialog(String msg) {
		if (mActivity != null) {
			mActivity.showProgressDialog(msg);
		}
	}

	public void hideProgressDialog() {
		if (mActivity != null) {
			mActivity.hideProgressDialog();
		}
	}

	/** 片段是否不要标题栏 */
	public boolean noTitle() {
		return true;
	}

	public <T extends View> T findViewById(int id) {
		// Returns null before onCreateView has run instead of throwing.
		return rootView == null ? null : rootView.findViewById(id);
	}
}
