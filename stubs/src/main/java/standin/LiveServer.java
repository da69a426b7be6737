// Stand-in for the live shows' service (LiveApiService's host, uri_re / uri_test), which can't be
// had: a JDK HttpServer on loopback answering its paths (with or without the "/api" or
// "/stream-live" prefix) in the envelope AbstractService parses, {"errcode":0,"errmsg":"ok","data":..}.
// It keeps the shows that are created, started and finished, the muted users, follows and chat
// states, and tells a ChatRoomServer's rooms of mutes (command 22) and of shows going on or off
// line (command 21). The caller is the user of the QLZ-Authorization session (putUser names
// them; another session is a user of its own with no name). No video is recorded: a finished
// show is listed with one play file, its length the show's.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * handle merges query parameters into the JSON body, with body keys winning, and finds the caller
 * from the QLZ-Authorization header or cookie. It then runs route under this object's monitor, so
 * putUser, show and the requests change shared state one at a time. route takes the show from
 * liveId, or else id. Host-only actions pass through mine, which checks ownership. An
 * IllegalArgumentException becomes errcode 1 with its message, still with HTTP 200. Lists come
 * from page: newest first, filtered by title search, pages from 1 of 20 by default. An unknown
 * token makes a user whose userid is the token, and no token gives an empty userid.
 */
public class LiveServer {
    public static final int PENDING = 0, LIVE = 1, ENDED = 2;

    /** A user of the service: who creates, watches and follows shows. */
    public static class User {
        public String userid, realname, avatar, title, hospital, industry;
    }

    /** A show, as created by its host. */
    public static class Show {
        public String id, userid, title, content, image;
        public int imageType, status = PENDING, chatStatus = 1, playCount;
        public long startTime, endTime;
        public List<String> details = new ArrayList<>();
        transient final Map<String, String> muted = new LinkedHashMap<>(); // userid -> nick
    }

    private static final Gson gson = new Gson();
    private final Map<String, User> users = new HashMap<>(); // by session token
    private final Map<String, Show> shows = new LinkedHashMap<>();
    private final Map<String, Set<String>> fans = new HashMap<>(); // doctor userid -> followers
    private final ChatRoomServer chat;
    private HttpServer server;
    private int lastId = 100;

