/*
 * Abstract view component that only passes its host activity to BaseView.
 */
package com.lanrazo.new_pedicure.activity.base;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseView;

public abstract class ProjBaseView extends BaseView {
    public ProjBaseView(BaseAct baseAct) {
        super(baseAct);
    }

}
