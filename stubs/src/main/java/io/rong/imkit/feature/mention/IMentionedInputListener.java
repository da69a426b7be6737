// Stand-in for the RongCloud IM SDK's io.rong.imkit.feature.mention.IMentionedInputListener (the SDK
// is not served by the registry): told when "@" is typed in a group's input.
package io.rong.imkit.feature.mention;

import io.rong.imlib.model.Conversation;

public interface IMentionedInputListener {
    boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
}
