/*
 * Message provider for MessageContentYisheng that matches no content. isMessageViewType always
 * returns false, onCreateMessageContentViewHolder returns null and getSummarySpannable returns
 * null, so it builds no views or summaries of its own.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.content.Context;
import android.text.Spannable;
import android.view.ViewGroup;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.myutil.ChatItemHelp;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class MyMessageItemProviderYisheng extends BaseMessageItemProvider<MessageContentYisheng> {

    public MyMessageItemProviderYisheng() {
        super();
        // Turns on the inherited read-state flag, though isMessageViewType never selects this
        // provider.
        mConfig.showReadState = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return false;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindMessageContentViewHolder(io.rong.imkit.widget.adapter.ViewHolder holder, io.rong.imkit.widget.adapter.ViewHolder parentHolder, MessageContentYisheng messageContent, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // Only passes the parent holder and message to ChatItemHelp.setHolder. The content and the
        // holder argument are not read.
        ChatItemHelp.setHolder(parentHolder,message);
    }

    @Override
    public boolean onItemClick(ViewHolder holder, MessageContentYisheng messageContent, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // Always returns false, so taps are not handled.
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, MessageContentYisheng messageContent) {
        // Returns no summary text for this content type.
        return null;
    }
}
