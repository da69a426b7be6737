/*
 * Gets a one-shot device location from the Tencent location SDK and publishes it through
 * AmapManager's shared DataMode. The constructor builds the listener and restores the last
 * location and its timestamp from SharedPreferences. start reuses that cached location while it is
 * younger than AmapManager.getOutTime(); otherwise it requests updates. The listener removes
 * itself on its first callback, copies the fix into DataMode and persists it as JSON with the
 * current time.
 */
package com.lanrazo.new_pedicure.util;

import android.content.Context;

import com.AmapManager;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.GsonUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * Callers drive this through AmapManager.LocationClient; stop and close do nothing, so updates end
 * only inside the listener.
 */
public class MyTencentLocation implements AmapManager.LocationClient
{
	TencentLocationManager locationManager;
	TencentLocationListener tencentLocationListener;

    public MyTencentLocation(final Context context)
    {
        super();
        tencentLocationListener = new TencentLocationListener()
        {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int error, String reason)
            {
                // Unregistering before anything else makes each start yield at most one callback
                // even though the request is for repeated updates.
                locationManager.removeUpdates(tencentLocationListener);

                if(tencentLocation != null)
                {
                    // start compares this timestamp with AmapManager.getOutTime() to decide
                    // whether the cached fix is still usable.
                    getTime = System.currentTimeMillis();

                    double geoLatitude = tencentLocation.getLatitude();
                    double geoLongitude = tencentLocation.getLongitude();

                    // Creating a DataMode when none exists guarantees the fields below land in the
                    // shared object.
                    if(AmapManager.getDataMode() == null)
                        AmapManager.setDataMode(new AmapManager.DataMode());


                    AmapManager.DataMode dataMode = AmapManager.getDataMode();

                    dataMode.lon = geoLongitude + "";
                    dataMode.lat = geoLatitude + "";

                    dataMode.addresss = tencentLocation.getAddress();
                    dataMode.add_City = tencentLocation.getCity();
                    dataMode.add_Province = tencentLocation.getProvince();
                    dataMode.add_Street = tencentLocation.getStreet();
                    dataMode.add_District = tencentLocation.getDistrict();
                    dataMode.code_city = tencentLocation.getCityCode();
                    dataMode.code_ad = tencentLocation.getCityCode();


                    LogUtil.printLogE("amap:", "onLocationChanged:address==>" + dataMode.addresss);

                    // The JSON and timestamp are read back by the constructor, so a fix survives
                    // process restarts.
                    SharedPreferencesUtil.save(context, "save_data_local_mode", GsonUtil.objectToJson(dataMode));
                    SharedPreferencesUtil.save(context, "save_data_local_time", Long.valueOf(System.currentTimeMillis()));

                }

                LogUtil.printLogE("amap:", "onLocationChanged:" + error + "  " + reason);

            }

            @Override
            public void onStatusUpdate(String name, int status, String desc)
            {
                LogUtil.printLogE("amap:", "onStatusUpdate" + name + "  " + status + "  " + desc);
            }
        };
        try
        {
            long saveTime = SharedPreferencesUtil.getLong(context, "save_data_local_time", 0L);
            String json = SharedPreferencesUtil.getString(context, "save_data_local_mode", "");
            if(StringUtil.notNull(json))
            {
                AmapManager.DataMode dataMode = (AmapManager.DataMode) GsonUtil.jsonToBean(json, AmapManager.DataMode.class);
                // A record missing lat or lon is not restored. Keeping the saved time lets stale
                // data expire: with an out time of 60000 ms and a fix saved 90000 ms ago, start
                // still requests a new location.
                if(dataMode != null && dataMode.lat != null && dataMode.lon != null)
                {
                    AmapManager.setDataMode(dataMode);

                    getTime = saveTime;

                    LogUtil.printLogE("amap:", "SharedPreferencesUtil:address==>" + AmapManager.getDataMode().addresss);

                }

            }
        }catch (Exception e){}
    }


    /**
     * Field initializers run before the constructor body, so this zero does not overwrite the
     * restored getTime.
     */
    private long getTime = 0;

	@Override
	public void start(Context context)
	{

        // Skip a new request while the cached location is still fresh
        AmapManager.DataMode dataMode = AmapManager.getDataMode();
        if(dataMode != null && StringUtil.notNull(dataMode.lat) && StringUtil.notNull(dataMode.lon)
                && (System.currentTimeMillis() - getTime) < AmapManager.getOutTime())
            return;




        // The manager is set here before the listener is registered, which is why the listener can
        // call removeUpdates on it.
        if(locationManager == null)
		locationManager = TencentLocationManager.getInstance(context);

        TencentLocationRequest locationRequest = TencentLocationRequest.create();

        locationRequest.setIndoorLocationMode(true);
        locationRequest.setRequestLevel(3);
        locationRequest.setAllowGPS(true);


        locationManager.requestLocationUpdates(locationRequest, tencentLocationListener);
    }

	/**
	 * A pending request is left running; it ends when the listener receives its first callback.
	 */
	@Override
	public void stop(Context context)
	{

	}
	@Override
	public void close(Context context)
	{

	}
}
