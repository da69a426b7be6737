/*
 * Handles incoming chat messages whose sender id equals SYSTEM_NOTIFICATION, ignoring case. Group
 * and contact notifications first go to RongHelp, and then the message is kept, deleted, or
 * replaced by an informational group message. Custom app messages update the shared static
 * SystemMsgHelp counters, save them for the logged-in user, and may post a notification and play
 * the default sound. Messages from any other sender return false untouched. The boolean result
 * differs from branch to branch, so check each return before changing one.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.app.Application;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.comm.androidutil.ApplicationUtil;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.module.yishenglib.YishengModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.QunManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;
import com.lanrazo.new_pedicure.viewhelp.SystemMsgHelp;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.InformationNotificationMessage;

import org.json.JSONObject;

public class MyReceiveMessageListener extends RongIMClient.OnReceiveMessageWrapperListener {

    //收到消息，自动播放通知音
    private void playNotice() {
        // Any exception, such as one from a null Ringtone, is swallowed so a sound failure never
        // interrupts message handling.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Application context = ApplicationUtil.getApplication();
            // No sound plays while the application instance is unavailable.
            if (context != null) {
                Ringtone r = RingtoneManager.getRingtone(context, notification);
                r.play();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {

        Conversation.ConversationType type = message.getConversationType();
        String typeName = type.getName();
        String targetId = message.getSenderUserId();// 对方id

        if (null != targetId
                && targetId.equalsIgnoreCase("SYSTEM_NOTIFICATION")) {
            //系统消息
            MessageContent messageContent = message.getContent();

            if (messageContent instanceof GroupNotificationMessage) {
                //群通知

                GroupNotificationMessage messageQun = (GroupNotificationMessage) messageContent;
                String nType = messageQun.getOperation();
                RongHelp.exeQunNotice(messageQun);

                // Renames return true right after RongHelp has processed them.
                if (nType.equals("Rename")) {
                    return true;
                }

                if (nType.equals(QunManagerHelp.NoticeType.Kicked.name())
                        || nType.equals(QunManagerHelp.NoticeType.Qrcode.name())) {
                    // Kicked and Qrcode notices: the groupId in the JSON data picks the group
                    // conversation. The original system message is deleted by its id, and its text
                    // is inserted back as an InformationNotificationMessage from the same sender
                    // with the same received status. If parsing or insertion throws, control falls
                    // through to return false.
                    try {
                        JSONObject jsonObject = new JSONObject(((GroupNotificationMessage) messageContent).getData());
                        String qunId = jsonObject.getString("groupId");
                        InformationNotificationMessage notificationMessage = InformationNotificationMessage.obtain(((GroupNotificationMessage) messageContent).getMessage());

                        //删除该通知消息
                        RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()},null);
                        //插入群提示消息
                        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP,qunId,message.getSenderUserId(),message.getReceivedStatus(),notificationMessage,null);

                        return true;
                    } catch (Exception e) {
                    }
                } else {
                    // Any other group operation returns false.
                    return false;
                }

                return false;
            } else if (messageContent instanceof ContactNotificationMessage) {
                //好友通知

                ContactNotificationMessage messageHaoyou = (ContactNotificationMessage) messageContent;
                RongHelp.exeHaoyouNotice(messageHaoyou);
                String nType = messageHaoyou.getOperation();

                // Request, RejectResponse and ReplyResponse each add one to the shared friend
                // unread counter, record the sent time and text, save them for the current login
                // and return false. Every other contact operation deletes the message and returns
                // true.
                if (nType.equals("Request") || nType.equals("RejectResponse") || nType.equals("ReplyResponse")) {

                    SystemMsgHelp.MsgSystem msgSystem = SystemMsgHelp.msgHaoyou;
                    msgSystem.noReadCount++;
                    msgSystem.time = message.getSentTime();
                    msgSystem.showMsg = messageHaoyou.getMessage();
                    SystemMsgHelp.saveHaoyou(ApplicationUtil.getShowContext(),
                            LoginUserData.getLoginUUID(ApplicationUtil.getShowContext()));

                    return false;
                }
                //删除该通知消息
                RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()},null);
                return true;
            } else if (messageContent instanceof CustomAppMsg) {

                CustomAppMsg msgApp = (CustomAppMsg) messageContent;
                int msgtype = msgApp.msgtype;
                // Types 4 and 5 are handed to YishengModuleHelp but do not return here, so they
                // still go through the show check below.
                if (msgtype == 4 || msgtype == 5) {
                    YishengModuleHelp.getInstance().onReceived(msgApp.message, msgApp.msgtype);
                } else if (msgtype == 1) {
                    //报告

                    SystemMsgHelp.MsgSystem msgSystem = SystemMsgHelp.msgReport;
                    // The report count is set to 1 rather than incremented, so repeated reports
                    // still show a single unread item.
                    msgSystem.noReadCount = 1;
                    msgSystem.time = message.getSentTime();
                    msgSystem.showMsg = msgApp.getMsgData();
                    SystemMsgHelp.saveReport(ApplicationUtil.getShowContext(),
                            LoginUserData.getLoginUUID(ApplicationUtil.getShowContext()));

                    MyIntentServer.showNotice(ApplicationUtil.getShowContext(), "俏郎中"
                            , msgSystem.showMsg);
                    return true;
                }

                // Any nonzero show value adds one to the system unread counter, saves it with flag
                // true, posts a notification, plays the sound and returns false. A show of 0
                // returns true with no notice.
                if (msgApp.show != 0) {
                    //通知消息
                    SystemMsgHelp.MsgSystem msgSystem = SystemMsgHelp.msgSystem;
                    msgSystem.noReadCount++;
                    msgSystem.time = message.getSentTime();
                    msgSystem.showMsg = msgApp.getMsgData();
                    SystemMsgHelp.saveSystem(ApplicationUtil.getShowContext(),
                            LoginUserData.getLoginUUID(ApplicationUtil.getShowContext()), true);

                    MyIntentServer.showNotice(ApplicationUtil.getShowContext(), "俏郎中"
                            , msgSystem.showMsg);
                    playNotice();
                    return false;
                }

                return true;
            }

            // Other system content types return false.
            return false;
        }

        return false;
    }
}
