/*
 * Implements RongHelpIml mostly by forwarding to the static RongHelp, and adapts loosely typed
 * arguments to io.rong message types. Each Object parameter is checked with instanceof and values
 * of other types are dropped without a log. sendReportMsg and sendDongtaiMsg wrap app data in the
 * custom content classes before sending. sendImageFile builds image content for a local file and
 * sends it to each selected chat on a background thread.
 */
package com.lanrazo.new_pedicure;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.comm.androidutil.LogUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentQLZbase;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentTopic;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentTopicAns;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentTopicQa;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageReport;
import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeReport;
import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeTopic;
import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeTopicAns;
import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeTopicQa;
import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.mode.TagsMode;
import com.lanrazo.new_pedicure.module.chatlib.RongHelpIml;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;
import com.io.rong.imkit.fragment.image.MyImageMessage;
import com.io.rong.imkit.fragment.image.UploadImageHelp;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class RongHelpReg implements RongHelpIml {

    @Override
    public Vector<TagsMode> getAllTagList() {
        // Returns the shared Vector itself, so changes made by the caller show up in
        // HaoyouManagerHelp.allTagsList.
        return HaoyouManagerHelp.allTagsList;
    }

    @Override
    public void initRong(Application application) {
        RongHelp.initRong(application);
    }

    @Override
    public void getToken(String token) {
        RongHelp.getToken(token);
    }

    @Override
    public void clearToken(String response) {
        RongHelp.clearToken(response);
    }

    @Override
    public void reConnect(Context context) {
        RongHelp.reConnect(context);
    }

    @Override
    public void exitRong(String groupid) {
        RongHelp.exitRong(groupid);
    }

    @Override
    public void openChat(Context context, String targetId, String showName) {
        RongHelp.openChat(context, targetId, showName);
    }

    @Override
    public void openGroup(Context context, String targetId, String showName) {
        RongHelp.openGroup(context, targetId, showName);
    }

    @Override
    public void delMessage(int messageId) {
        RongHelp.delMessage(messageId);
    }

    @Override
    public void syncSystemMsg(long currentTimeMillis) {
        RongHelp.syncSystemMsg(currentTimeMillis);
    }

    @Override
    public void sendTextMessage(ArrayList list, String data) {
        RongHelp.sendMessage(list, TextMessage.obtain(data));
    }

    @Override
    public void sendMessage(ArrayList<CharBaseSelectMode> list, Object message) {
        // Message is checked before MessageContent. Any other type is ignored.
        if(message == null || list == null)
            return;
        if(message instanceof Message)
            RongHelp.sendMessage(list, (Message)message);
        else if(message instanceof MessageContent){
            RongHelp.sendMessage(list, (MessageContent) message);
        }
    }

    @Override
    public void sendReportMsg(ArrayList list, String recordid, String realname) {
        ModeReport report = new ModeReport();
        report.realname = realname;
        report.recordid = recordid;
        RongHelp.sendMessage(list, new MessageReport(report));
    }

    @Override
    public void sendMessage(Object message) {
        // Only a full Message is accepted here; a MessageContent or any other type is ignored.
        if(message == null)
            return;
        if(message instanceof Message)
            RongHelp.sendMessage((Message)message);
    }

    @Override
    public void sendImageMessage(ArrayList list, Uri image, Uri large, boolean sendOri) {

    }

    @Override
    public void sendImageFile(Context context, File image, ArrayList<CharBaseSelectMode> list) {
        // exists and size are called without null checks, so both arguments must be non-null. A
        // missing file or an empty list does nothing.
        if(image.exists() && list.size() > 0) {
            BackgroundThreadUtil.execute(()->{
                MediaMessageContent messageContent;
                String path = ("file://" + image.getAbsolutePath());
                Uri uri = Uri.parse(path);
                if(path.endsWith("gif")) {
                    messageContent = GIFMessage.obtain(uri);
                }
                else if(MyImageMessage.useQlzMsg)
                    messageContent = MyImageMessage.obtain(uri, uri, true);
                else
                    messageContent = ImageMessage.obtain(uri, uri, true);
                // The toast appears before any upload starts, so it does not confirm delivery.
                LogUtil.showToast("已转发");
                for(CharBaseSelectMode baseSelectMode : list) {

                    // Builds one Message per selected chat, all sharing the same content object.
                    // isPrivate chooses PRIVATE or GROUP.
                    Message rmessage = Message.obtain(baseSelectMode.getId()
                            , baseSelectMode.isPrivate ? Conversation.ConversationType.PRIVATE
                                    : Conversation.ConversationType.GROUP, messageContent);

                    UploadImageHelp.sendQlZImage(rmessage, null, null, false);
                    // Waits 350 ms after each recipient, so ten chats keep the background thread
                    // busy for about 3.5 seconds.
                    BackgroundThreadUtil.sleep(350);
                }
            });
        }
    }

    @Override
    public void sendDongtaiMsg(ArrayList selectList, ShouYeTuijian data) {
        MessageContentQLZbase MessageContentTopicBase;
        // A qaType other than 1 sends a topic card. For qaType 1, a qaParentId equal to the
        // constant string below selects the question card, and any other value, including null,
        // selects the answer card.
        if(data.qaType != 1) {
            MessageContentTopicBase = new MessageContentTopic(ModeTopic.exeMode(data));
        }else {
            if(data.qaParentId != null && data.qaParentId.equals("00000000-0000-0000-0000-000000000000")){
                MessageContentTopicBase = new MessageContentTopicQa(ModeTopicQa.exeMode(data));
            }
            else{
                MessageContentTopicBase = new MessageContentTopicAns(ModeTopicAns.exeMode(data));
            }
        }
        RongHelp.sendMessage(selectList, MessageContentTopicBase);
    }

    @Override
    public void sendMsg(Object message, CharBaseSelectMode selectMode) {
        // Values that are not MessageContent are ignored.
        if(message instanceof MessageContent) {
            RongHelp.sendMsg((MessageContent) message, selectMode);
        }
    }
}
