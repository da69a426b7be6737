// Stand-in for the RongCloud IM SDK's io.rong.message.MessageHandler (the SDK is not served by the
// registry): named by a content's @MessageTag, it prepares a message before it is sent
// (encodeMessage) and after its content is rebuilt from the wire (decodeMessage).
package io.rong.message;

import android.content.Context;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class MessageHandler<T extends MessageContent> {
    private final Context context;

    public MessageHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void encodeMessage(Message message) {
    }

    public void decodeMessage(Message message, T content) {
    }
}
