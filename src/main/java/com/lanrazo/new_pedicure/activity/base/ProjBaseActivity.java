/*
 * Base activity that shows the act_base_white frame and sets a white status bar with dark icons.
 * It creates the HelpTitleView helper, then inflates the subclass's content layout, given by
 * getContextViewLayoutId, into the frame's stub_layout ViewStub.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.comm.R;
import com.lanrazo.new_pedicure.data.LoginUserData;

public abstract class ProjBaseActivity extends BaseActHelp {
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
        LoginUserData.getLoginUUID(this.mActivity);
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white);
        helpTitleView = new HelpTitleView(this.mActivity);

        // A ViewStub inflates only once and then leaves the view hierarchy, so initnView must not
        // run twice on the same layout.
        ViewStub viewStub = (ViewStub) findViewById(R.id.stub_layout);
        viewStub.setLayoutResource(getContextViewLayoutId());
        viewStub.inflate();
    }

    @Override

    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void setStatusBarBackgroup(View view) {
        super.setStatusBarBackgroup(view);
    }


}
