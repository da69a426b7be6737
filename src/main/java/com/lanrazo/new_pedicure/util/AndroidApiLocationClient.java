/*
 * Implements the location client on the platform LocationManager and Geocoder, keeping results in
 * LocationServiceHolder's shared info and in shared preferences. The constructor restores the last
 * saved info and its time. start requests a single fix only when that info lacks coordinates or is
 * older than the holder's refresh interval. Each fix is geocoded on a background thread; if the
 * Geocoder returns nothing or throws, a reverse-geocoding web request later fills province, city
 * and district and saves again. close unregisters the listener and drops the manager.
 */
package com.lanrazo.new_pedicure.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;

import app.permission.LocationServiceHolder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AndroidApiLocationClient implements LocationServiceHolder.LocationClient {
    private String TAG = "Location";
    /**
     * Time in milliseconds of the last fix, restored from preferences and compared with the
     * refresh interval in start. Zero means no fix, so the cache counts as stale.
     */
    private long getTime = 0;
    private LocationManager locationManager;
    private LocationListener locationListener;

    public AndroidApiLocationClient(Context context) {
        String serviceName = Context.LOCATION_SERVICE;
        locationManager = (LocationManager) context.getSystemService(serviceName);
        // Receives each single update and writes the position into the holder's shared info
        // object, creating that object first if the holder has none.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // 位置信息变化时触发
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    if (LocationServiceHolder.getLocationInfo() == null) {
                        LocationServiceHolder.setLocationInfo(new LocationServiceHolder.LocationInfo());
                    }
                    LocationServiceHolder.LocationInfo info = LocationServiceHolder.getLocationInfo();
                    // Runs the geocoder on a background thread, since it can block; the network
                    // fallback fills fields later and saves the info again.
                    BackgroundThreadUtil.execute(() -> {
                        // Locking on info keeps this write-and-save from interleaving with the
                        // network fallback, which locks the same object.
                        synchronized (info) {
                            // Coordinates are set before geocoding because the fallback builds its
                            // request URL from info.latitude and info.longitude.
                            info.longitude = String.valueOf(longitude);
                            info.latitude = String.valueOf(latitude);
                            getAddress(context, latitude, longitude, info);
                            SharedPreferencesUtil.save(context, "save_data_local_mode", GsonUtil.objectToJson(info));
                            // The save time and getTime are stamped only here; the fallback's
                            // later save leaves this time alone.
                            SharedPreferencesUtil.save(context, "save_data_local_time", System.currentTimeMillis());
                            getTime = System.currentTimeMillis();
                        }
                    });
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // 定位提供者状态变化时触发
            }

            @Override
            public void onProviderEnabled(String provider) {
                // 定位提供者可用时触发
            }

            @Override
            public void onProviderDisabled(String provider) {
                // 定位提供者不可用时触发
            }
        };
        // Cached info is taken only when both coordinates are present; any parse exception is
        // swallowed and the holder is left as it was.
        try {
            long s = SharedPreferencesUtil.getLong(context, "save_data_local_time", 0L);
            String date = SharedPreferencesUtil.getString(context, "save_data_local_mode", "");
            if (StringUtil.notNull(date)) {
                LocationServiceHolder.LocationInfo info = GsonUtil.jsonToBean(date, LocationServiceHolder.LocationInfo.class);
                if (info != null && info.latitude != null && info.longitude != null) {
                    LocationServiceHolder.setLocationInfo(info);
                    // Taking the saved time lets start skip a new fix while the cached one is
                    // still fresh.
                    getTime = s;
                    LogUtil.printLogE("amap:", "SharedPreferencesUtil:address==>" + LocationServiceHolder.getLocationInfo().address);
                }
            }
        } catch (Exception e) {
        }
    }

    private void getAddress(Context context, double latitude, double longitude, LocationServiceHolder.LocationInfo info) {
        try {
            // Asks for at most one result, with names in simplified Chinese.
            Geocoder geocoder = new Geocoder(context, Locale.SIMPLIFIED_CHINESE);
            List<Address> addresses = null;
            addresses = geocoder.getFromLocation(latitude, longitude, 1);

            Address address = (addresses != null && addresses.size() > 0) ? addresses.get(0) : null;
            if (address != null) {
                String address2 = "";
                // Uses line 0 whenever at least one address line is present.
                if (address.getMaxAddressLineIndex() >= 0) {
                    address2 = address.getAddressLine(0);
                }
                boolean hasAddress = StringUtil.notNull(address2);
                if (address.getAdminArea() != null) {
                    if (!hasAddress) {
                        address2 += address.getAdminArea();
                    }
                    info.province = address.getAdminArea();
                }
                if (address.getLocality() != null) {
                    if (!hasAddress) {
                        address2 += address.getLocality();
                    }
                    info.city = address.getLocality();
                }
                if (address.getSubLocality() != null) {
                    if (!hasAddress) {
                        address2 += address.getSubLocality();
                    }
                    info.district = address.getSubLocality();
                }
                if (address.getThoroughfare() != null) {
                    if (!hasAddress) {
                        address2 += address.getThoroughfare();
                    }
                    info.street = address.getThoroughfare();
                }
                if (address.getFeatureName() != null && !hasAddress) {
                    address2 += address.getFeatureName();
                }
                info.address = address2;
            } else {
                // With no result the network fallback runs; it leaves address and street empty.
                getAddress(context, info);
                Log.e(TAG, "获取定位详细地址失败，无结果");
            }
        } catch (IOException e) {
            Log.e(TAG, "获取定位详细地址失败", e);
            getAddress(context, info);
        }
    }

    /**
     * Network fallback. Address and street end up empty, and province, city and district come from
     * the service's display_name.
     */
    private void getAddress(Context context, LocationServiceHolder.LocationInfo info) {
        // The previous address and street do not belong to this position.
        info.address = "";
        info.street = "";
        // Runs as a separate task, so the caller does not wait on the network; its writes take the
        // same lock on info.
        BackgroundThreadUtil.execute(() -> {
            String s = OkHttpUtil.getString("https://api.mirror-earth.com/nominatim/reverse?lat=" + info.latitude +
                    "&lon=" + info.longitude + "&format=jsonv2&addressdetails=1&accept-language=zh-CN");
            if (StringUtil.notNull(s)) {
                Map<String, Object> strArrayList = GsonUtil.jsonToMap(s, String.class, Object.class);
                LogUtil.printLogE("api.mirror-earth.com", s);
                if (strArrayList != null && !strArrayList.isEmpty()) {
                    Object address = strArrayList.get("display_name");
                    if (address != null) {
                        // display_name is split on commas and read from the end, skipping the last
                        // part. With 5 parts p0..p4, province is p3, city p2 and district p1; with
                        // 3 parts or fewer nothing changes.
                        String[] strings = address.toString().split(",");
                        if (strings.length > 3) {
                            synchronized (info) {
                                info.province = strings[strings.length - 2].trim();
                                info.city = strings[strings.length - 3].trim();
                                info.district = strings[strings.length - 4].trim();
                                // Saved without updating the save time.
                                SharedPreferencesUtil.save(context, "save_data_local_mode", GsonUtil.objectToJson(info));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing without fine or coarse location permission, or with no enabled provider.
     * Otherwise it takes the first available of network, GPS and passive, and asks for one update.
     * The null looper delivers the callback on the calling thread's looper.
     */
    private void requestLocation(Context context) {

        if ((ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)) {
            // 获取可用的定位提供者列表
            List<String> providers = locationManager.getProviders(true);
            if (providers != null && !providers.isEmpty()) {
                // 优先使用网络定位，如果网络不可用，则使用GPS定位
                if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
                } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
                } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                    locationManager.requestSingleUpdate(LocationManager.PASSIVE_PROVIDER, locationListener, null);
                }
            }
        }

    }

    @Override
    public void close(Context context) {
        // Both fields are nulled, so a later start finds no manager and requests nothing.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
            locationManager = null;
        }
    }

    @Override
    public void start(Context context) {
        LocationServiceHolder.LocationInfo locationInfo = LocationServiceHolder.getLocationInfo();
        // A cached fix with both coordinates that is younger than the interval is reused. With an
        // interval of 600000 ms, a fix 240000 ms old requests nothing.
        if (locationInfo != null && StringUtil.notNull(locationInfo.latitude)
                && StringUtil.notNull(locationInfo.longitude)
                && System.currentTimeMillis() - getTime < LocationServiceHolder.getRefreshInterval()) {

        } else {
            if (locationManager != null) {
                // isLocationEnabled exists from API 28 on; earlier versions skip the check and
                // request anyway.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || locationManager.isLocationEnabled())
                    requestLocation(context);
            }
        }
    }

    /**
     * Does nothing; only close releases the listener.
     */
    @Override
    public void stop(Context context) {

    }
}
