/*
 * Supplies a shop page, inflated from the view_main_shop layout, to the base view class. initView
 * sets up nothing yet.
 */
package com.lanrazo.new_pedicure.view;

import android.view.View;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpWebview;
import com.lanrazo.new_pedicure.activity.base.ProjBaseView;

public class ViewShop extends ProjBaseView {

    protected HelpWebview helpWebview;
    public static String mainUrl = "http://mall.example";
    private long initTime;
    public ViewShop(BaseAct act) {
        super(act);
    }

    @Override
    public View getView() {
        return getInflaterView(R.layout.view_main_shop);
    }

    @Override
    protected void initView(View v) {

    }
}
