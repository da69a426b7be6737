// Stand-in for the RongCloud IM SDK's io.rong.imlib.RongIMClient (the SDK is not served by the
// registry). The cloud is not rebuilt: this keeps the messages in a local store on this device, one
// store for each user connected, so each account lists only its own; so are the conversations' settings
// (top, mute, draft) and the blacklist kept for each user.
// A message that is sent is stored and handed to the store's listeners (the kit's IMCenter hands
// it on to the conversation list and the open conversation); conversations are built from the
// stored messages. connect() takes the token as the current user's id, since no server resolves it.
// A message from the server for a user this device is not connected as is kept, as the cloud keeps it,
// and received when that user connects; so is a private message's copy for its peer, and a group message's
// for each other member of the group (setGroupMembers: the members as the server holds them).
// Callbacks and events reach the app on the main thread, as the SDK hands them there (onMain).
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationStatus;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.RemoteHistoryMsgOption;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.MessageHandler;
import io.rong.message.RecallNotificationMessage;

public class RongIMClient {
    public enum ErrorCode {
        UNKNOWN(-1, "unknown"), PARAMETER_ERROR(33003, "parameter error"),
        RC_MSG_SEND_FAIL(30001, "send failed"), RC_CONNECTION_UNAVAILABLE(30002, "not connected");
        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT, RC_CONN_TOKEN_EXPIRE, RC_CONNECTION_EXIST
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus code);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1), CONNECTED(0), CONNECTING(1), UNCONNECTED(2),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3), TOKEN_INCORRECT(4), SERVER_INVALID(5),
            SIGN_OUT(12), SUSPEND(13), TIMEOUT(14);
            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface ConversationStatusListener {
        void onStatusChanged(ConversationStatus[] conversationStatuses);
    }

    public interface ReadReceiptListener {
        void onReadReceiptReceived(Message message);

        void onMessageReceiptRequest(Conversation.ConversationType type, String targetId, String messageUId);

        void onMessageReceiptResponse(Conversation.ConversationType type, String targetId, String messageUId, HashMap<String, Long> respondUserIdList);
    }

    public interface SyncConversationReadStatusListener {
        void onSyncConversationReadStatus(Conversation.ConversationType type, String targetId);
    }

    public interface OnRecallMessageListener {
        boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    /** Told of every change of the local store; the kit's IMCenter listens here. */
    public interface StoreListener {
        void onSent(Message message);

        void onReceived(Message message);

        void onChanged(Conversation.ConversationType type, String targetId);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static Context context;
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new LinkedHashMap<>();
    private static TypingStatusListener typingStatusListener;
    private static OnReceiveMessageWrapperListener receiveListener;
    private static ConnectionStatusListener connectionStatusListener;
    private static Function<String, List<String>> groupMembers = id -> Collections.emptyList(); // a group's members, as the server holds them

    private final Map<String, List<Message>> stores = new HashMap<>(); // user id -> that user's messages
    private volatile List<Message> messages = new ArrayList<>(); // the connected user's store
    private final Map<String, Map<String, Conversation>> settingStores = new HashMap<>(); // user id -> that user's conversation settings
    private volatile Map<String, Conversation> settings = new HashMap<>(); // the connected user's
    private final Map<String, Set<String>> blacklists = new HashMap<>(); // user id -> that user's blacklist
    private volatile Set<String> blacklist = new HashSet<>(); // the connected user's
    private final List<StoreListener> storeListeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<Message>> kept = new HashMap<>(); // user id -> messages waiting for that user
    private int nextMessageId = 1;
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus connectionStatus = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The app key is ignored here and only the context is kept, unlike the SDK, which needs the
     * key to reach its server.
     */
    public static void init(Context ctx, String appKey) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) {
            messageTypes.put(tag.value(), type);
        }
    }

    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) {
            registerMessageType(type);
        }
    }

    public static void connect(String token, ConnectCallback callback) {
        List<Message> waiting;
        synchronized (INSTANCE.kept) {
            // Any token connects, so onError and the token error codes are never reached here,
            // whereas the SDK's server rejects a wrong or expired token.
            INSTANCE.currentUserId = token;
            INSTANCE.messages = INSTANCE.stores.computeIfAbsent(token, k -> new ArrayList<>());
            INSTANCE.settings = INSTANCE.settingStores.computeIfAbsent(token, k -> new HashMap<>());
            INSTANCE.blacklist = INSTANCE.blacklists.computeIfAbsent(token, k -> new HashSet<>());
            if (callback != null) {
                onMain(() -> callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS));
            }
            INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            waiting = INSTANCE.kept.remove(token);
        }
        if (callback != null) {
            onMain(() -> callback.onSuccess(token));
        }
        for (Message m : waiting == null ? Collections.<Message>emptyList() : waiting) {
            INSTANCE.receive(m);
        }
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        // The listener is stored but never called here, because no typing status ever arrives; the
        // SDK calls it when a peer starts or stops typing.
        typingStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** Where the cloud finds a group's members (the backend stand-in holds the groups and sets it). */
    public static void setGroupMembers(Function<String, List<String>> members) {
        groupMembers = members;
    }

    public void addStoreListener(StoreListener listener) {
        storeListeners.add(listener);
    }

    public void removeStoreListener(StoreListener listener) {
        storeListeners.remove(listener);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return connectionStatus;
    }

    public void disconnect() {
        synchronized (kept) {
            setStatus(ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
        }
    }

    public void logout() {
        synchronized (kept) {
            currentUserId = null;
            setStatus(ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
        }
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        connectionStatus = status;
        if (connectionStatusListener != null) {
            onMain(() -> connectionStatusListener.onChanged(status));
        }
    }

    // ---- sending ----

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData go unused here; in the SDK they give the text and data of the
        // push notification that an offline receiver gets.
        attach(message);
        if (callback != null) {
            onMain(() -> callback.onAttached(message));
        }
        if (currentUserId == null) {
            markFailed(message);
            if (callback != null) {
                onMain(() -> callback.onError(message, ErrorCode.RC_CONNECTION_UNAVAILABLE));
            }
            return;
        }
        deliver(message);
        if (callback != null) {
            onMain(() -> callback.onSuccess(message));
        }
    }

    public void sendMessage(Message message, String pushContent, String pushData, final ResultCallback<Message> callback) {
        sendMessage(message, pushContent, pushData, callback == null ? null : new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
            }

            @Override
            public void onSuccess(Message m) {
                callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    /** The app uploads the file through the uploader handed to onAttached; the message goes out when it reports success. */
    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallbackWithUploader callback) {
        // As in sendMessage, pushContent and pushData are ignored here, though the SDK uses them
        // for the push notification.
        attach(message);
        IRongCallback.MediaMessageUploader uploader = new IRongCallback.MediaMessageUploader(this, message, callback);
        if (callback != null) {
            onMain(() -> callback.onAttached(message, uploader));
        } else {
            uploader.success(null);
        }
    }

    private void attach(Message message) {
        synchronized (messages) {
            message.setMessageId(nextMessageId++);
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSenderUserId(currentUserId);
            message.setSentTime(System.currentTimeMillis());
            message.setSentStatus(Message.SentStatus.SENDING);
            // The SDK's UId comes from the server once the message has gone out; here it is made
            // at once from the local message id.
            message.setUId("local-" + message.getMessageId());
            messages.add(message);
        }
        MessageHandler handler = handlerOf(message.getContent());
        if (handler != null) {
            handler.encodeMessage(message);
        }
    }

    void deliver(Message message) {
        message.setSentStatus(Message.SentStatus.SENT);
        Conversation.ConversationType type = message.getConversationType();
        List<String> to = type == Conversation.ConversationType.PRIVATE ? Collections.singletonList(message.getTargetId())
                : type == Conversation.ConversationType.GROUP ? groupMembers.apply(message.getTargetId()) : Collections.<String>emptyList();
        for (String id : to) {
            if (Objects.equals(message.getSenderUserId(), id)) {
                continue;
            }
            Message copy = Message.obtain(type == Conversation.ConversationType.GROUP ? message.getTargetId() : message.getSenderUserId(), type, message.getContent());
            copy.setSenderUserId(message.getSenderUserId());
            copy.setSentTime(message.getSentTime());
            receive(id, copy); // the peer's or each other member's copy, as the cloud hands it on
        }
        onMain(() -> {
            for (StoreListener l : storeListeners) {
                l.onSent(message);
            }
        });
    }

    void markFailed(Message message) {
        message.setSentStatus(Message.SentStatus.FAILED);
        notifyChanged(message.getConversationType(), message.getTargetId());
    }

    public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp) {
        // Only this device's copies of the conversation's received messages are marked read, and
        // the timestamp is ignored; the SDK also sends a read receipt that reaches the peer.
        clearMessagesUnreadStatus(type, targetId, null);
    }

    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
        // Typing status goes to the peer's device; nobody here is typing back.
    }

    // ---- receiving ----

    /**
     * A message arriving for this user: its content crosses the wire as bytes and is rebuilt from
     * them through its registered type, then it is stored and handed to the listeners.
     */
    public Message receive(Message message) {
        synchronized (messages) {
            message.setMessageId(nextMessageId++);
        }
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        if (message.getReceivedTime() == 0) {
            message.setReceivedTime(System.currentTimeMillis());
        }
        if (message.getSentTime() == 0) {
            message.setSentTime(message.getReceivedTime());
        }
        MessageContent content = decode(message.getContent());
        message.setContent(content);
        MessageHandler handler = handlerOf(content);
        if (handler != null) {
            handler.decodeMessage(message, content);
        }
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        if (tag == null || (tag.flag() & MessageTag.ISPERSISTED) != 0) {
            synchronized (messages) {
                messages.add(message);
            }
        }
        onMain(() -> {
            // left is always 0 and offline always false here, even for messages kept until the
            // user connects; the SDK reports how many messages of a batch remain and flags
            // messages that waited while the user was offline.
            if (receiveListener != null && receiveListener.onReceived(message, 0, false, false)) {
                return;
            }
            for (StoreListener l : storeListeners) {
                l.onReceived(message);
            }
        });
        return message;
    }

    /** A message from the server for this user: received now when this device is connected as them, else kept
     *  until they connect. */
    public void receive(String userId, Message message) {
        synchronized (kept) {
            if (!userId.equals(currentUserId) || connectionStatus != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                kept.computeIfAbsent(userId, k -> new ArrayList<>()).add(message);
                return;
            }
        }
        receive(message);
    }

    /** Rebuilds a content from its encoded bytes through the class registered for its tag. */
    public static MessageContent decode(MessageContent content) {
        if (content == null) {
            return null;
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        Class<? extends MessageContent> type = tag == null ? null : messageTypes.get(tag.value());
        if (type == null) {
            type = content.getClass();
        }
        try {
            Constructor<? extends MessageContent> c = type.getConstructor(byte[].class);
            return c.newInstance((Object) content.encode());
        } catch (ReflectiveOperationException e) {
            return content;
        }
    }

    @SuppressWarnings("unchecked")
    private static MessageHandler handlerOf(MessageContent content) {
        if (content == null || context == null) {
            return null;
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag == null || tag.messageHandler() == MessageHandler.class) {
            return null;
        }
        try {
            return tag.messageHandler().getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId, Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setReceivedStatus(receivedStatus == null ? new Message.ReceivedStatus(0) : receivedStatus);
        message.setSentTime(sentTime);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setReceivedTime(System.currentTimeMillis());
        synchronized (messages) {
            message.setMessageId(nextMessageId++);
            messages.add(message);
        }
        notifyChanged(type, targetId);
        if (callback != null) {
            onMain(() -> callback.onSuccess(message));
        }
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(currentUserId);
        message.setSentStatus(sentStatus);
        message.setSentTime(sentTime);
        message.setMessageDirection(Message.MessageDirection.SEND);
        synchronized (messages) {
            message.setMessageId(nextMessageId++);
            messages.add(message);
        }
        notifyChanged(type, targetId);
        if (callback != null) {
            onMain(() -> callback.onSuccess(message));
        }
    }

    private void notifyChanged(Conversation.ConversationType type, String targetId) {
        onMain(() -> {
            for (StoreListener l : storeListeners) {
                l.onChanged(type, targetId);
            }
        });
    }

    /** As the SDK does, callbacks and events reach the app on the main thread: at once when called
     *  there, else posted to it in the order they come. */
    public static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    // ---- messages ----

    private static boolean same(Message m, Conversation.ConversationType type, String targetId) {
        return m.getConversationType() == type && m.getTargetId() != null && m.getTargetId().equals(targetId);
    }

    /** Messages of a conversation older than oldestMessageId (-1: the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        List<Message> list = new ArrayList<>();
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
                Message m = messages.get(i);
                if (same(m, type, targetId) && (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId)
                        && (objectName == null || objectName.equals(m.getObjectName()))) {
                    list.add(m);
                }
            }
        }
        if (callback != null) {
            onMain(() -> callback.onSuccess(list));
        }
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, null, oldestMessageId, count, callback);
    }

    /** No cloud keeps a history here: the page is served from the messages on this device. */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, RemoteHistoryMsgOption option, ResultCallback<List<Message>> callback) {
        List<Message> list = new ArrayList<>();
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message m = messages.get(i);
                if (same(m, type, targetId) && (option.getDataTime() <= 0 || m.getSentTime() < option.getDataTime())) {
                    list.add(m);
                }
            }
        }
        List<Message> page = option.getCount() > 0 && list.size() > option.getCount() ? new ArrayList<>(list.subList(0, option.getCount())) : list;
        if (callback != null) {
            onMain(() -> callback.onSuccess(page));
        }
    }

    public Message getMessage(int messageId) {
        synchronized (messages) {
            for (Message m : messages) {
                if (m.getMessageId() == messageId) {
                    return m;
                }
            }
        }
        return null;
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        List<Message> removed = new ArrayList<>();
        synchronized (messages) {
            for (int id : messageIds) {
                Message m = getMessage(id);
                if (m != null) {
                    messages.remove(m);
                    removed.add(m);
                }
            }
        }
        for (Message m : removed) {
            notifyChanged(m.getConversationType(), m.getTargetId());
        }
        if (callback != null) {
            onMain(() -> callback.onSuccess(!removed.isEmpty()));
        }
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (same(messages.get(i), type, targetId)) {
                    messages.remove(i);
                }
            }
        }
        notifyChanged(type, targetId);
        if (callback != null) {
            onMain(() -> callback.onSuccess(true));
        }
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, ResultCallback<Boolean> callback) {
        Message m = getMessage(messageId);
        if (m != null) {
            m.setReceivedStatus(receivedStatus);
        }
        if (callback != null) {
            onMain(() -> callback.onSuccess(m != null));
        }
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (messages) {
            for (Message m : messages) {
                if (same(m, type, targetId) && m.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    m.getReceivedStatus().setRead();
                }
            }
        }
        notifyChanged(type, targetId);
        if (callback != null) {
            onMain(() -> callback.onSuccess(true));
        }
    }

    /** Matches the contents' searchable words, newest first; count 0 means all. As the SDK's search runs
     *  on its own thread, the answer comes back later on the main thread. */
    public void searchMessages(Conversation.ConversationType type, String targetId, String keyword, int count, long beginTime, ResultCallback<List<Message>> callback) {
        List<Message> list = new ArrayList<>();
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message m = messages.get(i);
                if (same(m, type, targetId) && (beginTime <= 0 || m.getSentTime() < beginTime) && matches(m, keyword)) {
                    list.add(m);
                    if (count > 0 && list.size() >= count) {
                        break;
                    }
                }
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(list));
        }
    }

    private static boolean matches(Message m, String keyword) {
        if (m.getContent() == null || keyword == null || keyword.isEmpty()) {
            return false;
        }
        List<String> words = m.getContent().getSearchableWord();
        if (words != null) {
            for (String w : words) {
                if (w != null && w.contains(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** One result per message of the given types that matches the keyword (the search screen merges a
     *  conversation's hits into one row): its conversation, carrying that message and its sent time. */
    public void searchConversations(String keyword, Conversation.ConversationType[] types, String[] objectNames, ResultCallback<List<SearchConversationResult>> callback) {
        List<SearchConversationResult> results = new ArrayList<>();
        for (Conversation c : buildConversations(types)) {
            synchronized (messages) {
                for (Message m : messages) {
                    if (same(m, c.getConversationType(), c.getTargetId()) && matches(m, keyword)
                            && (objectNames == null || objectNames.length == 0 || contains(objectNames, m.getObjectName()))) {
                        Conversation hit = Conversation.obtain(c.getConversationType(), c.getTargetId(), c.getConversationTitle());
                        hit.setPortraitUrl(c.getPortraitUrl());
                        hit.setLatestMessage(m.getContent());
                        hit.setLatestMessageId(m.getMessageId());
                        hit.setObjectName(m.getObjectName());
                        hit.setSentTime(m.getSentTime());
                        SearchConversationResult r = new SearchConversationResult();
                        r.setConversation(hit);
                        // Each hit counts 1 here, whereas the SDK gives one result per
                        // conversation, with the number of its matching messages as the match
                        // count.
                        r.setMatchCount(1);
                        results.add(r);
                    }
                }
            }
        }
        if (callback != null) {
            onMain(() -> callback.onSuccess(results));
        }
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }

    // ---- conversations ----

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    private Conversation settingsOf(Conversation.ConversationType type, String targetId) {
        Conversation s = settings.get(key(type, targetId));
        if (s == null) {
            s = Conversation.obtain(type, targetId, null);
            settings.put(key(type, targetId), s);
        }
        return s;
    }

    /** Conversations built from the stored messages, top ones first, then newest first. */
    public List<Conversation> buildConversations(Conversation.ConversationType... types) {
        Map<String, Conversation> map = new LinkedHashMap<>();
        synchronized (messages) {
            for (Message m : messages) {
                if (m.getConversationType() == null || (types != null && types.length > 0 && !containsType(types, m.getConversationType()))) {
                    continue;
                }
                String k = key(m.getConversationType(), m.getTargetId());
                Conversation c = map.get(k);
                if (c == null) {
                    Conversation s = settingsOf(m.getConversationType(), m.getTargetId());
                    c = Conversation.obtain(m.getConversationType(), m.getTargetId(), s.getConversationTitle());
                    c.setTop(s.isTop());
                    c.setNotificationStatus(s.getNotificationStatus());
                    c.setDraft(s.getDraft());
                    c.setPortraitUrl(s.getPortraitUrl());
                    map.put(k, c);
                }
                if (m.getSentTime() >= c.getSentTime()) {
                    c.setLatestMessage(m.getContent());
                    c.setLatestMessageId(m.getMessageId());
                    c.setObjectName(m.getObjectName());
                    c.setSenderUserId(m.getSenderUserId());
                    c.setSentStatus(m.getSentStatus());
                    c.setReceivedStatus(m.getReceivedStatus());
                    c.setSentTime(m.getSentTime());
                    c.setReceivedTime(m.getReceivedTime());
                }
                if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) {
                    c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
                }
            }
        }
        List<Conversation> list = new ArrayList<>(map.values());
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    private static boolean containsType(Conversation.ConversationType[] types, Conversation.ConversationType t) {
        for (Conversation.ConversationType x : types) {
            if (x == t) {
                return true;
            }
        }
        return false;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        if (callback != null) {
            onMain(() -> callback.onSuccess(buildConversations(types)));
        }
    }

    public void getConversationListByPage(ResultCallback<List<Conversation>> callback, long timeStamp, int count, Conversation.ConversationType... types) {
        List<Conversation> page = new ArrayList<>();
        for (Conversation c : buildConversations(types)) {
            if ((timeStamp <= 0 || c.getSentTime() < timeStamp) && (count <= 0 || page.size() < count)) {
                page.add(c);
            }
        }
        if (callback != null) {
            onMain(() -> callback.onSuccess(page));
        }
    }

    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        for (Conversation c : buildConversations(type)) {
            if (c.getTargetId().equals(targetId)) {
                return c;
            }
        }
        return null;
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        if (callback != null) {
            onMain(() -> callback.onSuccess(getConversation(type, targetId)));
        }
    }

    public int getTotalUnreadCount(Conversation.ConversationType... types) {
        int n = 0;
        for (Conversation c : buildConversations(types)) {
            n += c.getUnreadMessageCount();
        }
        return n;
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        // Unlike the SDK, which takes the conversation off the list but keeps its messages, this
        // deletes them, because a conversation here exists only while it has stored messages; its
        // top, mute and draft settings go with it.
        clearMessages(type, targetId, null);
        settings.remove(key(type, targetId));
        if (callback != null) {
            onMain(() -> callback.onSuccess(true));
        }
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        settingsOf(type, targetId).setTop(isTop);
        notifyChanged(type, targetId);
        if (callback != null) {
            onMain(() -> callback.onSuccess(true));
        }
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId, Conversation.ConversationNotificationStatus status, ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        settingsOf(type, targetId).setNotificationStatus(status);
        notifyChanged(type, targetId);
        if (callback != null) {
            onMain(() -> callback.onSuccess(status));
        }
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId, ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (callback != null) {
            onMain(() -> callback.onSuccess(settingsOf(type, targetId).getNotificationStatus()));
        }
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        settingsOf(type, targetId).setDraft(content);
        if (callback != null) {
            onMain(() -> callback.onSuccess(true));
        }
    }

    /** The title and portrait a conversation shows, as the user and group info caches give them. */
    public void setConversationTitle(Conversation.ConversationType type, String targetId, String title, String portraitUrl) {
        Conversation s = settingsOf(type, targetId);
        s.setConversationTitle(title);
        s.setPortraitUrl(portraitUrl);
    }

    // ---- blacklist ----

    public void addToBlacklist(String userId, OperationCallback callback) {
        // The blacklist lives only in this device's set, and deliver never checks it, so a blocked
        // user's messages still arrive; in the SDK the server holds the list and rejects them.
        blacklist.add(userId);
        if (callback != null) {
            onMain(() -> callback.onSuccess());
        }
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        blacklist.remove(userId);
        if (callback != null) {
            onMain(() -> callback.onSuccess());
        }
    }

    public boolean isInBlacklist(String userId) {
        return blacklist.contains(userId);
    }
}
