package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** Stand-in for the AMap SDK's camera move: a new position, or a zoom of the current one. */
public class CameraUpdate {
    private final CameraPosition position;
    private final float zoom;

    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        if (position != null) return position;
        return new CameraPosition(current == null ? null : current.target, zoom, 0, current == null ? 0 : current.bearing);
    }
}
