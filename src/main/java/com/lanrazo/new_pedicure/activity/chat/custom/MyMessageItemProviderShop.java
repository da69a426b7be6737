/*
 * Message-list provider for MessageContentShop. Its constructor turns on read-state display, while
 * isMessageViewType answers false for all content. It returns no content view holder and no
 * summary, and it does not handle clicks. Binding only passes the outer holder to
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

public class MyMessageItemProviderShop extends BaseMessageItemProvider<MessageContentShop> {

    public MyMessageItemProviderShop() {
        mConfig.showReadState = true;
    }
    @Override
    public boolean isMessageViewType(MessageContent message) {
        // The answer does not depend on the content, so MessageContentShop is refused like any
        // other type.
        return false;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }


    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, MessageContentShop content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // This is the same closing ChatItemHelp.setHolder call the other providers in this package
        // make after filling in their own views.
        ChatItemHelp.setHolder(parentHolder,uiMessage);
    }

    @Override
    public boolean onItemClick(ViewHolder holder, MessageContentShop content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, MessageContentShop content) {
        return null;
    }

}
