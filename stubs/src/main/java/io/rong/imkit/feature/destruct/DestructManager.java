// Stand-in for the RongCloud IM SDK's io.rong.imkit.feature.destruct.DestructManager (the SDK is not
// served by the registry): burn-after-read mode. It is off unless a screen turns it on; a started
// destruct deletes the message after its destruct time.
package io.rong.imkit.feature.destruct;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class DestructManager {
    public static final int SIGHT_DESTRUCT_TIME = 10;
    private static final DestructManager INSTANCE = new DestructManager();
    private static boolean active;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DestructManager getInstance() {
        return INSTANCE;
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean on) {
        active = on;
    }

    public void startDestruct(Message message) {
        long seconds = message.getContent() == null ? 0 : message.getContent().getDestructTime();
        handler.postDelayed(() -> RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, null), seconds * 1000);
    }

    public void stopDestruct(Message message) {
        handler.removeCallbacksAndMessages(null);
    }
}
