// Stand-in for the RongCloud IM SDK's io.rong.imkit.event.actionevent.DownloadEvent (the SDK is not
// served by the registry): a media message finished downloading (SUCCESS) or is downloading (PROGRESS).
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Message;

public class DownloadEvent {
    private final Message message;
    public static final int START = 0;
    public static final int SUCCESS = 1;
    public static final int PROGRESS = 2;
    public static final int ERROR = 3;
    private int event = SUCCESS;

    public DownloadEvent(int event, Message message) {
        this(message);
        this.event = event;
    }

    public int getEvent() {
        return event;
    }

    public DownloadEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
