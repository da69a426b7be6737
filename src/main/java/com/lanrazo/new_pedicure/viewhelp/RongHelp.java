package com.lanrazo.new_pedicure.viewhelp;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.util.GsonUtil;
import com.io.rong.imkit.fragment.image.MyImageMessage;
import com.io.rong.imkit.fragment.image.MyImageMessageItemProvider;
import com.io.rong.imkit.fragment.location.MyLocationMessage;
import com.io.rong.imkit.fragment.sight.MySightMessage;
import com.io.rong.imkit.fragment.sight.MySightMessageItemProvider;
import com.io.rong.imkit.fragment.voice.MyVoiceMessage;
import com.io.rong.imkit.fragment.voice.MyVoiceMessageItemProvider;
import com.lanrazo.new_pedicure.activity.chat.CustomConversationAct;
import com.lanrazo.new_pedicure.activity.chat.custom.CustomAppMsg;
import com.lanrazo.new_pedicure.activity.chat.custom.CustomContactMsg;
import com.lanrazo.new_pedicure.activity.chat.custom.CustomizeHaoyouItemProvider;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentMingpian;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentShop;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentTopic;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentTopicAns;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentTopicQa;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentYisheng;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentYiyuan;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentZixun;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageReport;
import com.lanrazo.new_pedicure.activity.chat.custom.MyExtensionConfig;
import com.lanrazo.new_pedicure.activity.chat.custom.MyMessageItemProviderMingPian;
import com.lanrazo.new_pedicure.activity.chat.custom.MyMessageItemProviderReport;
import com.lanrazo.new_pedicure.activity.chat.custom.MyMessageItemProviderShop;
import com.lanrazo.new_pedicure.activity.chat.custom.MyMessageItemProviderText;
import com.lanrazo.new_pedicure.activity.chat.custom.MyMessageItemProviderTopic;
import com.lanrazo.new_pedicure.activity.chat.custom.MyMessageItemProviderTopicAns;
import com.lanrazo.new_pedicure.activity.chat.custom.MyMessageItemProviderTopicQa;
import com.lanrazo.new_pedicure.activity.chat.custom.MyMessageItemProviderYisheng;
import com.lanrazo.new_pedicure.activity.chat.custom.MyMessageItemProviderYiyuan;
import com.lanrazo.new_pedicure.activity.chat.custom.MyReceiveMessageListener;
import com.lanrazo.new_pedicure.activity.chat.custom.MySendMessageListener;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.mode.MsgGroupList;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.GroupNotificationMessage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's side of the IM: starts it with the app's message types and listeners, connects the
 * logged-in user (the login id is the IM token) and reports the connection through HandlerUtil
 * ("state_msg_loginSuccess", "msg_rong_connect_success", "state_msg_loginOut"), opens chats, sends
 * messages to the chosen friends and groups, and applies group and friend notices.
 */
public class RongHelp {
    private static String connectedId;

