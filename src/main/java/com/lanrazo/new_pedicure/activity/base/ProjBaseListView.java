/*
 * List component hosted by an activity, using comm_null_layout for an empty list and the white
 * title layout. Its HelpTitleView is built from the component's root view rather than from the
 * activity.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.view.View;

import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerActView;
import com.lanrazo.new_pedicure.comm.R;

public class ProjBaseListView extends BaseRecyclerActView {
    public HelpTitleView helpTitleView;

    public ProjBaseListView(BaseAct baseAct) {
        super(baseAct);
    }
    @Override
    public int getNullDataLayout() {
        return R.layout.comm_null_layout;
    }

    @Override
    public int getTitleLayout() {
        return R.layout.act_base_title_white;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        helpTitleView = new HelpTitleView(rootView);
    }

}
