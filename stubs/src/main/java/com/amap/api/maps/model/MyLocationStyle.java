// Stand-in for the AMap (Gaode) map SDK (not served): how the user's own location is shown (kept only; there is no location here).
package com.amap.api.maps.model;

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
