/*
 * Scans the local network for _http._tcp services over mDNS for SCAN_MS. Each service whose name
 * passes the optional filter is resolved into a DiscoveredDevice, added to the shared list and
 * reported. A main-thread timer then stops discovery and hands over a copy of the list. cancel
 * drops the timer and silences every callback after it, while stop only ends discovery.
 */
package com.zalnoto.esp32sdk;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.zalnoto.esp32sdk.model.DiscoveredDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds cameras on the local network through their mDNS (_http._tcp) announcement, keeping those
 * whose name matches the filter. The scan ends after SCAN_MS with the list of all found.
 */
public class DeviceDiscovery {
    /**
     * Length of one scan in milliseconds; the completion timer fires after 8 seconds.
     */
    public static final long SCAN_MS = 8000;
    private static final String SERVICE_TYPE = "_http._tcp.";

    public interface DiscoveryCallback {
        void onDeviceFound(DiscoveredDevice device);

        void onScanComplete(List<DiscoveredDevice> all);

        void onError(String message);
    }

    /** A name matches when it starts with one of the prefixes or contains one of the keywords. */
    public static class DiscoveryFilter {
        /**
         * Neither list may be null: matches walks both, even when the other one already matched
         * nothing.
         */
        final List<String> prefixes;
        final List<String> keywords;

        public DiscoveryFilter(List<String> prefixes, List<String> keywords) {
            this.prefixes = prefixes;
            this.keywords = keywords;
        }

        /**
         * Matching ignores case, so a prefix cam accepts a service named Camera-2; a null name
         * never matches.
         */
        boolean matches(String name) {
            if (name == null) return false;
            String n = name.toLowerCase(Locale.ROOT);
            for (String p : prefixes) if (n.startsWith(p.toLowerCase(Locale.ROOT))) return true;
            for (String k : keywords) if (n.contains(k.toLowerCase(Locale.ROOT))) return true;
            return false;
        }
    }

    private final Context context;
    private final DiscoveryFilter filter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own lock, because resolve callbacks add to it while the main-thread timer
     * copies it.
     */
    private final List<DiscoveredDevice> found = new ArrayList<>();
    private NsdManager nsd;
    private NsdManager.DiscoveryListener listener;
    /**
     * Checked by every callback and by the timer; once set it stops them all from reporting.
     */
    private boolean cancelled;

    public DeviceDiscovery(Context context) {
        this(context, null);
    }

    public DeviceDiscovery(Context context, DiscoveryFilter filter) {
        this.context = context.getApplicationContext();
        this.filter = filter;
    }

    public void startScan(DiscoveryCallback cb) {
        synchronized (found) {
            found.clear();
        }
        // Kept in a field because stop needs the same NsdManager to end discovery.
        nsd = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        if (nsd == null) {
            cb.onError("mDNS unavailable");
            return;
        }
        listener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                if (!cancelled) cb.onError("discovery failed: " + errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onServiceFound(NsdServiceInfo service) {
                // Filtering happens before resolving, so services that do not match are never
                // resolved. A null filter keeps every service.
                if (filter != null && !filter.matches(service.getServiceName())) return;
                nsd.resolveService(service, new NsdManager.ResolveListener() {
                    @Override
                    public void onResolveFailed(NsdServiceInfo s, int errorCode) {
                    }

                    @Override
                    public void onServiceResolved(NsdServiceInfo s) {
                        // Resolve answers that arrive after cancel, or that have no host, are
                        // dropped.
                        if (cancelled || s.getHost() == null) return;
                        DiscoveredDevice d = new DiscoveredDevice(s.getHost().getHostAddress()
                                + (s.getPort() > 0 && s.getPort() != 80 ? ":" + s.getPort() : ""), s.getServiceName());
                        synchronized (found) {
                            found.add(d);
                        }
                        cb.onDeviceFound(d);
                    }
                });
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
            }
        };
        try {
            // If discovery cannot start, the error is reported and no completion timer is set, so
            // onScanComplete never comes.
            nsd.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, listener);
        } catch (RuntimeException e) {
            cb.onError(e.getMessage());
            return;
        }
        // After 8 seconds, discovery is stopped and a copy of the list is passed on, so later
        // additions do not change the list the callback received.
        handler.postDelayed(() -> {
            if (cancelled) return;
            stop();
            List<DiscoveredDevice> all;
            synchronized (found) {
                all = new ArrayList<>(found);
            }
            cb.onScanComplete(all);
        }, SCAN_MS);
    }

    /** No further callbacks after this. */
    public void cancel() {
        cancelled = true;
        // The Handler belongs to this instance, so clearing all its messages drops only the
        // pending completion timer.
        handler.removeCallbacksAndMessages(null);
        stop();
    }

    public void stop() {
        if (nsd != null && listener != null) {
            try {
                nsd.stopServiceDiscovery(listener);
            } catch (RuntimeException e) {
                // not running
            }
        }
        // Clearing the listener makes a second stop do nothing. stop alone leaves the timer
        // pending, so onScanComplete still arrives.
        listener = null;
    }
}
