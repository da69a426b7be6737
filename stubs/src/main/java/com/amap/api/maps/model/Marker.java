package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/** Stand-in for the AMap SDK's marker on a map. */
public class Marker {
    private final MarkerOptions options;
    private final AMap map;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, AMap map) {
        this.options = options;
        this.map = map;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /** Builds the info window with the map's adapter, as the SDK does when it shows it. */
    public void showInfoWindow() {
        infoWindowShown = true;
        if (map.getInfoWindowAdapter() != null) map.getInfoWindowAdapter().getInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
