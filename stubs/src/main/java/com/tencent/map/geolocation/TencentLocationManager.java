/*
 * The singleton keeps one listener at a time and answers each request once, with a single post to
 * the main thread. If a later request or removeUpdates comes first, that answer is dropped. The
 * Tencent SDK instead keeps sending fixes until removeUpdates.
 */
package com.tencent.map.geolocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tencent location SDK's manager (not served by the registry): a request is
 * answered on the main thread with the platform's last known GPS or network fix (no address, as
 * there is no geocoding service), or with error 404 when the device has none.
 */
public class TencentLocationManager {
    public static final int ERROR_OK = 0, ERROR_NO_FIX = 404;

    private static TencentLocationManager instance;
    private final Context context;
    private TencentLocationListener listener;

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager(context);
        return instance;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        this.listener = listener;
        Location fix = lastKnown(request.allowGPS);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.listener != listener) return;
            if (fix == null) listener.onLocationChanged(null, ERROR_NO_FIX, "no location");
            else listener.onLocationChanged(new Fix(fix), ERROR_OK, "OK");
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    @SuppressLint("MissingPermission")
    private Location lastKnown(boolean allowGps) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        try {
            Location fix = allowGps ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            return fix != null ? fix : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    private static class Fix implements TencentLocation {
        private final Location location;

        Fix(Location location) {
            this.location = location;
        }

        public double getLatitude() {
            return location.getLatitude();
        }

        public double getLongitude() {
            return location.getLongitude();
        }

        public String getAddress() {
            return null;
        }

        public String getProvince() {
            return null;
        }

        public String getCity() {
            return null;
        }

        public String getCityCode() {
            return null;
        }

        public String getDistrict() {
            return null;
        }

        public String getStreet() {
            return null;
        }
    }
}