    private LiveServer(ChatRoomServer chat) {
        this.chat = chat;
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 picks a free one); chat may be null. */
    public static LiveServer start(int port, ChatRoomServer chat) throws IOException {
        LiveServer s = new LiveServer(chat);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Names the user of a session. */
    public synchronized User putUser(String token, String userid, String realname, String avatar) {
        User u = user(token);
        u.userid = userid;
        u.realname = realname;
        u.avatar = avatar;
        return u;
    }

    public synchronized Show show(String id) {
        return shows.get(id);
    }

    private User user(String token) {
        return users.computeIfAbsent(token == null ? "" : token, t -> {
            User u = new User();
            u.userid = t.isEmpty() ? "" : t;
            return u;
        });
    }

    private User byId(String userid) {
        for (User u : users.values()) {
            if (u.userid.equals(userid)) return u;
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/(api|stream-live)(?=/)", "");
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            JsonObject in = new JsonObject();
            String body = readAll(ex.getRequestBody());
            try {
                JsonElement e = body.trim().isEmpty() ? null : JsonParser.parseString(body);
                if (e != null && e.isJsonObject()) in = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            for (Map.Entry<String, String> e : q.entrySet()) {
                if (!in.has(e.getKey())) in.addProperty(e.getKey(), e.getValue());
            }
            JsonObject answer = new JsonObject();
            synchronized (this) {
                try {
                    answer.add("data", gson.toJsonTree(route(path, in, user(token(ex)))));
                    answer.addProperty("errcode", 0);
                    answer.addProperty("errmsg", "ok");
                } catch (IllegalArgumentException e) {
                    answer.addProperty("errcode", 1);
                    answer.addProperty("errmsg", e.getMessage());
                }
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private static String token(HttpExchange ex) {
        String t = ex.getRequestHeaders().getFirst("QLZ-Authorization");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if ((t == null || t.isEmpty()) && cookie != null) {
            for (String c : cookie.split(";")) {
                if (c.trim().startsWith("QLZ-Authorization=")) t = c.trim().substring("QLZ-Authorization=".length());
            }
        }
        return t;
    }

    private Object route(String path, JsonObject in, User me) {
        String id = str(in, in.has("liveId") ? "liveId" : "id");
        Show show = id == null ? null : shows.get(id);
        switch (path) {
            case "/live/create": {
                if (str(in, "title") == null || str(in, "title").isEmpty()) throw new IllegalArgumentException("请输入标题");
                Show s = gson.fromJson(in, Show.class);
                s.id = String.valueOf(++lastId);
                s.userid = me.userid;
                s.status = PENDING;
                s.chatStatus = 1;
                if (s.details == null) s.details = new ArrayList<>();
                shows.put(s.id, s);
                return obj("id", s.id);
            }
            case "/live/now":
                for (Show s : shows.values()) {
                    if (s.userid.equals(me.userid) && s.status != ENDED) return liveData(s);
                }
                return null;
            case "/live/start":
                mine(show, me).status = LIVE;
                show.startTime = System.currentTimeMillis();
                if (chat != null) chat.liveState(show.id, 1, null);
                return null;
            case "/live/stop":
            case "/live/finish":
                mine(show, me).status = ENDED;
                show.endTime = System.currentTimeMillis();
                if (chat != null) chat.liveState(show.id, 0, null);
                return null;
            case "/live/list":
                return page(in, s -> s.status == LIVE, null);
            case "/live/list/notice":
                return page(in, s -> s.status == PENDING, null);
            case "/live/list/end":
                return page(in, s -> s.status == ENDED, null);
            case "/live/mylist/previous": {
                String userid = in.has("userid") ? str(in, "userid") : me.userid;
                return page(in, s -> s.status == ENDED, userid);
            }
            case "/live/info":
                return show == null ? null : gson.toJsonTree(show);
            case "/live/baseinfo":
                return show == null ? null : obj("userid", show.userid);
            case "/live/status": {
                if (show == null || show.status == ENDED) return null;
                JsonObject o = new JsonObject();
                o.addProperty("liveStatus", show.status == LIVE ? 1 : 0);
                o.addProperty("openStatus", show.status == LIVE ? 1 : 0);
                o.addProperty("chatStatus", show.chatStatus);
                return o;
            }
            case "/live/token":
                if (show == null) throw new IllegalArgumentException("直播不存在");
                return obj("token", UUID.randomUUID().toString());
            case "/live/online/usercount": {
                JsonObject o = new JsonObject();
                o.addProperty("count", chat == null || id == null ? 0 : chat.roomSize(id));
                return o;
            }
            case "/live/play/list": {
                JsonArray a = new JsonArray();
                if (show != null && show.status == ENDED) {
                    JsonObject f = new JsonObject();
                    f.addProperty("fileid", show.id + "-1");
                    f.addProperty("duration", (int) ((show.endTime - show.startTime) / 1000));
                    f.addProperty("status", 1);
                    a.add(f);
                }
                return a;
            }
            case "/live/play/url": {
                String fileid = str(in, "fileid");
                Show s = fileid == null ? null : shows.get(fileid.replaceFirst("-\\d+$", ""));
                if (s == null || s.status != ENDED) throw new IllegalArgumentException("视频不存在");
                return obj("url", url() + "/record/" + fileid + ".mp4");
            }
            case "/live/profile": {
                User u = byId(str(in, "userid"));
                JsonObject doctor = new JsonObject();
                if (u != null) {
                    doctor.addProperty("userid", u.userid);
                    doctor.addProperty("realname", u.realname);
                    doctor.addProperty("avatar", u.avatar);
                    doctor.addProperty("hospital", u.hospital);
                    doctor.addProperty("title", u.title);
                }
                JsonObject o = new JsonObject();
                o.add("userData", doctor);
                return o;
            }
            case "/user/profile": {
                JsonObject o = gson.toJsonTree(me).getAsJsonObject();
                int previous = 0, notice = 0;
                for (Show s : shows.values()) {
                    if (!s.userid.equals(me.userid)) continue;
                    if (s.status == ENDED) previous++;
                    if (s.status == PENDING) notice++;
                }
                o.addProperty("previousCount", previous);
                o.addProperty("noticeCount", notice);
                return o;
            }
            case "/user/fans/add": {
                Set<String> f = fans.computeIfAbsent(str(in, "userid"), k -> new HashSet<>());
                boolean follow = !f.remove(me.userid);
                if (follow) f.add(me.userid);
                JsonObject o = new JsonObject();
                o.addProperty("result", follow ? 2 : 1);
                return o;
            }
            case "/user/fans/status": {
                Set<String> f = fans.getOrDefault(str(in, "userid"), new HashSet<>());
                JsonObject o = new JsonObject();
                o.addProperty("follow", f.contains(me.userid));
                o.addProperty("fansCount", f.size());
                return o;
            }
            case "/user/speak/forbid/list": {
                JsonArray a = new JsonArray();
                if (show != null) {
                    for (Map.Entry<String, String> e : show.muted.entrySet()) {
                        User u = byId(e.getKey());
                        JsonObject o = new JsonObject();
                        o.addProperty("userid", e.getKey());
                        o.addProperty("nick", u != null && u.realname != null ? u.realname : e.getValue());
                        o.addProperty("avatar", u != null ? u.avatar : null);
                        a.add(o);
                    }
                }
                return a;
            }
            case "/user/speak/forbid/add":
            case "/user/speak/forbid/remove": {
                String userid = str(in, "userid");
                if (userid == null) throw new IllegalArgumentException("用户不存在");
                boolean add = path.endsWith("add");
                if (add) mine(show, me).muted.put(userid, str(in, "nick")); else mine(show, me).muted.remove(userid);
                if (chat != null) chat.mute(show.id, userid, add);
                return null;
            }
            case "/live/chat/deny":
            case "/live/chat/allow": {
                boolean deny = path.endsWith("deny");
                mine(show, me).chatStatus = deny ? 0 : 1;
                if (chat != null) chat.muteAll(show.id, deny);
                return null;
            }
            case "/live/myauth": {
                JsonObject o = new JsonObject();
                o.addProperty("id", me.userid);
                o.addProperty("status", me.userid.isEmpty() ? 0 : 1);
                return o;
            }
            default:
                throw new IllegalArgumentException("未知的请求 " + path);
        }
    }

    private Show mine(Show show, User me) {
        if (show == null) throw new IllegalArgumentException("直播不存在");
        if (!show.userid.equals(me.userid)) throw new IllegalArgumentException("不是您的直播");
        return show;
    }

    /** One page of shows, newest first, with the host's name, as the lists read them. */
    private JsonArray page(JsonObject in, Predicate<Show> which, String userid) {
        List<Show> list = new ArrayList<>();
        String search = str(in, "search");
        for (Show s : shows.values()) {
            if (!which.test(s) || userid != null && !userid.equals(s.userid)) continue;
            if (search != null && !search.isEmpty() && (s.title == null || !s.title.contains(search))) continue;
            list.add(0, s);
        }
        int size = intOf(str(in, "pageSize"), 20), page = Math.max(intOf(str(in, "page"), 1), 1);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < list.size() && out.size() < size; i++) out.add(liveData(list.get(i)));
        return out;
    }

    private JsonObject liveData(Show s) {
        JsonObject o = gson.toJsonTree(s).getAsJsonObject();
        User host = byId(s.userid);
        if (host != null) {
            o.addProperty("name", host.realname);
            o.addProperty("avatar", host.avatar);
            o.addProperty("hospital", host.hospital);
            o.addProperty("doctorTitle", host.title);
        }
        o.addProperty("online", chat == null ? 0 : chat.roomSize(s.id));
        o.addProperty("startTimeStr", new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(s.startTime)));
        if (s.endTime > 0) o.addProperty("duration", (int) ((s.endTime - s.startTime) / 1000));
        return o;
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e instanceof JsonNull ? null : e.getAsString();
    }

    private static int intOf(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    public static void main(String[] args) throws Exception {
        ChatRoomServer chat = ChatRoomServer.startServer(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        LiveServer live = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, chat);
        System.out.println("live stand-in at " + live.url() + ", its chat rooms at " + chat.url());
    }
}
