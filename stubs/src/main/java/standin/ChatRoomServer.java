// Stand-in for the live rooms' chat server (a web socket server that can't be had), run on
// loopback by the tests and the README. It answers the requests ChatRoomUtil sends (cmd 5 login,
// 7 join, 11 chat, 13 heartbeat) and tells the room who comes, leaves and what is said (command 9,
// 10, 11); the backend may push mutes (22) and live states (21) through mute/muteAll/liveState.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each connection gets an empty Conn when it opens. Login (cmd 5) sets its user, either from
 * putUser's table or a new user named after the token. Join (cmd 7) sets its room and makes it a
 * publisher when the request has an extras object. Chat (cmd 11) needs a login and the joined
 * room. It is refused with command 22 while the user is muted, or while the room is muted and the
 * sender is not a publisher. Accepted messages get ids counting up from 1, are kept in said and go
 * to the whole room, sender included. Bad JSON or a missing cmd is dropped, and the handlers and
 * public room methods share one private lock.
 */
public class ChatRoomServer extends WebSocketServer {
    public static final int LOGIN_OK = 10007, LOGIN_FAIL = 10008, JOIN_OK = 10011;

    /** A user known to the chat server, put in by the backend under their session token; another
     *  token logs in under its own name as user id and account name, with no nick. */
    public static class User {
        public String userId, username, nick, avatar;

        public User(String userId, String username, String nick, String avatar) {
            this.userId = userId;
            this.username = username;
            this.nick = nick;
            this.avatar = avatar;
        }
    }

    private static class Conn {
        User user;
        String group;
        boolean publisher;
    }

    private static final Gson gson = new Gson();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Set<String>> muted = new HashMap<>();
    private final Set<String> mutedAll = new HashSet<>();
    private final List<JsonObject> said = new ArrayList<>();
    private final Object lock = new Object(); // not the server itself: stop() holds that while its threads end
    private long nextId = 1;

