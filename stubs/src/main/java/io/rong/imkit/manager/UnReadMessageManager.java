// Stand-in for the RongCloud IM SDK's io.rong.imkit.manager.UnReadMessageManager (the SDK is not
// served by the registry): tells its observers the unread count of the conversation types they
// watch, counted from the local store, whenever a message is sent, received or read (on the main thread).
package io.rong.imkit.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class UnReadMessageManager {
    public interface IUnReadMessageObserver {
        void onCountChanged(int count);
    }

    private static final UnReadMessageManager INSTANCE = new UnReadMessageManager();
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> observers = new ConcurrentHashMap<>();

    public static UnReadMessageManager getInstance() {
        return INSTANCE;
    }

    public void addObserver(Conversation.ConversationType[] types, IUnReadMessageObserver observer) {
        observers.put(observer, types == null ? new Conversation.ConversationType[0] : types);
        int count = RongIMClient.getInstance().getTotalUnreadCount(types);
        RongIMClient.onMain(() -> observer.onCountChanged(count));
    }

    public void removeObserver(IUnReadMessageObserver observer) {
        observers.remove(observer);
    }

    public void refresh() {
        RongIMClient.onMain(() -> {
            for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> e : observers.entrySet()) {
                e.getKey().onCountChanged(RongIMClient.getInstance().getTotalUnreadCount(e.getValue()));
            }
        });
    }
}
