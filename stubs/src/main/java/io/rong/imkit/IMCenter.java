// Stand-in for the RongCloud IM SDK's io.rong.imkit.IMCenter (the SDK is not served by the
// registry): the kit's entry point. It sends through the local store (RongIMClient), runs the
// app's MessageInterceptor / OnSendMessageListener first, and hands each sent, received or changed
// message to the listeners the screens registered (conversation list, open conversation, unread).
package io.rong.imkit;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.config.OnSendMessageListener;
import io.rong.imkit.event.actionevent.ClearEvent;
import io.rong.imkit.event.actionevent.DeleteEvent;
import io.rong.imkit.event.actionevent.InsertEvent;
import io.rong.imkit.event.actionevent.MessageEventListener;
import io.rong.imkit.event.actionevent.SendEvent;
import io.rong.imkit.event.actionevent.SendMediaEvent;
import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class IMCenter {
    private static final IMCenter INSTANCE = new IMCenter();
    private static Context context;

    private final List<RongIMClient.OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<RongIMClient.ConnectionStatusListener> connectionListeners = new CopyOnWriteArrayList<>();
    /**
     * These four kinds of listener are kept but never called in this stub, while RongCloud's kit
     * calls them when the server reports such events.
     */
    private final List<RongIMClient.ConversationStatusListener> conversationStatusListeners = new CopyOnWriteArrayList<>();
    private final List<RongIMClient.ReadReceiptListener> readReceiptListeners = new CopyOnWriteArrayList<>();
    private final List<RongIMClient.SyncConversationReadStatusListener> syncReadListeners = new CopyOnWriteArrayList<>();
    private final List<RongIMClient.OnRecallMessageListener> recallListeners = new CopyOnWriteArrayList<>();
    private final List<ConversationEventListener> conversationEventListeners = new CopyOnWriteArrayList<>();
    private final List<MessageEventListener> messageEventListeners = new CopyOnWriteArrayList<>();
    private MessageInterceptor messageInterceptor;
    private OnSendMessageListener sendMessageListener;

    private IMCenter() {
        RongIMClient.getInstance().addStoreListener(new RongIMClient.StoreListener() {
            @Override
            public void onSent(Message message) {
                if (messageInterceptor != null) {
                    messageInterceptor.interceptOnSentMessage(message);
                }
                if (sendMessageListener != null) {
                    sendMessageListener.onSent(message, null);
                }
                for (MessageEventListener l : messageEventListeners) {
                    l.onSendMessage(new SendEvent(SendEvent.SUCCESS, message));
                }
                UnReadMessageManager.getInstance().refresh();
            }

            @Override
            public void onReceived(Message message) {
                if (messageInterceptor != null && messageInterceptor.interceptReceivedMessage(message, 0, false, false)) {
                    return;
                }
                for (RongIMClient.OnReceiveMessageWrapperListener l : receiveListeners) {
                    l.onReceived(message, 0, false, false);
                }
                UnReadMessageManager.getInstance().refresh();
            }

            @Override
            public void onChanged(Conversation.ConversationType type, String targetId) {
                for (ConversationEventListener l : conversationEventListeners) {
                    l.onClearedUnreadStatus(type, targetId);
                }
                UnReadMessageManager.getInstance().refresh();
            }
        });
    }

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    /**
     * enablePush is ignored here, so no push is set up, unlike RongCloud's kit, where it turns
     * push on.
     */
    public static void init(Context ctx, String appKey, boolean enablePush) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        RongIMClient.init(context, appKey);
    }

    public Context getContext() {
        return context;
    }

    /**
     * timeLimit is ignored here, while RongCloud's kit uses it as a connect timeout in seconds and
     * keeps retrying when it is zero or less.
     */
    public void connect(String token, int timeLimit, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
        tellConnectionStatus();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
        tellConnectionStatus();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
        tellConnectionStatus();
    }

    private void tellConnectionStatus() {
        RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIMClient.getInstance().getCurrentConnectionStatus();
        RongIMClient.onMain(() -> {
            for (RongIMClient.ConnectionStatusListener l : connectionListeners) {
                l.onChanged(status);
            }
        });
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void setMessageInterceptor(MessageInterceptor interceptor) {
        messageInterceptor = interceptor;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /** Runs the app's interceptor and send listener; null means the message is not sent. */
    private Message beforeSend(Message message) {
        if (messageInterceptor != null && messageInterceptor.interceptOnSendMessage(message)) {
            return null;
        }
        if (sendMessageListener != null && sendMessageListener != messageInterceptor) {
            return sendMessageListener.onSend(message);
        }
        return message;
    }

    public void sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final Message toSend = beforeSend(message);
        if (toSend == null) {
            return;
        }
        RongIMClient.getInstance().sendMessage(toSend, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                for (MessageEventListener l : messageEventListeners) {
                    l.onSendMessage(new SendEvent(SendEvent.ATTACH, m));
                }
                if (callback != null) {
                    callback.onAttached(m);
                }
            }

            @Override
            public void onSuccess(Message m) {
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                for (MessageEventListener l : messageEventListeners) {
                    l.onSendMessage(new SendEvent(SendEvent.ERROR, m));
                }
                if (callback != null) {
                    callback.onError(m, errorCode);
                }
            }
        });
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMediaMessageCallbackWithUploader callback) {
        final Message toSend = beforeSend(message);
        if (toSend == null) {
            return;
        }
        RongIMClient.getInstance().sendMediaMessage(toSend, pushContent, pushData, new IRongCallback.ISendMediaMessageCallbackWithUploader() {
            @Override
            public void onAttached(Message m, IRongCallback.MediaMessageUploader uploader) {
                for (MessageEventListener l : messageEventListeners) {
                    l.onSendMediaMessage(new SendMediaEvent(SendMediaEvent.ATTACH, m));
                }
                if (callback != null) {
                    callback.onAttached(m, uploader);
                } else {
                    uploader.success(null);
                }
            }

            @Override
            public void onProgress(Message m, int progress) {
                if (callback != null) {
                    callback.onProgress(m, progress);
                }
            }

            @Override
            public void onSuccess(Message m) {
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                for (MessageEventListener l : messageEventListeners) {
                    l.onSendMediaMessage(new SendMediaEvent(SendMediaEvent.ERROR, m));
                }
                if (callback != null) {
                    callback.onError(m, errorCode);
                }
            }

            @Override
            public void onCanceled(Message m) {
                for (MessageEventListener l : messageEventListeners) {
                    l.onSendMediaMessage(new SendMediaEvent(SendMediaEvent.CANCEL, m));
                }
                if (callback != null) {
                    callback.onCanceled(m);
                }
            }
        });
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId, Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime, final RongIMClient.ResultCallback<Message> callback) {
        if (messageInterceptor != null && messageInterceptor.interceptOnInsertIncomingMessage(type, targetId, senderId, receivedStatus, content, sentTime)) {
            return;
        }
        RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderId, receivedStatus, content, sentTime, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                for (MessageEventListener l : messageEventListeners) {
                    l.onInsertMessage(new InsertEvent(message));
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content, long sentTime, final RongIMClient.ResultCallback<Message> callback) {
        if (messageInterceptor != null && messageInterceptor.interceptOnInsertOutgoingMessage(type, targetId, sentStatus, content, sentTime)) {
            return;
        }
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, sentTime, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                for (MessageEventListener l : messageEventListeners) {
                    l.onInsertMessage(new InsertEvent(message));
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, callback);
        RongIMClient.onMain(() -> {
            for (MessageEventListener l : messageEventListeners) {
                l.onDeleteMessage(new DeleteEvent(type, targetId, messageIds));
            }
        });
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
        RongIMClient.onMain(() -> {
            for (MessageEventListener l : messageEventListeners) {
                l.onClearMessages(new ClearEvent(type, targetId));
            }
            for (ConversationEventListener l : conversationEventListeners) {
                l.onClearedMessage(type, targetId);
            }
        });
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
        RongIMClient.onMain(() -> {
            for (ConversationEventListener l : conversationEventListeners) {
                l.onConversationRemoved(type, targetId);
            }
        });
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId, Conversation.ConversationNotificationStatus status, RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    public void addOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener l) {
        receiveListeners.add(l);
    }

    public void removeOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener l) {
        receiveListeners.remove(l);
    }

    public void addConnectionStatusListener(RongIMClient.ConnectionStatusListener l) {
        connectionListeners.add(l);
    }

    public void removeConnectionStatusListener(RongIMClient.ConnectionStatusListener l) {
        connectionListeners.remove(l);
    }

    public void addConversationStatusListener(RongIMClient.ConversationStatusListener l) {
        conversationStatusListeners.add(l);
    }

    public void removeConversationStatusListener(RongIMClient.ConversationStatusListener l) {
        conversationStatusListeners.remove(l);
    }

    public void addReadReceiptListener(RongIMClient.ReadReceiptListener l) {
        readReceiptListeners.add(l);
    }

    public void removeReadReceiptListener(RongIMClient.ReadReceiptListener l) {
        readReceiptListeners.remove(l);
    }

    public void addSyncConversationReadStatusListener(RongIMClient.SyncConversationReadStatusListener l) {
        syncReadListeners.add(l);
    }

    public void removeSyncConversationReadStatusListeners(RongIMClient.SyncConversationReadStatusListener l) {
        syncReadListeners.remove(l);
    }

    public void addOnRecallMessageListener(RongIMClient.OnRecallMessageListener l) {
        recallListeners.add(l);
    }

    public void removeOnRecallMessageListener(RongIMClient.OnRecallMessageListener l) {
        recallListeners.remove(l);
    }

    public void addConversationEventListener(ConversationEventListener l) {
        conversationEventListeners.add(l);
    }

    public void removeConversationEventListener(ConversationEventListener l) {
        conversationEventListeners.remove(l);
    }

    public void addMessageEventListener(MessageEventListener l) {
        messageEventListeners.add(l);
    }

    public void removeMessageEventListener(MessageEventListener l) {
        messageEventListeners.remove(l);
    }
}
