/*
 * Customer-service chat screen that hosts a Rong IM ConversationFragment from the r_conversation
 * layout. onCreate sets the status bar style and colour, takes the title from the launching Uri's
 * "title" query parameter, and registers two messages that close the screen: a finish key built
 * from the class name and a fixed close key. Back navigation from the title-bar button or the
 * system key first offers the event to the fragment and finishes only if the fragment does not use
 * it.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * 客服用聊天界面
 */
public class ConversationKefuActivity extends BaseAct {
    HelpTitleView helpTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white);

        setContentView(R.layout.r_conversation);

        Uri data = getIntent().getData();
        // Stays null when the activity was started without a Uri, and null is then set as the
        // title text.
        String s = null;
        if (data != null) {
            s = data.getQueryParameter("title");
        }
        // Built from the full class name, e.g.
        // "msg_com.lanrazo.new_pedicure.activity.chat.ConversationKefuActivity_finish", so each
        // screen class gets its own key.
        String finishKey = "msg_" + getClass().getName() + "_finish";
        BaseAct.regMsgFinish(mActivity, handlerMsgKey, finishKey);
        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.textViewTitle.setText(s);
        helpTitleView.imageViewTitleLeft.setOnClickListener(delayed);

        HandlerUtil.regCallback(handlerMsgKey, "ChatUtil_msg_haoyou_close", () -> {
            finish();
        });
    }

    OnClickDelayed delayed = new OnClickDelayed() {
        @Override
        public void click(View v) {
            // Goes through onBackPressed so the title button follows the same fragment check as
            // the system back key.
            if (v == helpTitleView.imageViewTitleLeft) {
                mActivity.onBackPressed();
            }
        }
    };

    @Override
    public void onBackPressed() {
        ConversationFragment fragment = (ConversationFragment) this.getSupportFragmentManager().findFragmentById(R.id.conversation);
        // The fragment returns true when it has handled back itself; only otherwise is the
        // activity finished.
        if (!fragment.onBackPressed()) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isExitCheck() {
        return false;
    }
}
