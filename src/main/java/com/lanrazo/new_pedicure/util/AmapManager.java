/*
 * Keeps one cached location fix in a static DataMode and fills it from the location SDK.
 * startLocation creates the single manager with the application context. The constructor restores
 * the last saved fix and its timestamp from SharedPreferences. start asks for a new fix only when
 * the cached one lacks coordinates or is older than outTime. The listener takes one fix, removes
 * itself, copies the fields into DataMode and saves both the JSON and the time, while the static
 * getters read DataMode and return an empty string rather than null.
 */
package com.lanrazo.new_pedicure.util;

import android.content.Context;

import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.GsonUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

public class AmapManager{

    /**
     * Set by the constructor itself, so any new AmapManager replaces the instance that
     * startLocation reuses.
     */
    private static AmapManager amapManager;
    TencentLocationListener tencentLocationListener;
    TencentLocationManager locationManager;

    /**
     * Shared by every getter; stays null until a fix arrives or a saved one is restored.
     */
    private static DataMode dataMode;
    /** 超时时间2小时 */
    private static long outTime = 120 * 60 * 1000;
    /**
     * Time in ms of the current fix, taken from the listener or from the saved time, and compared
     * against outTime in start.
     */
    private long getTime = 0;

    public static String getProvince() {
        if (dataMode != null && dataMode.add_Province != null) return dataMode.add_Province;
        return "";
    }
    public static String getCity() {
        if (dataMode != null && dataMode.add_City != null) return dataMode.add_City;
        return "";
    }
    public static String getDistrict() {
        if (dataMode != null && dataMode.add_District != null) return dataMode.add_District;
        return "";
    }

    public static String getStreet() {
        if (dataMode != null && dataMode.add_Street != null) return dataMode.add_Street;
        return "";
    }

    public static String getStreetNum() {
        if (dataMode != null && dataMode.add_StreetNum != null) return dataMode.add_StreetNum;
        return "";
    }

    public static String getCityCode() {
        if (dataMode != null && dataMode.code_city != null) return dataMode.code_city;
        return "";
    }

    public static void reset() {
        if (dataMode != null) dataMode.reset();
    }

    /**
     * Prefers the full address text; otherwise joins the parts with single spaces once a province
     * exists, and absent parts become empty, so province "A" with nothing else gives "A" followed
     * by four spaces.
     */
    public static String getAddressString() {
        if (dataMode != null && StringUtil.notNull(dataMode.addresss)) return dataMode.addresss;
        if (dataMode != null && dataMode.add_Province != null ) {
            return getProvince() + " "
                    + getCity() + " "
                    + getDistrict() + " "
                    + getStreet() + " "
                    + getStreetNum();
        }
        return "";
    }

    public static String getPCDString() {
        if (dataMode != null && dataMode.add_Province != null ) {
            return getProvince() + " "
                    + getCity() + " "
                    + getDistrict();
        }
        return "";
    }

    public static String getPCString() {
        if (dataMode != null && dataMode.add_Province != null ) {
            return getProvince() + " " + getCity();
        }
        return "";
    }

    public static String getLatString() {
        if (dataMode == null || dataMode.lat == null ) return "";
        return dataMode.lat;
    }

    public static String getLonString() {
        if (dataMode == null || dataMode.lon == null ) return "";
        return dataMode.lon;
    }

    /**
     * The application context is passed on so the listener, which holds it for saving, keeps no
     * Activity alive.
     */
    public static void startLocation(Context context) {
        context = context.getApplicationContext();
        if (amapManager == null) amapManager = new AmapManager(context);
        amapManager.start(context);
    }

    public static void setOutTime(long outTime) {
        // Values under 20 minutes (1,200,000 ms) are ignored, so the window never drops below
        // that.
        if (outTime < 20 * 60 * 1000) return;
        AmapManager.outTime = outTime;
    }

    public static void exit() {
    }

    public AmapManager(final Context context) {
        // Clears any fix left in the static DataMode before the saved one is read.
        reset();
        amapManager = this;
        tencentLocationListener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int code, String msg) {
                // Removing the listener first makes each request deliver one fix and then stop.
                locationManager.removeUpdates(tencentLocationListener);
                if (tencentLocation != null) {
                    getTime = System.currentTimeMillis() ;
                    double latitude = tencentLocation.getLatitude();//获取纬度
                    double longitude = tencentLocation.getLongitude();//获取经度
                    if (dataMode == null) dataMode = new DataMode();
                    // Coordinates are kept as decimal strings, e.g. 31.5 becomes "31.5".
                    dataMode.lon = "" + longitude;
                    dataMode.lat = "" + latitude;
                    dataMode.addresss = tencentLocation.getAddress();
                    dataMode.add_City = tencentLocation.getCity();
                    dataMode.add_Province = tencentLocation.getProvince();
                    dataMode.add_Street = tencentLocation.getStreet();
                    dataMode.add_District = tencentLocation.getDistrict();
                    dataMode.code_city = tencentLocation.getCityCode();
                    dataMode.code_ad = tencentLocation.getCityCode();
                    LogUtil.printLogE("amap:","onLocationChanged:address==>"+dataMode.addresss);
                    // Saved as JSON together with its time so the constructor can restore it after
                    // a restart.
                    SharedPreferencesUtil.save(context, "save_data_local_mode", GsonUtil.objectToJson(dataMode));
                    SharedPreferencesUtil.save(context, "save_data_local_time", Long.valueOf(System.currentTimeMillis()));
                }
                LogUtil.printLogE("amap:","onLocationChanged:"+code+"  "+msg);
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
                LogUtil.printLogE("amap:","onStatusUpdate"+name+"  "+status+"  "+desc);
            }
        };
        try{
            // A saved fix is used only if it parses and has both coordinates; any exception leaves
            // DataMode as reset above.
            long time = SharedPreferencesUtil.getLong(context, "save_data_local_time", 0);
            String mode = SharedPreferencesUtil.getString(context, "save_data_local_mode", "");
            if (StringUtil.notNull(mode)) {
                DataMode dataMode = (DataMode) GsonUtil.jsonToBean(mode, DataMode.class);
                if (dataMode != null && dataMode.lat != null && dataMode.lon != null) {
                    AmapManager.dataMode = dataMode;
                    this.getTime = time;
                    LogUtil.printLogE("amap:","SharedPreferencesUtil:address==>"+dataMode.addresss);
                }
            }
        }catch(Exception e) {
        }
    }

    public void start(Context context) {
        // Example: with the default window, a fix from 90 minutes ago is kept and no request is
        // made; at 130 minutes a new request starts.
        if (dataMode != null
                && StringUtil.notNull(dataMode.lat)
                && StringUtil.notNull(dataMode.lon)
                && (System.currentTimeMillis() - getTime < outTime)) return;
        // The SDK manager is fetched once and reused for later requests.
        if (this.locationManager == null) this.locationManager = TencentLocationManager.getInstance(context);
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setIndoorLocationMode(true);
        request.setRequestLevel(3);
        //设置是否使用gps
        request.setAllowGPS(true);
        locationManager.requestLocationUpdates(request, this.tencentLocationListener);
    }

    public static class DataMode {
        public String lat, lon, addresss;
        public Double doubleLat,doubleLon;
        public String add_Province, add_City, add_District, add_Street, add_StreetNum;
        public String code_city = null;
        public String code_ad = null;

        /**
         * Clears address parts and coordinates but leaves the double fields and codes as they
         * were.
         */
        public void reset() {
            add_Province = null;add_City = null;add_District = null;add_Street = null;add_StreetNum = null;
            lon = null;lat =null;addresss =null;
        }
    }

}
