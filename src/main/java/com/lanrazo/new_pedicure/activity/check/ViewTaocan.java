/*
 * Inflates the view_check_taocan layout as a ProjBaseView for the given activity, and binds
 * nothing in initView.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.view.View;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseView;

public class ViewTaocan extends ProjBaseView {
    public ViewTaocan(BaseAct activity) {
        super(activity);
    }

    @Override
    protected View getView() {
        return getInflaterView(R.layout.view_check_taocan);
    }

    @Override
    protected void initView(View root) {

    }
}
