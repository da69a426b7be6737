/*
 * Turns outgoing voice and location messages into custom message types and lets registered
 * observers see every send. onSend first notifies the weakly held observers. For a stock
 * VoiceMessage, HQVoiceMessage or LocationMessage, it then builds the custom equivalent, schedules
 * an upload 200 ms later and returns null to cancel the original. interceptOnSendMessage turns
 * that null into true, and every other callback leaves messages alone.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import com.comm.androidutil.HandlerUtil;
import com.io.rong.imkit.fragment.location.MyLocationMessage;
import com.io.rong.imkit.fragment.location.UploadLocationHelp;
import com.io.rong.imkit.fragment.voice.MyVoiceMessage;
import com.io.rong.imkit.fragment.voice.UploadVoiceHelp;

import io.rong.imkit.MessageInterceptor;
import io.rong.imkit.config.OnSendMessageListener;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.HQVoiceMessage;
import io.rong.message.VoiceMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MySendMessageListener implements OnSendMessageListener, MessageInterceptor  {
    public MySendMessageListener() {
    }

    public interface OnSendChange{
        void change(Message message);
    }

    /**
     * Static, so observers are shared across all listener instances. Weak references let an
     * observer be collected without unregistering, and cleared entries are skipped in onSend.
     */
    private static final ArrayList<WeakReference<OnSendChange>> changeList=new ArrayList<>();

    //添加发送观察者
    public static void addSendListener(OnSendChange onSend){
        changeList.add(new WeakReference<>(onSend));
    }

    //移除发送观察者
    public static void removeSendListener(OnSendChange onSend){
        if(changeList.size()>0){
            for(WeakReference<OnSendChange> sendWeakReference:changeList){
                if(sendWeakReference!=null&&sendWeakReference.get()==onSend){
                    // Breaking right after the remove stops the for-each loop from continuing over
                    // the changed list. Only the first matching entry is removed.
                    changeList.remove(sendWeakReference);
                    break;
                }
            }
        }
    }

    @Override
    public Message onSend(Message message) {

        // Observers run before the type checks, so they also see messages that are about to be
        // cancelled and rebuilt.
        for(WeakReference<OnSendChange> sendWeakReference:changeList){
            if(sendWeakReference!=null&&sendWeakReference.get()!=null){
                sendWeakReference.get().change(message);
            }
        }

        MessageContent content=message.getContent();
        // The MyVoiceMessage exclusion lets an already rebuilt message pass through unchanged
        // instead of being rebuilt again.
        if(content instanceof VoiceMessage &&!(content instanceof MyVoiceMessage)){
            //取消发送
            //重新组装虚拟语音类
            VoiceMessage voiceMessage= (VoiceMessage) content;
            MyVoiceMessage myVoiceMessage= MyVoiceMessage.obtain(voiceMessage.getUri(),voiceMessage.getDuration());
            Message mesVoice= Message.obtain(message.getTargetId(),message.getConversationType(),myVoiceMessage);
            // The upload runs as a post delayed by 200 ms, after onSend has returned null for the
            // original.
            HandlerUtil.postDelayed(()->{
                //上传语音
                UploadVoiceHelp.sendQlZVoice(mesVoice);
            },200);
            return null;
        }else if(content instanceof HQVoiceMessage &&!(content instanceof MyVoiceMessage)) {
            //取消发送
            //重新组装虚拟语音类
            HQVoiceMessage voiceMessage= (HQVoiceMessage) content;
            // HQ voice takes its local path where plain voice takes its URI. The duration is
            // carried over in both cases.
            MyVoiceMessage myVoiceMessage= MyVoiceMessage.obtain(voiceMessage.getLocalPath(),voiceMessage.getDuration());
            Message mesVoice= Message.obtain(message.getTargetId(),message.getConversationType(),myVoiceMessage);
            HandlerUtil.postDelayed(()->{
                //上传语音
                UploadVoiceHelp.sendQlZVoice(mesVoice);
            },200);
            return null;
        }else if(content instanceof LocationMessage &&!(content instanceof MyLocationMessage)) {
            //取消发送
            //重新组装位置消息
            LocationMessage realMessage= (LocationMessage) content;
            // The location data is copied from the stock message by MyLocationMessage.obtain, and
            // the target id and conversation type come from the original message.
            MyLocationMessage myLocation= MyLocationMessage.obtain(realMessage);
            Message mesVoice= Message.obtain(message.getTargetId(),message.getConversationType(),myLocation);
            HandlerUtil.postDelayed(()->{
                //上传位置
                UploadLocationHelp.sendQlZLocation(mesVoice);
            },200);
            return null;
        }

        return message;
    }

    @Override
    public boolean onSent(Message message, RongIMClient.ErrorCode errorCode) {

        return false;
    }

    @Override
    public boolean interceptReceivedMessage(Message message, int left, boolean hasPackage, boolean offline) {
        return false;
    }

    @Override
    public boolean interceptOnSendMessage(Message message) {
        // True exactly when onSend cancelled the message, that is for stock voice, HQ voice and
        // location content. Calling onSend here also notifies the observers.
        return onSend(message)==null;
    }

    @Override
    public boolean interceptOnSentMessage(Message message) {

        return false;
    }

    @Override
    public boolean interceptOnInsertIncomingMessage(Conversation.ConversationType conversationType, String targetId, String senderId, Message.ReceivedStatus receivedStatus, MessageContent messageContent, long sentTime) {
        return false;
    }

    @Override
    public boolean interceptOnInsertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content, long sentTime) {
        return false;
    }
}
