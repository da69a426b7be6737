/*
 * Shared HTTP helpers for the SDK's clients. url joins a base address and a path, request does one
 * blocking GET or POST and returns the body, and async runs a Call on a pool and posts onSuccess
 * or onError to the main looper. Each client makes its own pool() of daemon threads and shuts it
 * down itself.
 */
package com.zalnoto.esp32sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP calls the SDK's clients make to the camera; results go back on the main thread.
 */
class Http {
    interface Call<T> {
        T run() throws Exception;
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    static String url(String base, String path) {
        if (base == null) return null;
        String b = base.startsWith("http://") || base.startsWith("https://") ? base : "http://" + base;
        return b.endsWith("/") ? b.substring(0, b.length() - 1) + path : b + path;
    }

    static <T> void async(ExecutorService pool, ResultCallback<T> cb, Call<T> call) {
        pool.execute(() -> {
            try {
                T result = call.run();
                // result is captured before posting. With a null callback the call still runs and
                // its result is dropped.
                if (cb != null) MAIN.post(() -> cb.onSuccess(result));
            } catch (Exception e) {
                // Some exceptions carry no message; toString then gives at least the class name.
                String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                if (cb != null) MAIN.post(() -> cb.onError(msg));
            }
        });
    }

    /** Worker threads that do not keep the process alive. */
    static ExecutorService pool() {
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "esp32sdk-http");
            // Daemon threads, so an idle pool does not keep the JVM alive; idle cached threads are
            // reused.
            t.setDaemon(true);
            return t;
        });
    }

    /** GET, or POST when body is not null; the answer's bytes (empty for 204). */
    static byte[] request(String url, String contentType, byte[] body, int timeoutMs) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(timeoutMs);
        c.setReadTimeout(timeoutMs);
        try {
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", contentType);
                // Sends a Content-Length equal to the body size and lets the body stream without
                // being buffered again.
                c.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = c.getResponseCode();
            // Any status outside 200–299 fails as, for example, "HTTP 404", and the body is not
            // read.
            if (code / 100 != 2) throw new IOException("HTTP " + code);
            try (InputStream in = c.getInputStream()) {
                return readAll(in);
            }
        } finally {
            // Runs on success and on failure, so no connection is left open.
            c.disconnect();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
