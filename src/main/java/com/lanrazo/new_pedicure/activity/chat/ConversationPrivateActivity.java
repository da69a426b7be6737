/*
 * One-to-one chat screen that reads the peer id and title from the launch Uri and refuses a chat
 * with the logged-in user. It loads the peer's profile on a background thread to choose between
 * showing the friend-request bar and the settings button. Callbacks registered under this
 * activity's key retitle the screen, close it, or flip the friend state when delete or accept
 * notices are cached in MemCacheUtil; feedback conversations skip those notices. A Rong typing
 * listener swaps the title for a typing hint and restores it when typing stops.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.UserInfoHelp;
import com.lanrazo.client.api.BaseResponse;
import com.io.rong.imkit.fragment.CustomMsgHelp;
import com.rentarex.CommonDataUtil;
import com.rentarex.HaoyouService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Collection;

public class ConversationPrivateActivity extends BaseAct {
    private String userid;
    /**
     * Static copy of the peer id, overwritten each time a Uri is read, even before validation;
     * onDestroy does not clear it.
     */
    public static String saveTargerId;
    @Override
    protected boolean isExitCheck() {
        return false;
    }

    OnClickDelayed delayed = new OnClickDelayed() {
        @Override
        public void click(View v) {
            if(v == helpTitleView.imageViewTitleLeft){
                ConversationPrivateActivity.this.finish();
            }else if(v == helpTitleView.imageViewTitleRight){
                //点击了更多
                ChatUserSettingAct.open(mActivity,userid);
            }
        }
    };

    HelpTitleView helpTitleView;

    String title = null;
    /**
     * Holds the text chosen by the typing listener; runnable applies it to the title.
     */
    private String changeTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBlackStateFont(mActivity);
        setStatusBarColor(mActivity,R.color.white);
        setContentView(R.layout.rc_conversation_private);
        UmengHelp.event(mActivity,"好友聊天");
        helpTitleView = new HelpTitleView(mActivity);
        // title is still null at this point; the real title is set once the Uri and friend cache
        // have been read.
        helpTitleView.textViewTitle.setText(title);

        helpTitleView.imageViewTitleLeft.setOnClickListener(delayed);
        helpTitleView.imageViewTitleRight.setOnClickListener(delayed);

        layoutBottom = findViewById(R.id.bottom_layout);
        layoutBottom.setVisibility(View.VISIBLE);

        vStart = findViewById(R.id.bottom_zixun_start);
        // Disabled and showing a loading text until getUserData or a delete notice decides whether
        // a friend request is needed.
        vStart.setEnabled(false);
        vStart.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                showAddFriendDialog();
            }
        });

        Uri uri = getIntent().getData();
        if(uri != null) {
            title = uri.getQueryParameter("title");
            userid = uri.getQueryParameter("targetId");
            saveTargerId = userid;
            if(StringUtil.notNull(userid)){
                // The id is compared without case with the logged-in id; a self-chat shows a toast
                // and closes before any callback is registered.
                if(userid.equalsIgnoreCase(CommonDataUtil.getLoginUUID(mActivity))){
                    LogUtil.showToast("您不能和自己聊天");
                    finish();
                    return;
                }
                // A cached friend name takes precedence over the Uri title.
                HaoYouBase haoYouBase = HaoyouManagerHelp.allHaoyouMap.get(userid);
                if(haoYouBase != null){
                    if(!haoYouBase.getName().equals(title)){
                        title = haoYouBase.getName();
                    }
                }
                getUserData(userid);
            }

        }
        // The key comes from the runtime class name, as in the group chat screen, so each chat
        // class has its own finish message.
        String finishMsgKey = "msg_" + getClass().getName() + "_finish";
        BaseAct.regMsgFinish(mActivity, handlerMsgKey, finishMsgKey);

        HandlerUtil.regCallback(handlerMsgKey,"ChatUtil_msg_haoyou_close",()->{
            finish();
        });
        //获得添加好友是需要的好友基本数据HaoYouBase
        HandlerUtil.regCallback(handlerMsgKey,"msg_get_haoyoubase",()->{
            // Rereads the cached UserInfo for the peer and retitles only if an entry exists.
            UserInfo userInfo = UserInfoHelp.getUserInfo(userid);
            if(userInfo != null){
                title = userInfo.getName();
                helpTitleView.setTitle(title);
            }
        });

        // Base friend data is requested only when the title is empty or equals the raw id, for
        // example Uri title "abc123" with targetId "abc123".
        if(!StringUtil.notNull(title)||(title != null && title.equals(userid)))
            UserInfoHelp.getHaoyouBase(userid);

        helpTitleView.setTitle(title);
        // The typing listener is set on RongIMClient statically, which is why onDestroy resets it
        // to null.
        RongIMClient.setTypingStatusListener(listener);


        HandlerUtil.regCallback(handlerMsgKey, "msg_haoyou_delete",()->{
            // In a feedback conversation, on either side, delete notices are ignored; otherwise
            // the notice is read from MemCacheUtil under the same key as the message.
            boolean isFb1 = CustomMsgHelp.isFeedbackConversation(userid);
            boolean isFb2 = CustomMsgHelp.isFeedbackConversation(CommonDataUtil.getLoginUUID(mActivity));
            if(isFb1 || isFb2){

            }else{
                ContactNotificationMessage msg = (ContactNotificationMessage)MemCacheUtil.getData("msg_haoyou_delete");
                setFriendByContactNotificationMessage(msg, true);
            }

        });

        HandlerUtil.regCallback(handlerMsgKey, "msg_haoyou_Accept",()->{
            // Accept notices follow the same feedback rule and cache key pattern as delete
            // notices.
            boolean isFb1 = CustomMsgHelp.isFeedbackConversation(userid);
            boolean isFb2 = CustomMsgHelp.isFeedbackConversation(CommonDataUtil.getLoginUUID(mActivity));
            if(isFb1 || isFb2){

            }else {
                ContactNotificationMessage msg = (ContactNotificationMessage)MemCacheUtil.getData("msg_haoyou_Accept");
                setFriendByContactNotificationMessage(msg, false);
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the soft keyboard 500 ms after every start, including returns from other screens.
        HandlerUtil.postDelayed(()-> hideInput(), 500);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If the cached friend name now differs from title, the new name is shown, but the title
        // field itself is not updated.
        if(StringUtil.notNull(userid)) {
            HaoYouBase haoYouBase = HaoyouManagerHelp.allHaoyouMap.get(userid);
            if (haoYouBase != null && !haoYouBase.getName().equals(title)) {
                helpTitleView.setTitle(haoYouBase.getName());
            }
        }
    }

    @Override
    protected void onDestroy() {
        RongIMClient.setTypingStatusListener(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The settings screen's result closes the chat when the friend was deleted or a
                // group was created from it.
                case 2011:
                    if(ChatUserSettingAct.isDelete(data)){
                        finish();
                    }else if(ChatUserSettingAct.isCreateGroup(data)){
                        finish();
                    }
                    break;
            }
        }
    }

    private void setFriendByContactNotificationMessage(ContactNotificationMessage msg, boolean isDelete){
        if(msg != null){
            // Applies only when this chat's user is the source or target of the notice; isDelete
            // decides whether the user is marked as a friend or offered a friend request again.
            if(userid.equals(msg.getSourceUserId()) || userid.equals(msg.getTargetUserId())){
                helpTitleView.imageViewTitleRight.setVisibility(isDelete ? View.GONE : View.VISIBLE);
                isFriend = !isDelete;
                layoutBottom.setVisibility(isDelete ? View.VISIBLE : View.GONE);

                // On accept the whole bar is hidden, so vStart's text and enabled state are left
                // as they were.
                if(isDelete) {
                    vStart.setEnabled(true);
                    vStart.setText("申请好友");
                }
            }
        }
    }
    private boolean isFriend = false;

    RongIMClient.TypingStatusListener listener = new RongIMClient.TypingStatusListener() {
        @Override
        public void onTypingStatusChanged(Conversation.ConversationType conversationType, String targetId, Collection<TypingStatus> typingStatusSet) {
            // Only private-conversation events for this peer count. A non-empty set picks a hint
            // by content type, and if the type matches neither tag, changeTitle keeps its previous
            // value. An empty set restores title.
            if(conversationType.equals(Conversation.ConversationType.PRIVATE)&&targetId.equals(userid)){
                if(typingStatusSet.size()>0) {
                    // 当前会话中会出现多端登录的情况，但是与进行会话的人永远会被看做是一个人，所以我们的 data 应该只有一个
                    TypingStatus typingStatus = typingStatusSet.iterator().next();
                    String objectName = typingStatus.getTypingContentType();

                    // The content type is compared with the object names declared in the
                    // MessageTag annotations of TextMessage and VoiceMessage.
                    MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                    MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);

                    if (objectName.equals(textTag.value())) {
                        changeTitle = "对方正在输入";
                    } else if (objectName.equals(voiceTag.value())) {
                        changeTitle = "对方正在讲话";
                    }
                }else
                    changeTitle = title;
                HandlerUtil.post(runnable);
            }
        }
    };
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(changeTitle!=title){
                helpTitleView.setTitle(changeTitle);
            }else{
                helpTitleView.setTitle(title);
            }
        }
    } ;


    private Dialog dialog;
    /**
     * The dialog is created on the first call and reused later, so its message keeps the name
     * haoYouBase had at that time. Button type 3 sends a friend request with the source "SEARCH".
     */
    private void showAddFriendDialog() {

        if(dialog == null) {
            dialog = MessageDialogUtil.showMessageCenter(mActivity, haoYouBase.getName() + "开启了好友验证，你还不是他（她）的好友，请先发送好友验证请求，对方验证通过后，才能聊天。", "取消", "添加", new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int dialogButtonType) {
                    if (dialogButtonType == 3) {
                        HaoyouService.showAddfriend(mActivity, userid, haoYouBase.getName(), haoYouBase.avatar, "SEARCH");
                    }
                }
            });
        }else{
            dialog.show();
        }
    }

    View layoutBottom;
    TextView vStart;
    private HaoYouBase haoYouBase;

    private void getUserData(String userid){
        // Clears haoYouBase and shows a loading text, fetches the profile on a background thread,
        // then posts the result handling through HandlerUtil, where the views are updated. A null
        // response, a nonzero errcode or missing data shows a toast and closes the screen.
        haoYouBase = null;
        vStart.setText("正在获取资料");
        BackgroundThreadUtil.execute(()->{
            BaseResponse<HaoYouBase> response = HaoyouService.getHaoyouSimpleInfo(userid);
            HandlerUtil.post(()->{

                boolean isConv1 = CustomMsgHelp.isFeedbackConversation(userid);
                boolean isConv2 = CustomMsgHelp.isFeedbackConversation(CommonDataUtil.getLoginUUID(mActivity));

                boolean isConvFeedback = isConv1 || isConv2;

                if(response != null && response.errcode == 0 && response.data != null){
                    response.data.userid = userid;
                    haoYouBase = response.data;
                    // realFriend is captured before the feedback override, so in a feedback
                    // conversation with friend false the bar is hidden and isFriend becomes true,
                    // but the settings button stays hidden.
                    boolean realFriend = response.data.friend;
                    if(isConvFeedback) {
                        if (!response.data.friend) {
                            response.data.friend = true;
                        }
                    }

                    if (isConvFeedback || response.data.friend) {
                        layoutBottom.setVisibility(View.GONE);

                        int i = realFriend ? View.VISIBLE : View.GONE;
                        helpTitleView.imageViewTitleRight.setVisibility(i);
                        isFriend = true;
                    }else{
                        layoutBottom.setVisibility(View.VISIBLE);
                        helpTitleView.imageViewTitleRight.setVisibility(View.GONE);
                        vStart.setText("申请好友");
                        vStart.setEnabled(true);
                    }
                    title = response.data.getName();
                    helpTitleView.setTitle(title);
                }else {
                    LogUtil.showToast("获取数据失败");
                    finish();
                }
            });
        });
    }


}
