// Stand-in for the RongCloud IM SDK's io.rong.imkit.conversationlist.model.SingleConversation (the SDK is not
// served by the registry): a private chat's row in the conversation list.
package io.rong.imkit.conversationlist.model;

import android.content.Context;

import io.rong.imlib.model.Conversation;

public class SingleConversation extends BaseUiConversation {
    public SingleConversation(Context context, Conversation conversation) {
        super(context, conversation);
    }
}
