// Stand-in for the AMap (Gaode) map SDK (not served): the map's controls and gestures, kept as set.
package com.amap.api.maps;

public class UiSettings {
    public boolean myLocationButtonEnabled, scaleControlsEnabled, zoomControlsEnabled = true, tiltGesturesEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }
}
