// Stand-in for a class of the RongCloud IM SDK's io.rong.imkit package (the SDK is not served by
// the registry) that holds the default bodies of ConversationEventListener's methods, which
// HuihuaManagerHelp calls by this name. The defaults do nothing.
package io.rong.imkit;

import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Message;

public class a_2 {
    public static void a(ConversationEventListener l, String targetId, String channelId, IRongCoreEnum.UltraGroupChannelType type) {
    }

    public static void b(ConversationEventListener l, String targetId, String channelId) {
    }

    public static void c(ConversationEventListener l, String targetId, String channelId, String reason) {
    }

    public static void d(ConversationEventListener l, ConversationIdentifier identifier) {
    }

    public static void e(ConversationEventListener l, ConversationIdentifier identifier) {
    }

    public static void f(ConversationEventListener l, int messageId, Conversation.ConversationType type, String targetId, Message.ReceivedStatus status) {
    }

    public static void g(ConversationEventListener l, ConversationIdentifier identifier, String content) {
    }
}
