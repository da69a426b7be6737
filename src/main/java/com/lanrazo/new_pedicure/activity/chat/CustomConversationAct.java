/*
 * Hosts a chat conversation screen and hands its lifecycle, key and result callbacks to a helper
 * chosen from the intent's "ConversationType" extra: GroupActHelp for group chats, PrivateActHelp
 * for private ones. Most forwarded callbacks run the base activity behaviour first and then the
 * helper's. Back and key events go the other way: the helper sees them first and can consume them.
 * An unrecognised type finishes the screen without creating a helper.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

import io.rong.imlib.model.Conversation;

public class CustomConversationAct extends BaseAct {

    /**
     * Stays null when the conversation type is not group or private, which is why every forwarding
     * method checks it first.
     */
    CustomActHelpIml customActHelpIml;

    @Override
    public boolean isExitCheck() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(customActHelpIml != null){
            customActHelpIml.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if(customActHelpIml != null){
            // A true result means the helper consumed the back press, so the activity's default
            // back handling is skipped.
            if(customActHelpIml.onBackPressed()){
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBlackStateFont(mActivity);
        setStatusBarColor(mActivity, R.color.white);
        // The caller must supply ConversationType, because it is dereferenced without a null
        // check; it is compared case-insensitively against the SDK's type names.
        String type = getIntent().getStringExtra("ConversationType");
        String targetId = getIntent().getStringExtra("targetId");
        if(type.equalsIgnoreCase(Conversation.ConversationType.GROUP.getName())){
            //群聊
            customActHelpIml = new GroupActHelp(this, targetId);
        }else if(type.equalsIgnoreCase(Conversation.ConversationType.PRIVATE.getName())){
            //私聊
            customActHelpIml = new PrivateActHelp(this, targetId);
        }else {
            // Any other type, for example SYSTEM, is passed to CommModuleHelp.openApp and this
            // screen is closed, so no helper lifecycle calls follow.
            CommModuleHelp.openApp(mActivity, null);
            finish();
            return ;
        }
        if(customActHelpIml != null){
            customActHelpIml.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(customActHelpIml != null){
            customActHelpIml.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(customActHelpIml != null){
            if(customActHelpIml.onKeyDown(keyCode, event)){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if(customActHelpIml != null){
            customActHelpIml.onRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(customActHelpIml != null){
            customActHelpIml.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(customActHelpIml != null){
            customActHelpIml.onStart();
        }
    }


    /**
     * Contract for per-conversation-type helpers; onBackPressed and onKeyDown return true to
     * consume the event, and the rest mirror the activity callbacks of the same name.
     */
    public interface CustomActHelpIml{
        void onActivityResult(int requestCode, int resultCode, Intent data);
        boolean onBackPressed();
        void onCreate(Bundle savedInstanceState);
        void onDestroy();
        boolean onKeyDown(int keyCode, KeyEvent event);
        void onRestart();
        void onResume();
        void onStart();
    }

}
