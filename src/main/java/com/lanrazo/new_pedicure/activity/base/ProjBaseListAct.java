/*
 * Recycler-list activity with the white title layout, a white status bar with dark icons, the
 * img_nulldata image for an empty list and a HelpTitleView helper. The input activity extends it.
 */
package com.lanrazo.new_pedicure.activity.base;

import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerViewAct;
import com.lanrazo.new_pedicure.comm.R;

public class ProjBaseListAct extends BaseRecyclerViewAct {
    public HelpTitleView helpTitleView;

    @Override
    public int getTitleLayout() {
        return R.layout.act_base_title_white;
    }

    @Override
    public void initView() {
        super.initView();
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white);
        helpRecyclerView.setNullImage(R.mipmap.img_nulldata);
        helpTitleView = new HelpTitleView(mActivity);
    }


}
