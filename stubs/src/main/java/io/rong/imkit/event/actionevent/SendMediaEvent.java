// Stand-in for the RongCloud IM SDK's io.rong.imkit.event.actionevent.SendMediaEvent (the SDK is not
// served by the registry): a media message is being sent (ATTACH), uploading (PROGRESS), was sent (SUCCESS), failed (ERROR) or was cancelled (CANCEL).
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Message;

public class SendMediaEvent {
    private final Message message;
    public static final int ATTACH = 0;
    public static final int PROGRESS = 1;
    public static final int SUCCESS = 2;
    public static final int ERROR = 3;
    public static final int CANCEL = 4;
    private int event = SUCCESS;

    public SendMediaEvent(int event, Message message) {
        this(message);
        this.event = event;
    }

    public int getEvent() {
        return event;
    }

    public SendMediaEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
