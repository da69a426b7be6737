/*
 * Shows a fragment as a whole page. With a layout id of 0, initView makes a FrameLayout the
 * content view, creates the BaseFragment named by the intent's "class" extra with its no-argument
 * constructor, and shows it there.
 */
package com.comm.androidview;

import android.widget.FrameLayout;

import com.telvivan.pedicurecommutil.R;

/**
 * 用 BaseAct 显示一个 BaseFragment，类名在 intent 的 "class" 里
 */
public class BaseFragmentHelp extends BaseActHelp {

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void initView() {
		FrameLayout frameLayout = new FrameLayout(mActivity);
		frameLayout.setId(R.id.act_framelayout);
		mActivity.setContentView(frameLayout);
		try {
			BaseFragment fragment = (BaseFragment) Class.forName(getIntent().getStringExtra("class")).newInstance();
			BaseFragment.show(mActivity, frameLayout, fragment);
		} catch (Exception e) {
			// A missing extra, unknown class, wrong type or failed construction all close the
			// page.
			finish();
		}
	}
}
