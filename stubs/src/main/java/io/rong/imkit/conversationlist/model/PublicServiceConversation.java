// Stand-in for the RongCloud IM SDK's io.rong.imkit.conversationlist.model.PublicServiceConversation (the SDK is not
// served by the registry): a public service's row in the conversation list.
package io.rong.imkit.conversationlist.model;

import android.content.Context;

import io.rong.imlib.model.Conversation;

public class PublicServiceConversation extends BaseUiConversation {
    public PublicServiceConversation(Context context, Conversation conversation) {
        super(context, conversation);
    }
}
