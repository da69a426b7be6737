// Stand-in for the RongCloud IM SDK's io.rong.imkit.event.actionevent.InsertEvent (the SDK is not
// served by the registry): a message was inserted into a conversation.
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Message;

public class InsertEvent {
    private final Message message;

    public InsertEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
