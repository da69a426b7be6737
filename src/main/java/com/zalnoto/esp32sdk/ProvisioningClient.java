/*
 * Client for the camera's setup endpoints, bound to one base URL. The list calls decode a JSON
 * array into WifiNetworkItem objects, and the write calls POST a JSON body. Every request runs on
 * this instance's daemon pool with a 10-second timeout, and results reach the callback on the main
 * thread. shutdown stops the pool.
 */
package com.zalnoto.esp32sdk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnoto.esp32sdk.model.WifiNetworkItem;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Talks to the camera on its own access point to put it onto a Wi-Fi network: /wifi/scan (the
 * networks it sees), /wifi/list and /wifi/delete (the saved ones) and /wifi/save. Results come
 * back on the main thread.
 */
public class ProvisioningClient {
    private static final int TIMEOUT_MS = 10000;
    private final String baseUrl;
    private final ExecutorService pool = Http.pool();
    private final Gson gson = new Gson();

    public ProvisioningClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private List<WifiNetworkItem> networks(String path) throws Exception {
        String json = new String(Http.request(Http.url(baseUrl, path), null, null, TIMEOUT_MS), StandardCharsets.UTF_8);
        List<WifiNetworkItem> list = gson.fromJson(json, new TypeToken<List<WifiNetworkItem>>() {
        }.getType());
        // Gson gives null for an empty body, so a 204 or blank answer becomes an empty list rather
        // than null.
        return list != null ? list : new ArrayList<>();
    }

    /**
     * The callback is typed as a raw List, but the items are WifiNetworkItem objects.
     */
    public void scanWifi(ResultCallback<List> cb) {
        Http.async(pool, cb, () -> networks("/wifi/scan"));
    }

    public void getWifiList(ResultCallback<List> cb) {
        Http.async(pool, cb, () -> networks("/wifi/list"));
    }

    public void deleteWifiNetworks(List saved, ResultCallback<Boolean> cb) {
        List<String> ssids = new ArrayList<>();
        // Accepts WifiNetworkItem objects or plain values. Others go through String.valueOf, so
        // the list ["home"] posts ["home"].
        for (Object o : saved) ssids.add(o instanceof WifiNetworkItem ? ((WifiNetworkItem) o).ssid : String.valueOf(o));
        // The body is built on the caller's thread, so changing the list after this call does not
        // alter the request.
        byte[] body = gson.toJson(ssids).getBytes(StandardCharsets.UTF_8);
        Http.async(pool, cb, () -> {
            Http.request(Http.url(baseUrl, "/wifi/delete"), "application/json", body, TIMEOUT_MS);
            return Boolean.TRUE;
        });
    }

    /** True when the camera accepted the network. */
    public void saveWifi(String ssid, String password, ResultCallback<Boolean> cb) {
        Map<String, String> m = new HashMap<>();
        m.put("ssid", ssid);
        m.put("password", password);
        // Sent as a JSON object with the keys ssid and password; the key order is whatever HashMap
        // gives.
        byte[] body = gson.toJson(m).getBytes(StandardCharsets.UTF_8);
        Http.async(pool, cb, () -> {
            String answer = new String(Http.request(Http.url(baseUrl, "/wifi/save"), "application/json", body, TIMEOUT_MS),
                    StandardCharsets.UTF_8);
            Map<?, ?> r = gson.fromJson(answer, Map.class);
            // Only a JSON boolean true under "ok" counts. {"ok":true} gives true, while a missing
            // key, "true" as a string, or an empty body gives false.
            return r != null && Boolean.TRUE.equals(r.get("ok"));
        });
    }

    public void shutdown() {
        pool.shutdown();
    }
}