    public static void initRong(Application application) {
        IMCenter.init(application, "", false);
        RongIMClient.registerMessageType(Arrays.asList(MessageContentTopic.class, MessageContentTopicQa.class,
                MessageContentTopicAns.class, MessageReport.class, MessageContentMingpian.class, MessageContentShop.class,
                MessageContentYisheng.class, MessageContentYiyuan.class, MessageContentZixun.class, CustomAppMsg.class,
                CustomContactMsg.class, MyImageMessage.class));
        IMCenter.getInstance().addOnReceiveMessageListener(new MyReceiveMessageListener());
        MySendMessageListener sendListener = new MySendMessageListener();
        IMCenter.getInstance().setSendMessageListener(sendListener);
        IMCenter.getInstance().setMessageInterceptor(sendListener);
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, CustomConversationAct.class);
        // The chat screens' own bubbles and "+" board.
        for (BaseMessageItemProvider<?> provider : Arrays.<BaseMessageItemProvider<?>>asList(new MyMessageItemProviderText(),
                new MyImageMessageItemProvider(), new MyVoiceMessageItemProvider(), new MySightMessageItemProvider(),
                new MyMessageItemProviderReport(), new MyMessageItemProviderTopic(), new MyMessageItemProviderTopicAns(),
                new MyMessageItemProviderTopicQa(), new MyMessageItemProviderMingPian(), new MyMessageItemProviderShop(),
                new MyMessageItemProviderYisheng(), new MyMessageItemProviderYiyuan(), new CustomizeHaoyouItemProvider())) {
            RongConfigCenter.conversationConfig().addMessageProvider(provider);
        }
        RongIMClient.registerMessageType(Arrays.asList(MyVoiceMessage.class, MySightMessage.class, MyLocationMessage.class));
        RongExtensionManager.getInstance().setExtensionConfig(new MyExtensionConfig());
        RongUserInfoManager.getInstance().setUserInfoProvider(UserInfoHelp::getUserInfo, true); // the chats' names and heads
        RongUserInfoManager.getInstance().setGroupInfoProvider(UserInfoHelp::getGroupInfo, true);
        IMCenter.getInstance().addConnectionStatusListener(status -> {
            if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                connectedId = null;
                HandlerUtil.sendRequest("state_msg_loginOut");
            }
        });
    }

    /**
     * Connects the user unless already connected as that user.
     */
    public static void getToken(String uuid) {
        if (uuid == null || uuid.length() == 0 || uuid.equals(connectedId)) {
            return;
        }
        IMCenter.getInstance().connect(uuid, 0, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                connectedId = userId;
                HandlerUtil.sendRequest("msg_rong_connect_success");
                HandlerUtil.sendRequest("state_msg_loginSuccess");
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                LogUtil.printLogE("RongHelp", "connect " + errorCode);
                HandlerUtil.sendRequest("state_msg_loginOut");
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {
            }
        });
    }

    /**
     * Ends the IM login of this user (after logging out of the app).
     */
    public static void clearToken(String uuid) {
        connectedId = null;
        IMCenter.getInstance().logout();
    }

    public static void reConnect(Context context) {
        connectedId = null;
        getToken(LoginUserData.getLoginUUID(context));
    }

    /**
     * Drops the connection when the main screen goes; the next getToken connects again.
     */
    public static void exitRong(String uuid) {
        connectedId = null;
        IMCenter.getInstance().disconnect();
    }

    public static void openChat(Context context, String targetId, String showName) {
        open(context, Conversation.ConversationType.PRIVATE, targetId, showName);
    }

    public static void openGroup(Context context, String targetId, String showName) {
        open(context, Conversation.ConversationType.GROUP, targetId, showName);
    }

    private static void open(Context context, Conversation.ConversationType type, String targetId, String showName) {
        Bundle bundle = new Bundle();
        bundle.putString("title", showName);
        RouteUtils.routeToConversationActivity(context, type, targetId, bundle);
    }

    public static void delMessage(int messageId) {
        RongIMClient.getInstance().deleteMessages(new int[]{messageId}, null);
    }

    /**
     * Tells the message screens that system messages since this time are to be read again.
     */
    public static void syncSystemMsg(long time) {
        HandlerUtil.sendRequest(SystemMsgHelp.msg_change);
    }

    /**
     * Removes a conversation and/or its messages.
     */
    public static void del(String targetId, boolean isPrivate, boolean removeConversation, boolean clearMessages) {
        Conversation.ConversationType type = isPrivate ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.GROUP;
        if (clearMessages) {
            IMCenter.getInstance().clearMessages(type, targetId, null);
        }
        if (removeConversation) {
            IMCenter.getInstance().removeConversation(type, targetId, null);
        }
    }

    /**
     * Sends the content to each chosen friend (private) or group.
     */
    public static void sendMessage(ArrayList<CharBaseSelectMode> list, MessageContent content) {
        for (CharBaseSelectMode mode : list) {
            sendMsg(content, mode);
        }
    }

    public static void sendMessage(ArrayList<CharBaseSelectMode> list, Message message) {
        sendMessage(list, message.getContent());
    }

    public static void sendMessage(Message message) {
        IMCenter.getInstance().sendMessage(message, null, null, null);
    }

    public static void sendMsg(MessageContent content, CharBaseSelectMode mode) {
        sendMessage(Message.obtain(mode.getId(), mode.isPrivate ? Conversation.ConversationType.PRIVATE
                : Conversation.ConversationType.GROUP, content));
    }

    /**
     * A group notice: a new name or avatar updates the kept group, a dismissal or kick drops it;
     * the group lists are told to reload.
     */
    public static void exeQunNotice(GroupNotificationMessage message) {
        String op = message.getOperation();
        if (QunManagerHelp.NoticeType.Rename.name().equals(op)) {
            QunManagerHelp.QunNoticeName notice = (QunManagerHelp.QunNoticeName) GsonUtil.jsonToBean(message.getData(), QunManagerHelp.QunNoticeName.class);
            MsgGroupList group = notice == null ? null : QunManagerHelp.mapGroupSimple.get(notice.groupId);
            if (group != null) {
                group.name = notice.groupName;
            }
        } else if (QunManagerHelp.NoticeType.Avatar.name().equals(op)) {
            QunManagerHelp.QunNoticeHead notice = (QunManagerHelp.QunNoticeHead) GsonUtil.jsonToBean(message.getData(), QunManagerHelp.QunNoticeHead.class);
            MsgGroupList group = notice == null ? null : QunManagerHelp.mapGroupSimple.get(notice.groupId);
            if (group != null) {
                group.avatar = notice.avatar;
            }
        } else if (QunManagerHelp.NoticeType.Dismiss.name().equals(op) || QunManagerHelp.NoticeType.Kicked.name().equals(op)) {
            QunManagerHelp.QunNoticeBase notice = (QunManagerHelp.QunNoticeBase) GsonUtil.jsonToBean(message.getData(), QunManagerHelp.QunNoticeBase.class);
            if (notice != null && notice.groupId != null) {
                QunManagerHelp.removeQun(notice.groupId);
            }
        }
        HandlerUtil.sendRequest(QunManagerHelp.Msg_qun_list);
    }

    /**
     * A friend notice: the friend requests and the friend list are told to reload.
     */
    public static void exeHaoyouNotice(ContactNotificationMessage message) {
        HandlerUtil.sendRequest(HaoyouManagerHelp.Msg_friend_sq_change);
        HandlerUtil.sendRequest(HaoyouManagerHelp.Msg_friend_change);
    }
}
