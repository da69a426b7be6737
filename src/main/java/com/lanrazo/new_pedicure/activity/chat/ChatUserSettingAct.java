/*
 * Shows and changes the settings of one private chat, whose user id comes in through the Intent.
 * On opening it reads the chat's pinned state at once and its mute state from a callback, and then
 * writes each switch change to the chat SDK. Deleting the friend asks for confirmation first. It
 * then hands a result back to the caller and closes.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouBeizhuAct;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Settings of a private chat: the friend's remark, finding messages, keeping the chat on top,
 * muting it and deleting the friend. Deleting returns to the chat with isDelete(data) true, and the
 * chat closes.
 */
public class ChatUserSettingAct extends ProjBaseActivity {
    /**
     * Request code the caller gets back in onActivityResult; callers match it before reading
     * isDelete or isCreateGroup.
     */
    public static final int REQUEST_CODE = 2011;
    private String userid;

    /**
     * Starts the screen for a result, so the caller is told when the friend was deleted.
     */
    public static void open(Activity act, String userid) {
        Intent intent = new Intent();
        intent.putExtra("userid", userid);
        BaseAct.open(act, ChatUserSettingAct.class, intent, REQUEST_CODE);
    }

    /**
     * A null Intent, which a back press without a result can give, counts as not deleted.
     */
    public static boolean isDelete(Intent data) {
        return data != null && data.getBooleanExtra("delete", false);
    }

    /**
     * True only when the Intent carries "createGroup" set to true; a null Intent gives false.
     */
    public static boolean isCreateGroup(Intent data) {
        return data != null && data.getBooleanExtra("createGroup", false);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.chat_user_setting;
    }

    @Override
    public void initView() {
        super.initView();
        // Every handler below uses this id, so it must be read before they are attached.
        userid = getIntent().getStringExtra("userid");
        helpTitleView.textViewTitle.setText("聊天设置");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        findViewById(R.id.chat_usersetting_beizhu).setOnClickListener(v -> {
            // The remark screen needs the cached friend entry; if the user is not in the friend
            // map, the tap does nothing.
            HaoYouBase base = HaoyouManagerHelp.allHaoyouMap.get(userid);
            if (base != null) {
                HaoyouBeizhuAct.open(mActivity, base);
            }
        });
        findViewById(R.id.chat_usersetting_chat_find).setOnClickListener(v -> MsgSearchSingleAct.openSearchPrivate(mActivity, userid, ""));
        Switch swTop = (Switch) findViewById(R.id.chat_usersetting_top);
        Switch swMute = (Switch) findViewById(R.id.chat_usersetting_mute);
        // If there is no local conversation yet, getConversation gives null and the switch starts
        // unpinned.
        Conversation conversation = RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, userid);
        swTop.setChecked(conversation != null && conversation.isTop());
        // The mute state arrives later in a callback; on error the switch stays unchecked.
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, userid, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
                swMute.setChecked(status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        swTop.setOnCheckedChangeListener((b, checked) -> RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, userid, checked, null));
        swMute.setOnCheckedChangeListener((b, checked) -> RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, userid,
                checked ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY, null));
        findViewById(R.id.chat_usersetting_delete).setOnClickListener(v ->
                MessageDialogUtil.showMessageCenter(mActivity, "删除好友后将同时删除与该联系人的聊天记录", "取消", "删除", (dialog, button) -> {
                    // Only button code 3 deletes; any other code leaves the friend and this screen
                    // as they are.
                    if (button == 3) {
                        HaoyouManagerHelp.delHaoyou(userid);
                        Intent data = new Intent();
                        data.putExtra("delete", true);
                        // The result is set before finish so the caller's onActivityResult sees
                        // RESULT_OK with delete true.
                        mActivity.setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }));
    }
}
