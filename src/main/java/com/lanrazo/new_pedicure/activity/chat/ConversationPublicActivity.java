/*
 * Chat screen for public accounts that hosts a Rong IM ConversationFragment from the
 * r_conversation layout. onCreate builds the title bar and chooses its title from the launching
 * Uri's "title" query parameter. An empty title, or one that starts with "SYS", shows the fixed
 * public-service label instead. It then registers a finish message keyed by the class name. Back
 * from the title-bar button or the system key goes to the fragment first and finishes the screen
 * only if the fragment does not use it.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * 公共账号用，聊天界面
 */
public class ConversationPublicActivity extends BaseAct {
    HelpTitleView helpTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseAct.setBlackStateFont(mActivity);
        setContentView(R.layout.r_conversation);
        helpTitleView = new HelpTitleView(mActivity);
        // The listener is attached before the title is set. It only needs the button to exist, and
        // the button exists from the constructor call above.
        helpTitleView.imageViewTitleLeft.setOnClickListener(delayed);
        Uri data = getIntent().getData();
        // Without a Uri, no title text is set at all.
        if (data != null) {
            String title = data.getQueryParameter("title");
            if (StringUtil.notNull(title)) {
                // Titles that start with "SYS", such as "SYS_notice", are shown as the generic
                // label instead of the raw text.
                if (title.startsWith("SYS")) {
                    helpTitleView.textViewTitle.setText("公众服务号");
                } else {
                    helpTitleView.textViewTitle.setText(title);
                }
            } else {
                helpTitleView.textViewTitle.setText("公众服务号");
            }
        }
        // The key is made of "msg_", the full class name and "_finish", so it is unique to this
        // screen class.
        String finishKey = "msg_" + getClass().getName() + "_finish";
        BaseAct.regMsgFinish(mActivity, handlerMsgKey, finishKey);
    }

    OnClickDelayed delayed = new OnClickDelayed() {
        @Override
        public void click(View v) {
            // Routing the title button through onBackPressed lets the fragment consume it, just as
            // with the hardware key.
            if (v == helpTitleView.imageViewTitleLeft) {
                mActivity.onBackPressed();
            }
        }
    };

    @Override
    public void onBackPressed() {
        ConversationFragment fragment = (ConversationFragment) this.getSupportFragmentManager().findFragmentById(R.id.conversation);
        // The activity closes only when the fragment reports that it did not handle back.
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
