package com.zalnoto.esp32sdk;

import com.google.gson.Gson;
import com.zalnoto.esp32sdk.model.CameraSettings;
import com.zalnoto.esp32sdk.model.DeviceInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

/**
 * The camera's HTTP interface: /status, /capture, /last_photo, /clear_photo, /stream (MJPEG),
 * /settings, /control, /update (firmware), /restart_camera and /wifi_clear. Results come back on
 * the main thread; stream frames on the stream's own thread.
 */
public class CameraClient {
    private static final int TIMEOUT_MS = 5000;
    private final ExecutorService pool = Http.pool();
    private final Gson gson = new Gson();
    private volatile String baseUrl;
    private volatile boolean ready;
    private volatile HttpURLConnection stream;

    public void setBaseUrl(String ipOrUrl) {
        baseUrl = ipOrUrl;
        ready = false;
    }

    /** True once the camera answered a status request at the base URL. */
    public boolean isReady() {
        return ready;
    }

    private byte[] get(String path) throws IOException {
        return Http.request(Http.url(baseUrl, path), null, null, TIMEOUT_MS);
    }

    public void getStatus(ResultCallback<DeviceInfo> cb) {
        String base = baseUrl;
        Http.async(pool, cb, () -> {
            DeviceInfo info = gson.fromJson(new String(Http.request(Http.url(base, "/status"), null, null, TIMEOUT_MS),
                    StandardCharsets.UTF_8), DeviceInfo.class);
            if (info == null) throw new IOException("empty status");
            if (base != null && base.equals(baseUrl)) ready = true;
            return info;
        });
    }

    public void capture(ResultCallback<byte[]> cb) {
        Http.async(pool, cb, () -> get("/capture"));
    }

    /** The photo the camera took last (taken with its button), empty when there is none. */
    public void getLastPhoto(ResultCallback<byte[]> cb) {
        Http.async(pool, cb, () -> get("/last_photo"));
    }

    public void clearLastPhoto(ResultCallback<Boolean> cb) {
        Http.async(pool, cb, () -> {
            get("/clear_photo");
            return Boolean.TRUE;
        });
    }

    public void getSettings(ResultCallback<CameraSettings> cb) {
        Http.async(pool, cb, () -> gson.fromJson(new String(get("/settings"), StandardCharsets.UTF_8), CameraSettings.class));
    }

    public void setSetting(String name, int value, ResultCallback<Boolean> cb) {
        Http.async(pool, cb, () -> {
            get("/control?var=" + java.net.URLEncoder.encode(name, "UTF-8") + "&val=" + value);
            return Boolean.TRUE;
        });
    }

    public void restartCamera(ResultCallback<Boolean> cb) {
        Http.async(pool, cb, () -> {
            get("/restart_camera");
            return Boolean.TRUE;
        });
    }

    /** Makes the camera forget its Wi-Fi and restart into its own access point. */
    public void wifiClear(ResultCallback<Boolean> cb) {
        Http.async(pool, cb, () -> {
            get("/wifi_clear");
            ready = false;
            return Boolean.TRUE;
        });
    }

    /** Sends a firmware image; the camera flashes it and restarts. */
    public void uploadFirmware(byte[] firmware, ResultCallback<Boolean> cb) {
        String base = baseUrl;
        Http.async(pool, cb, () -> {
            Http.request(Http.url(base, "/update"), "application/octet-stream", firmware, 60000);
            ready = false;
            return Boolean.TRUE;
        });
    }

    /** Reads the MJPEG stream and hands each JPEG frame to the listener until stopped. */
    public void startStream(MessageListener listener) {
        String base = baseUrl;
        pool.execute(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(Http.url(base, "/stream")).openConnection();
                c.setConnectTimeout(TIMEOUT_MS);
                stream = c;
                try (InputStream in = new BufferedInputStream(c.getInputStream())) {
                    byte[] frame;
                    while (stream == c && (frame = nextJpeg(in)) != null) {
                        listener.onData(frame);
                    }
                }
            } catch (IOException e) {
                // the stream ended
            }
            listener.onDisconnect();
        });
    }

    /** The next JPEG (FFD8 ... FFD9) in the multipart stream, or null at its end. */
    static byte[] nextJpeg(InputStream in) throws IOException {
        int prev = -1, b;
        while ((b = in.read()) >= 0) {
            if (prev == 0xFF && b == 0xD8) break;
            prev = b;
        }
        if (b < 0) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xFF);
        out.write(0xD8);
        prev = -1;
        while ((b = in.read()) >= 0) {
            out.write(b);
            if (prev == 0xFF && b == 0xD9) return out.toByteArray();
            prev = b;
        }
        return null;
    }

    public void stopStreaming() {
        HttpURLConnection c = stream;
        stream = null;
        if (c != null) c.disconnect();
    }

    public void stop() {
        ready = false;
        stopStreaming();
    }

    public void shutdown() {
        stop();
        pool.shutdown();
    }
}
