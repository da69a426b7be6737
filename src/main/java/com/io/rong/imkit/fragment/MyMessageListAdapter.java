package com.io.rong.imkit.fragment;

import io.rong.imkit.conversation.MessageListAdapter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;

/**
 * The chat screens' message list; item clicks go to the fragment, which plays voice messages.
 */
public class MyMessageListAdapter extends MessageListAdapter {
    public MyMessageListAdapter(IViewProviderListener<UiMessage> listener) {
        super(listener);
    }
}
