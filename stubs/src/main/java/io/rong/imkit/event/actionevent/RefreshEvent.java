// Stand-in for the RongCloud IM SDK's io.rong.imkit.event.actionevent.RefreshEvent (the SDK is not
// served by the registry): a message changed and its row is redrawn.
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Message;

public class RefreshEvent {
    private final Message message;

    public RefreshEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
