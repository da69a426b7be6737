// Stand-in for the RongCloud IM SDK's io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel
// (the SDK is not served by the registry): the open conversation's messages, oldest first. It loads
// them from the local store and adds each message sent, received or inserted in this conversation.
package io.rong.imkit.conversation.messgelist.viewmodel;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.event.actionevent.ClearEvent;
import io.rong.imkit.event.actionevent.DeleteEvent;
import io.rong.imkit.event.actionevent.InsertEvent;
import io.rong.imkit.event.actionevent.MessageEventListener;
import io.rong.imkit.event.actionevent.RefreshEvent;
import io.rong.imkit.event.actionevent.SendEvent;
import io.rong.imkit.event.actionevent.SendMediaEvent;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class MessageViewModel {
    public interface OnChange {
        void onChanged(List<UiMessage> messages);
    }

    private final List<UiMessage> uiMessages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Conversation.ConversationType conversationType;
    private String targetId;
    private OnChange onChange;

    private final MessageEventListener messageEventListener = new MessageEventListener() {
        @Override
        public void onSendMessage(SendEvent event) {
            upsert(event.getMessage());
        }

        @Override
        public void onSendMediaMessage(SendMediaEvent event) {
            upsert(event.getMessage());
        }

        @Override
        public void onInsertMessage(InsertEvent event) {
            upsert(event.getMessage());
        }

        @Override
        public void onRefreshEvent(RefreshEvent event) {
            upsert(event.getMessage());
        }

        @Override
        public void onDeleteMessage(DeleteEvent event) {
            reload();
        }

        @Override
        public void onClearMessages(ClearEvent event) {
            reload();
        }
    };

    private final RongIMClient.OnReceiveMessageWrapperListener receiveListener = new RongIMClient.OnReceiveMessageWrapperListener() {
        @Override
        public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
            upsert(message);
            return false;
        }
    };

    public void bindConversation(Conversation.ConversationType type, String targetId, OnChange onChange) {
        this.conversationType = type;
        this.targetId = targetId;
        this.onChange = onChange;
        IMCenter.getInstance().addMessageEventListener(messageEventListener);
        IMCenter.getInstance().addOnReceiveMessageListener(receiveListener);
        reload();
    }

    public void onDestroy() {
        IMCenter.getInstance().removeMessageEventListener(messageEventListener);
        IMCenter.getInstance().removeOnReceiveMessageListener(receiveListener);
    }

    public Conversation.ConversationType getCurConversationType() {
        return conversationType;
    }

    public String getCurTargetId() {
        return targetId;
    }

    public List<UiMessage> getUiMessages() {
        return uiMessages;
    }

    private void reload() {
        // All stored messages are fetched in one call with a count of Integer.MAX_VALUE, while the
        // SDK's view model loads them page by page as the list scrolls; a failed load is ignored
        // here.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                uiMessages.clear();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    uiMessages.add(new UiMessage(messages.get(i)));
                }
                changed();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
    }

    private void upsert(Message message) {
        if (message == null || message.getConversationType() != conversationType || targetId == null || !targetId.equals(message.getTargetId())) {
            return;
        }
        for (UiMessage ui : uiMessages) {
            if (ui.getMessage().getMessageId() == message.getMessageId()) {
                ui.setMessage(message);
                changed();
                return;
            }
        }
        uiMessages.add(new UiMessage(message));
        changed();
    }

    private void changed() {
        if (onChange == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onChange.onChanged(uiMessages);
        } else {
            handler.post(() -> onChange.onChanged(uiMessages));
        }
    }

    /**
     * The argument is ignored and the whole list is reported as changed, while the SDK updates
     * just that message's row.
     */
    public void refreshSingleMessage(UiMessage message) {
        changed();
    }

    public boolean onBackPressed() {
        return false;
    }
}