    public ChatRoomServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** Starts a server on a free loopback port and returns once it listens. */
    public static ChatRoomServer startServer(int port) throws InterruptedException {
        ChatRoomServer server = new ChatRoomServer(port);
        server.start();
        synchronized (server) {
            while (!server.started) {
                server.wait(50);
            }
        }
        return server;
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    private volatile boolean started;

    @Override
    public void onStart() {
        synchronized (this) {
            started = true;
            notifyAll();
        }
    }

    public void putUser(String token, String userId, String username, String nick, String avatar) {
        synchronized (lock) {
            users.put(token, new User(userId, username, nick, avatar));
        }
    }

    /** How many connections are in a room. */
    public int roomSize(String group) {
        synchronized (lock) {
            int n = 0;
            for (WebSocket ws : getConnections()) {
                Conn c = ws.getAttachment();
                if (c != null && group.equals(c.group)) n++;
            }
            return n;
        }
    }

    /** The chat messages the rooms were sent, oldest first. */
    public List<JsonObject> said() {
        synchronized (lock) {
            return new ArrayList<>(said);
        }
    }

    /** Mutes (or lets speak again) one user in a room, and tells them (command 22, code 0 or 1). */
    public void mute(String group, String userId, boolean mute) {
        synchronized (lock) {
            Set<String> set = muted.computeIfAbsent(group, g -> new HashSet<>());
            if (mute) set.add(userId); else set.remove(userId);
            for (WebSocket ws : getConnections()) {
                Conn c = ws.getAttachment();
                if (c != null && group.equals(c.group) && c.user != null && userId.equals(c.user.userId)) {
                    send(ws, command(22).put("code", mute ? 0 : 1).o);
                }
            }
        }
    }

    /** Mutes (or lets speak again) the whole room (command 22, code 2 or 3). */
    public void muteAll(String group, boolean mute) {
        synchronized (lock) {
            if (mute) mutedAll.add(group); else mutedAll.remove(group);
            toRoom(group, null, command(22).put("code", mute ? 2 : 3).o);
        }
    }

    /** Tells a room the live's state (command 21: 0 offline, 1 online, 2 away, 999 with a text). */
    public void liveState(String group, int code, String msg) {
        synchronized (lock) {
            toRoom(group, null, command(21).put("code", code).put("msg", msg).o);
        }
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake handshake) {
        ws.setAttachment(new Conn());
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
        synchronized (lock) {
            Conn c = ws.getAttachment();
            if (c != null && c.group != null) {
                toRoom(c.group, ws, command(10).put("group", c.group).put("user", user(c)).o);
            }
        }
    }

    @Override
    public void onMessage(WebSocket ws, String message) {
        synchronized (lock) {
            Conn c = ws.getAttachment();
            JsonObject req;
            try {
                req = gson.fromJson(message, JsonObject.class);
            } catch (RuntimeException e) {
                return;
            }
            if (req == null || !req.has("cmd")) return;
            switch (req.get("cmd").getAsInt()) {
                case 5: {
                    String token = str(req, "token");
                    if (token == null || token.isEmpty()) {
                        send(ws, command(6).put("code", LOGIN_FAIL).put("msg", "登录信息异常").o);
                    } else {
                        c.user = users.containsKey(token) ? users.get(token) : new User(token, token, null, null);
                        send(ws, command(6).put("code", LOGIN_OK).put("msg", "登录成功").o);
                    }
                    break;
                }
                case 7: {
                    String group = str(req, "groupId");
                    if (group == null || group.isEmpty()) {
                        send(ws, command(12).put("code", 10002).put("msg", "加入房间失败").o);
                        break;
                    }
                    c.group = group;
                    c.publisher = req.has("extras") && req.get("extras").isJsonObject();
                    send(ws, command(8).put("code", JOIN_OK).put("group", group).o);
                    toRoom(group, ws, command(9).put("msg", "进入直播间").put("group", group).put("user", user(c)).o);
                    break;
                }
                case 11: {
                    if (c.user == null) {
                        send(ws, command(6).put("code", LOGIN_FAIL).put("msg", "登录信息异常").o);
                        break;
                    }
                    String group = str(req, "groupId");
                    if (group == null || !group.equals(c.group)) break;
                    if (muted.getOrDefault(group, new HashSet<>()).contains(c.user.userId)) {
                        send(ws, command(22).put("code", 0).o);
                        break;
                    }
                    if (mutedAll.contains(group) && !c.publisher) {
                        send(ws, command(22).put("code", 2).o);
                        break;
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("cmd", 11);
                    data.addProperty("id", String.valueOf(nextId++));
                    data.addProperty("from", c.user.userId);
                    data.addProperty("groupId", group);
                    data.addProperty("msgType", req.has("msgType") ? req.get("msgType").getAsInt() : 0);
                    data.addProperty("content", str(req, "content"));
                    data.addProperty("createTime", System.currentTimeMillis());
                    JsonArray ids = req.has("targetIds") && req.get("targetIds").isJsonArray() ? req.getAsJsonArray("targetIds") : new JsonArray();
                    JsonArray names = new JsonArray();
                    for (JsonElement id : ids) {
                        for (User u : users.values()) {
                            if (u.userId.equals(id.getAsString())) {
                                names.add(u.nick);
                                break;
                            }
                        }
                    }
                    data.add("targetIds", ids);
                    data.add("targetNames", names);
                    data.add("extras", user(c));
                    said.add(data);
                    toRoom(group, null, command(11).put("data", data).o);
                    break;
                }
                case 13:
                    send(ws, command(13).put("hbbyte", "-127").o);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onError(WebSocket ws, Exception ex) {
    }

    private JsonObject user(Conn c) {
        JsonObject u = new JsonObject();
        int role = c.publisher ? 1 : 0;
        if (c.user != null) {
            u.addProperty("userId", c.user.userId);
            u.addProperty("username", c.user.username);
            u.addProperty("nick", c.user.nick);
            u.addProperty("avatar", c.user.avatar);
        } else {
            u.addProperty("nick", "游客");
        }
        u.addProperty("role", role);
        u.addProperty("publisher", c.publisher);
        JsonObject extras = new JsonObject();
        extras.addProperty("role", role);
        extras.addProperty("publisher", c.publisher);
        u.add("extras", extras);
        return u;
    }

    private void toRoom(String group, WebSocket except, JsonObject msg) {
        for (WebSocket ws : getConnections()) {
            Conn c = ws.getAttachment();
            if (ws != except && c != null && group.equals(c.group)) {
                send(ws, msg);
            }
        }
    }

    private static void send(WebSocket ws, JsonObject msg) {
        if (ws.isOpen()) {
            ws.send(msg.toString());
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Obj command(int command) {
        return new Obj().put("command", command);
    }

    private static class Obj {
        final JsonObject o = new JsonObject();

        Obj put(String key, Object value) {
            o.add(key, gson.toJsonTree(value));
            return this;
        }
    }

    public static void main(String[] args) throws Exception {
        ChatRoomServer server = startServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("chat room stand-in at " + server.url());
    }
}
