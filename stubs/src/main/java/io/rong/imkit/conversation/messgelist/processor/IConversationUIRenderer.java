// Stand-in for the RongCloud IM SDK's
// io.rong.imkit.conversation.messgelist.processor.IConversationUIRenderer (the SDK is not served by
// the registry): a part of the conversation screen that may take the back key (true).
package io.rong.imkit.conversation.messgelist.processor;

public interface IConversationUIRenderer {
    boolean onBackPressed();
}
