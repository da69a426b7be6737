/*
 * Pass-through screen: on creation it calls AIntentActivity.openApp with a null argument and
 * finishes at once, without setting a layout; helpTitleView is never assigned here.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.os.Bundle;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.base.AIntentActivity;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;

public class ConversationSystemActivity extends BaseAct {
    @Override
    protected boolean isExitCheck() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AIntentActivity.openApp(mActivity,null);
        finish();
    }

    HelpTitleView helpTitleView;
}
