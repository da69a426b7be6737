/*
 * A view component that only inflates the act_wode_daoqi_shijian layout; its initView hook adds no
 * behaviour, so the layout's own content is all it shows.
 */
package com.lanrazo.new_pedicure.activity.wode;

import android.view.View;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseView;

public class WodeDaoqiShijianView extends ProjBaseView {

    public WodeDaoqiShijianView(BaseAct mActivity) {
        super(mActivity);
    }

    @Override
    protected View getView() {
        return getInflaterView(R.layout.act_wode_daoqi_shijian);
    }

    @Override
    protected void initView(View v) {
    }

}
