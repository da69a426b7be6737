package com.lanrazo.live.help;

import android.os.Handler;
import android.os.Looper;

import com.comm.util.GsonUtil;
import com.lanrazo.live.mode.ModeChatJoinRoom;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The live room's chat connection: one web socket to the chat server, shared by the live screens.
 * Requests are JSON objects with "cmd" (5 login, 7 join, 11 chat, 13 heartbeat); what the server
 * sends is handed, on the main thread, to every registered LiveMsgChange.
 */
public class ChatRoomUtil {
    /**
     * The chat server's address.
     */
    public static String url = "wss://stream.example/im";
    /**
     * Set when the app leaves the live screens: a closed connection is then not opened again.
     */
    public static boolean isSetExit = false;

    private static ChatRoomUtil instance;

    public static synchronized ChatRoomUtil getInstance() {
        if (instance == null) {
            instance = new ChatRoomUtil();
        }
        return instance;
    }

    /**
     * While paused (screen in the background) a lost connection waits to be opened again.
     */
    public boolean isPause = false;

    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<LiveMsgChange> msgChanges = new ArrayList<>();
    private WebSocket webSocket;
    private boolean isOpen = false;

    public void addMsgChange(LiveMsgChange change) {
        removeMsgChange(change.key);
        msgChanges.add(change);
    }

    public void removeMsgChange(String key) {
        for (int i = msgChanges.size() - 1; i >= 0; i--) {
            if (msgChanges.get(i).key.equals(key)) {
                msgChanges.remove(i);
            }
        }
    }

    public synchronized void connect() {
        isSetExit = false;
        if (webSocket != null) {
            webSocket.cancel();
        }
        isOpen = false;
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                if (!isCurrent(ws)) return;
                isOpen = true;
                handler.post(() -> {
                    for (LiveMsgChange c : new ArrayList<>(msgChanges)) {
                        c.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                if (!isCurrent(ws)) return;
                handler.post(() -> {
                    for (LiveMsgChange c : new ArrayList<>(msgChanges)) {
                        c.onMessage(text);
                    }
                });
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                reconnect(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                reconnect(ws);
            }
        });
    }

    /**
     * Whether ws is the connection in use; waits while connect() is still setting it, as the
     * socket may open before newWebSocket returns.
     */
    private synchronized boolean isCurrent(WebSocket ws) {
        return ws == webSocket;
    }

    private void reconnect(WebSocket ws) {
        if (!isCurrent(ws)) return;
        isOpen = false;
        handler.postDelayed(() -> {
            if (ws != webSocket || isSetExit) return;
            if (isPause) {
                reconnect(ws);
            } else {
                connect();
            }
        }, 3000);
    }

    public boolean isOpen() {
        return isOpen;
    }

    private void send(String json) {
        if (webSocket != null && isOpen) {
            webSocket.send(json);
        }
    }

    public void loginIm(String sessionid) {
        send(GsonUtil.getJson("cmd", 5, "token", sessionid));
    }

    public void joinRoom(String roomId) {
        send(GsonUtil.objectToJson(new ModeChatJoinRoom(roomId)));
    }

    /**
     * Joins as the room's publisher.
     */
    public void joinRoomIsPub(String roomId) {
        send(GsonUtil.objectToJson(new ModeChatJoinRoom(roomId, true)));
    }

    /**
     * @param msg a request already in JSON (ModeSendRoomMsg.obMsg)
     */
    public void sendMsg(String msg) {
        send(msg);
    }

    /**
     * Heartbeat, so that the server keeps the connection.
     */
    public void sendJumpPack() {
        send(GsonUtil.getJson("cmd", 13, "hbbyte", "-127"));
    }

    public synchronized void exit() {
        isSetExit = true;
        isOpen = false;
        if (webSocket != null) {
            webSocket.close(1000, "exit");
            webSocket = null;
        }
    }

    /**
     * Listener of the chat connection, kept under its key.
     */
    public abstract static class LiveMsgChange {
        public final String key;

        public LiveMsgChange(String key) {
            this.key = key;
        }

        public void onOpen() {
        }

        public abstract void onMessage(String data);
    }

    /**
     * One row of the room's message list: index is its number in arrival order, data the message
     * (ChatRoomMsgMode, ModeChatResRoomJoin or a system text).
     */
    public static class MsgMode {
        public long index;
        public Object data;

        public static MsgMode obMsg(long index, Object data) {
            MsgMode msgMode = new MsgMode();
            msgMode.index = index;
            msgMode.data = data;
            return msgMode;
        }
    }
}
