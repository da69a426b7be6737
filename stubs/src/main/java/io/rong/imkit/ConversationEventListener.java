// Stand-in for the RongCloud IM SDK's io.rong.imkit.ConversationEventListener (the SDK is not
// served by the registry): told by IMCenter when conversations are cleared, removed or drafted.
package io.rong.imkit;

import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Message;

public interface ConversationEventListener {
    default void onSaveDraft(Conversation.ConversationType type, String targetId, String content) {
    }

    default void onSaveDraft(ConversationIdentifier identifier, String content) {
    }

    default void onClearedMessage(Conversation.ConversationType type, String targetId) {
    }

    default void onClearedMessage(ConversationIdentifier identifier) {
    }

    default void onClearedUnreadStatus(Conversation.ConversationType type, String targetId) {
    }

    default void onClearedUnreadStatus(ConversationIdentifier identifier) {
    }

    default void onConversationRemoved(Conversation.ConversationType type, String targetId) {
    }

    default void onClearConversations(Conversation.ConversationType... types) {
    }

    default void onOperationFailed(RongIMClient.ErrorCode code) {
    }

    default void onMessageReceivedStatusChange(int messageId, Conversation.ConversationType type, String targetId, Message.ReceivedStatus status) {
    }

    default void onChannelChange(String targetId, String channelId, IRongCoreEnum.UltraGroupChannelType type) {
    }

    default void onChannelDelete(String targetId, String channelId) {
    }

    default void onChannelKicked(String targetId, String channelId, String reason) {
    }
}
