/*
 * Static helpers for AMap markers: they build marker options from a position, title and snippet,
 * add one such marker, or clear the map.
 */
package com.lanrazo.new_pedicure.util;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class AmapViewUtil {

    public static MarkerOptions getMarkerOptions(double lat, double lng, String title, String snipet) {
        return new MarkerOptions()
                .position(new LatLng(lat, lng))
                .title(title)
                .snippet(snipet);
    }

    public static void clearAllPoint(AMap aMap) {
        // This clears everything drawn on the map, including every marker added through drawPoint.
        aMap.clear();
    }

    public static void drawPoint(AMap aMap, double lat, double lng, String title, String snipet) {
        aMap.addMarker(getMarkerOptions(lat,lng,title,snipet));
    }
}
