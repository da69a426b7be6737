/*
 * Activity that only shows the sdk_activity_treatment layout; initView does nothing.
 */
package com.lanrazo.new_pedicure.activity.test;

import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.R;

public class TestTreAct extends BaseActHelp {
    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_treatment;
    }

    @Override
    public void initView() {
    }
}
