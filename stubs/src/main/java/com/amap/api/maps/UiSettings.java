package com.amap.api.maps;

/** Stand-in for the AMap SDK's map control settings: keeps what is set. */
public class UiSettings {
    public boolean myLocationButtonEnabled, scaleControlsEnabled, tiltGesturesEnabled = true, zoomControlsEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
