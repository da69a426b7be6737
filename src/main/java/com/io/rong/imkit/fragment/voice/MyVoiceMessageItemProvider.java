/*
 * Renders MyVoiceMessage bubbles that are not burn-after-reading. Binding sizes the bubble in
 * proportion to the duration, places the seconds mark by layout direction, picks the send or
 * receive icon by direction and playing state, and shows an unread dot for received messages not
 * yet heard. Clicks go to CustomCommChatFragment.playMyVoiceMessage. Its start, stop and complete
 * callbacks refresh the row, so binding runs again with the new playing state.
 */
package com.io.rong.imkit.fragment.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrazo.new_pedicure.chat.R;
import com.io.rong.imkit.fragment.CustomCommChatFragment;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.VoiceMessageItemProvider;
import io.rong.imkit.manager.AudioRecordManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.myutil.ChatItemHelp;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;
import java.util.Locale;

import android.text.TextUtils;

/**
 * 会话页面里语音气泡
 *
 */
public class MyVoiceMessageItemProvider extends BaseMessageItemProvider<MyVoiceMessage> {

    VoiceMessageItemProvider voiceMessageItemProvider;

    public MyVoiceMessageItemProvider() {
        // The content bubble is switched off because the layout draws its own background on
        // rc_voice_bg.
        mConfig.showReadState = true;
        mConfig.showContentBubble = false;
    }

    public boolean isMessageViewType(MessageContent messageContent) {
        // Burn-after-reading voice messages return false, so this provider does not render them.
        if(messageContent instanceof MyVoiceMessage && !messageContent.isDestruct()) {
            return true;
        }
        return false;
    }

    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_voice_message, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, MyVoiceMessage content, UiMessage message, int position, List<UiMessage> messages, IViewProviderListener<UiMessage> listener) {
        boolean isMe = message.getMessage().getMessageDirection().equals(Message.MessageDirection.SEND);
        holder.setBackgroundRes(R.id.rc_voice_bg, isMe ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        float density = holder.getContext().getResources().getDisplayMetrics().density;
        // Converts dp to px, rounding with +0.5. At density 2.0 this gives 140px min and 408px
        // max.
        int minWidth = (int)(70.0F * density + 0.5F);
        int maxWidth = (int)(204.0F * density + 0.5F);
        int maxVoiceDuration = AudioRecordManager.getInstance().getMaxVoiceDuration();
        ViewGroup.LayoutParams lp = holder.getView(R.id.rc_voice_bg).getLayoutParams();
        // Integer division runs before the multiply and needs a positive max duration. Example:
        // (408-140)/60 = 4, and a 10 s clip gives 140 + 40 = 180px. A duration above the maximum
        // makes the bubble wider than maxWidth.
        lp.width = minWidth + (maxWidth - minWidth) / maxVoiceDuration * ( content.getDuration());
        // In right-to-left locales the mark goes before the number: 12 becomes "\"12" instead of
        // "12\"".
        if(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            holder.setText(R.id.rc_duration, String.format("\"%s", new Object[]{Integer.valueOf(content.getDuration())}));
        } else {
            holder.setText(R.id.rc_duration, String.format("%s\"", new Object[]{Integer.valueOf(content.getDuration())}));
        }

        LinearLayout.LayoutParams layoutParams;
        if(message.getMessage().getMessageDirection() == Message.MessageDirection.SEND) {
            // A new animation drawable is loaded on every bind. It runs only while playing;
            // otherwise a static frame is shown.
            AnimationDrawable drawable = (AnimationDrawable)holder.getContext().getResources().getDrawable(R.drawable.rc_an_voice_send);
            holder.setVisible(R.id.rc_voice, false);
            holder.setVisible(R.id.rc_voice_send, true);
            ((TextView)holder.getView(R.id.rc_duration)).setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            layoutParams = (LinearLayout.LayoutParams) holder.getView(R.id.rc_duration).getLayoutParams();
            // The 12 is raw pixels, not dp.
            layoutParams.setMarginEnd(12);
            holder.getView(R.id.rc_duration).setLayoutParams(layoutParams);
            if(message.isPlaying()) {
                holder.setImageDrawable(R.id.rc_voice_send, drawable);
                if(drawable != null) {
                    drawable.start();
                }
            } else {
                holder.setImageResource(R.id.rc_voice_send, R.drawable.rc_voice_send_play3);
            }

            // Outgoing messages never show the unread dot.
            holder.setVisible(R.id.rc_voice_unread, false);
        } else {
            AnimationDrawable drawable = (AnimationDrawable)holder.getContext().getResources().getDrawable(R.drawable.rc_an_voice_receive);
            holder.setVisible(R.id.rc_voice, true);
            holder.setVisible(R.id.rc_voice_send, false);
            ((TextView)holder.getView(R.id.rc_duration)).setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            layoutParams = (LinearLayout.LayoutParams) holder.getView(R.id.rc_duration).getLayoutParams();
            layoutParams.setMarginStart(12);
            holder.getView(R.id.rc_duration).setLayoutParams(layoutParams);
            if(message.isPlaying()) {
                holder.setImageDrawable(R.id.rc_voice, drawable);
                if(drawable != null) {
                    drawable.start();
                }
            } else {
                holder.setImageResource(R.id.rc_voice, R.drawable.rc_voice_receive_play3);
            }
            // The dot stays until playback's onStart marks the message listened and the row is
            // refreshed.
            holder.setVisible(R.id.rc_voice_unread, !message.getMessage().getReceivedStatus().isListened());
        }

        ChatItemHelp.setHolder(parentHolder,message);
    }

    public Spannable getSummarySpannable(Context context, MyVoiceMessage content) {
        // Always uses the fixed voice label, whatever the message holds.
        return new SpannableString(context.getString(R.string.rc_message_content_voice));
    }

    public boolean onItemClick(ViewHolder holder, MyVoiceMessage content, UiMessage message, int position, List<UiMessage> messages,IViewProviderListener<UiMessage> listener) {
        // Plays only when the listener is the custom fragment, but the click is consumed either
        // way.
        if(listener instanceof CustomCommChatFragment) {
            ((CustomCommChatFragment)listener).playMyVoiceMessage(message, content);
        }
        return true;
    }



}
