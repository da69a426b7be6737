package com.amap.api.maps.model;

/** Stand-in for the AMap SDK's my-location display settings. */
public class MyLocationStyle {
    public int type;
    public long interval;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }
}
