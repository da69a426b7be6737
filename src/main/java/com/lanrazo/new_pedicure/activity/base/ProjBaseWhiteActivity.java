/*
 * Base activity with the act_base_white frame, a white status bar with dark icons and a
 * HelpTitleView. The subclass's getContextViewLayoutId layout is inflated into stub_layout. Unlike
 * the similar base activity, it does not call LoginUserData.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.comm.R;

public abstract class ProjBaseWhiteActivity extends BaseActHelp {
    public HelpTitleView helpTitleView;

    @Override
    public int getLayoutId() {
        return R.layout.act_base_white;
    }

    @Override
    public void initView() {

    }

    public abstract int getContextViewLayoutId();

    @Override
    public void initnView(BaseAct mActivity, Bundle savedInstanceState) {
        BaseAct.setBlackStateFont(this.mActivity);
        BaseAct.setStatusBarColor(this.mActivity, R.color.white);
        helpTitleView = new HelpTitleView(this.mActivity);
        // The ViewStub inflates only once, so this must run once per layout.
        ViewStub viewStub = (ViewStub) findViewById(R.id.stub_layout);
        viewStub.setLayoutResource(getContextViewLayoutId());
        viewStub.inflate();
    }

    @Override

    public void setStatusBarBackgroup(View view) {
        super.setStatusBarBackgroup(view);
    }


}
