package com.amap.api.services.core;

/** Stand-in for the AMap search SDK's coordinate pair. */
public class LatLonPoint {
    public final double latitude, longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
