// Stand-in for the Qiniu cloud storage (its zone and upload servers and the bucket's file domain,
// outside servers that can't be had), which every upload of the app (images, voice, video) reaches
// through the served Qiniu SDK. It answers on the backend stand-in's JDK HttpServer (loopback). The
// backend hands out upToken(): a token in Qiniu's form (access key:HMAC-SHA1 signature:urlsafe
// base64 of a put policy whose scope is the bucket, with a deadline) and the domain the files are
// served under. The SDK asks the zone server for the bucket's up host (/v2/query?ak=..&bucket=..),
// then posts the file as a multipart form (token, key, file) to that host (/qiniu/up), which checks
// the token, keeps the bytes under the key and answers {"key","hash"}; GET <domain><key> serves them
// back (<key>-<style>, an image style such as the app's -thumb200x200, serves them as they are).
// has(url) tells whether a file was uploaded there. pointSdk(url) is the setting that sends the
// SDK's zone query (AutoZone's ucServer) here.
package com.lanrazo.stub.qiniu;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qiniu.android.collect.Config;
import com.qiniu.android.common.AutoZone;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QiniuStub {
    private static final String BUCKET = "pedicure", FILES = "/qiniu/files/";
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final String url;
    // random per instance: the SDK keeps the zone it was told per access key and bucket
    private final String accessKey = UUID.randomUUID().toString().replace("-", "");
    private final String secretKey = UUID.randomUUID().toString();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Serves the cloud on this server, whose address is url. */
    public QiniuStub(HttpServer server, String url) {
        this.url = url;
        server.createContext("/v2/query", this::zone);
        server.createContext("/qiniu/", this::upOrFile);
    }

    /** Points the SDK's zone query at the server at url; the SDK's upload statistics are not sent. */
    public static void pointSdk(String url) {
        try {
            Field uc = AutoZone.class.getDeclaredField("ucServer");
            uc.setAccessible(true);
            uc.set(AutoZone.autoZone, url);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Config.isUpload = false; // the statistics go to Qiniu's log server, which is not stood in
    }

    /** What the backend answers at /oss/token: an upload token for the bucket and the files' domain. */
    public JsonObject upToken() {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject o = new JsonObject();
        o.addProperty("token", accessKey + ":" + sign(encoded) + ":" + encoded);
        o.addProperty("domain", url + FILES);
        return o;
    }

    /** The address a kept key is served at (an address stays as it is). */
    public String fileUrl(String key) {
        return key.startsWith("http") ? key : url + FILES + key;
    }

    /** Whether a file was uploaded to the address url (fileUrl). */
    public boolean has(String url) {
        return url != null && url.startsWith(this.url + FILES) && files.containsKey(url.substring((this.url + FILES).length()));
    }

    private void zone(HttpExchange ex) throws IOException {
        String q = String.valueOf(ex.getRequestURI().getQuery());
        if (!q.contains("ak=" + accessKey) || !q.contains("bucket=" + BUCKET)) {
            answer(ex, 404, error("no such bucket"));
            return;
        }
        JsonObject up = new JsonObject(), o = new JsonObject();
        for (String line : new String[]{"acc", "src", "old_acc", "old_src"}) {
            JsonObject hosts = new JsonObject();
            JsonArray main = new JsonArray();
            if (line.equals("acc")) main.add(url.substring("http://".length()) + "/qiniu/up");
            hosts.add("main", main);
            up.add(line, hosts);
        }
        o.addProperty("ttl", 86400);
        o.add("up", up);
        answer(ex, 200, o);
    }

    private void upOrFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith(FILES)) {
            String key = path.substring(FILES.length());
            byte[] data = files.containsKey(key) || key.lastIndexOf('-') < 0 ? files.get(key) : files.get(key.substring(0, key.lastIndexOf('-')));
            if (data == null) {
                answer(ex, 404, error("Document not found"));
                return;
            }
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
            return;
        }
        Map<String, String> form = form(ex);
        String[] token = String.valueOf(form.get("token")).split(":");
        String policy = token.length == 3 ? new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8) : "";
        Matcher deadline = Pattern.compile("\"deadline\":(\\d+)").matcher(policy);
        if (!path.equals("/qiniu/up") || token.length != 3 || !token[0].equals(accessKey) || !token[1].equals(sign(token[2]))
                || !policy.contains("\"scope\":\"" + BUCKET + "\"") || !deadline.find()
                || Long.parseLong(deadline.group(1)) < System.currentTimeMillis() / 1000) {
            answer(ex, 401, error("bad token"));
            return;
        }
        byte[] data = String.valueOf(form.get("file")).getBytes(StandardCharsets.ISO_8859_1);
        String hash = base64(digest("SHA-1", data));
        String key = form.containsKey("key") ? new String(form.get("key").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : hash;
        files.put(key, data);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", hash);
        answer(ex, 200, o);
    }

    /** The fields of a multipart form, each value as its bytes in ISO-8859-1. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        if (!type.contains("boundary=")) return fields;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find() && part.endsWith("\r\n")) fields.put(name.group(1), part.substring(head + 4, part.length() - 2));
        }
        return fields;
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o;
    }

    private static void answer(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.getResponseHeaders().add("X-Reqid", UUID.randomUUID().toString());
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
