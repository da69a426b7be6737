// Stand-in for the RongCloud IM SDK's io.rong.imkit.config.ConversationListBehaviorListener (the
// SDK is not served by the registry): lets the app take a click on a conversation row (true).
package io.rong.imkit.config;

import android.content.Context;
import android.view.View;

import io.rong.imkit.conversationlist.model.BaseUiConversation;

public interface ConversationListBehaviorListener {
    boolean onConversationClick(Context context, View view, BaseUiConversation conversation);
}
