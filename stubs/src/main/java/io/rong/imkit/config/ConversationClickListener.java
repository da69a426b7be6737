// Stand-in for the RongCloud IM SDK's io.rong.imkit.config.ConversationClickListener (the SDK is
// not served by the registry): lets the app take a click on a link in a message (true).
package io.rong.imkit.config;

import android.content.Context;

import io.rong.imlib.model.Message;

public interface ConversationClickListener {
    boolean onMessageLinkClick(Context context, String link, Message message);
}
