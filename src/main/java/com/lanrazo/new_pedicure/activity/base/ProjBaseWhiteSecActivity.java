/*
 * Base activity using the act_base_white_sec frame and a white_sec status bar with dark icons. It
 * calls LoginUserData.getLoginUUID, builds a HelpTitleView and inflates the subclass's content
 * layout into stub_layout.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.comm.R;
import com.lanrazo.new_pedicure.data.LoginUserData;

public abstract class ProjBaseWhiteSecActivity extends BaseActHelp {
    public HelpTitleView helpTitleView;

    @Override
    public int getLayoutId() {
        return R.layout.act_base_white_sec;
    }

    @Override
    public void initView() {

    }

    public abstract int getContextViewLayoutId();

    @Override
    public void initnView(BaseAct mActivity, Bundle savedInstanceState) {
        LoginUserData.getLoginUUID(this.mActivity);
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        helpTitleView = new HelpTitleView(this.mActivity);

        // stub_layout must exist in act_base_white_sec. The layout id is set before inflate, and
        // the stub can inflate only once.
        ViewStub viewStub = (ViewStub) findViewById(R.id.stub_layout);
        viewStub.setLayoutResource(getContextViewLayoutId());
        viewStub.inflate();
    }

    @Override

    public void setStatusBarBackgroup(View view) {
        super.setStatusBarBackgroup(view);
    }


}
