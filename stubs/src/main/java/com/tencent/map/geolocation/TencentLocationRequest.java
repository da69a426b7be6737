package com.tencent.map.geolocation;

/** Stand-in for the Tencent location SDK's request settings: keeps what is set. */
public class TencentLocationRequest {
    public boolean indoorLocationMode, allowGPS;
    public int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setIndoorLocationMode(boolean indoor) {
        indoorLocationMode = indoor;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allow) {
        allowGPS = allow;
        return this;
    }
}
