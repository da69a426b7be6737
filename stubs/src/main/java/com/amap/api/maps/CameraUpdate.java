// Stand-in for the AMap (Gaode) map SDK (not served): a change of the camera: a new position, or only a new zoom.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {
    final CameraPosition position;
    final Float zoom;

    CameraUpdate(CameraPosition position, Float zoom) {
        this.position = position;
        this.zoom = zoom;
    }
}
