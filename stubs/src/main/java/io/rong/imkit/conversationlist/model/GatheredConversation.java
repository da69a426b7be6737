// Stand-in for the RongCloud IM SDK's io.rong.imkit.conversationlist.model.GatheredConversation (the
// SDK is not served by the registry): one row standing for all conversations of a gathered type.
package io.rong.imkit.conversationlist.model;

import android.content.Context;

import io.rong.imlib.model.Conversation;

public class GatheredConversation extends BaseUiConversation {
    public Conversation.ConversationType mGatheredType;

    public GatheredConversation(Context context, Conversation conversation) {
        super(context, conversation);
        mGatheredType = conversation.getConversationType();
    }
}
