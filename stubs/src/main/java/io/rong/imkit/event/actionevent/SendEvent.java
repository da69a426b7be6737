// Stand-in for the RongCloud IM SDK's io.rong.imkit.event.actionevent.SendEvent (the SDK is not
// served by the registry): a message is being sent (event ATTACH), was sent (SUCCESS) or failed (ERROR).
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Message;

public class SendEvent {
    private final Message message;
    public static final int ATTACH = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;
    private int event = SUCCESS;

    public SendEvent(int event, Message message) {
        this(message);
        this.event = event;
    }

    public int getEvent() {
        return event;
    }

    public SendEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
