/*
 * Message-list provider for MessageContentMingpian. Its constructor turns on read-state display,
 * but isMessageViewType answers false for every content. It returns no content view holder,
 * handles no clicks and gives no summary. Binding only passes the outer holder to
 * ChatItemHelp.setHolder.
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

public class MyMessageItemProviderMingPian extends BaseMessageItemProvider<MessageContentMingpian> {

    public MyMessageItemProviderMingPian() {
        mConfig.showReadState = true;
    }
    @Override
    public boolean isMessageViewType(MessageContent message) {
        // Returns false whatever the content type is, MessageContentMingpian included.
        return false;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }


    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, MessageContentMingpian content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // Only the outer holder is touched here, through the same ChatItemHelp.setHolder call that
        // every provider in this package makes at the end of binding.
        ChatItemHelp.setHolder(parentHolder,uiMessage);
    }

    @Override
    public boolean onItemClick(ViewHolder holder, MessageContentMingpian content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, MessageContentMingpian content) {
        return null;
    }

}
