// Stand-in for the RongCloud IM SDK's io.rong.imkit.conversationlist.model.GroupConversation (the SDK is not
// served by the registry): a group chat's row in the conversation list.
package io.rong.imkit.conversationlist.model;

import android.content.Context;

import io.rong.imlib.model.Conversation;

public class GroupConversation extends BaseUiConversation {
    public GroupConversation(Context context, Conversation conversation) {
        super(context, conversation);
    }
}
