// Stand-in for the RongCloud IM SDK's io.rong.imkit.event.actionevent.MessageEventListener (the
// SDK is not served by the registry): told by IMCenter of what happens to messages.
package io.rong.imkit.event.actionevent;

public interface MessageEventListener {
    default void onSendMessage(SendEvent event) {
    }

    default void onSendMediaMessage(SendMediaEvent event) {
    }

    default void onDownloadMessage(DownloadEvent event) {
    }

    default void onDeleteMessage(DeleteEvent event) {
    }

    default void onRecallEvent(RecallEvent event) {
    }

    default void onRefreshEvent(RefreshEvent event) {
    }

    default void onInsertMessage(InsertEvent event) {
    }

    default void onClearMessages(ClearEvent event) {
    }
}
