package com.tencent.map.geolocation;

/** Stand-in for the Tencent location SDK's fix (not served by the registry). */
public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    String getAddress();

    String getProvince();

    String getCity();

    String getCityCode();

    String getDistrict();

    String getStreet();
}
