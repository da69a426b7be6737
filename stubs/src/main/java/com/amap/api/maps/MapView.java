// Stand-in for the AMap (Gaode) map SDK (not served): the map view. Draws a plain background with each marker as a dot and its title,
// placed around the camera's centre by the zoom (Web Mercator scale); lifecycle calls are accepted.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFE8EEF2);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Screen x, y of a point: 256 px per world width at zoom 0, doubled at each zoom level. */
    public float[] toScreen(LatLng point) {
        double scale = 256 * Math.pow(2, map.camera.zoom) * getResources().getDisplayMetrics().density;
        LatLng c = map.camera.target;
        double x = (point.longitude - c.longitude) / 360 * scale;
        double y = (mercatorY(c.latitude) - mercatorY(point.latitude)) * scale;
        return new float[]{(float) (getWidth() / 2f + x), (float) (getHeight() / 2f + y)};
    }

    private static double mercatorY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        for (Marker marker : map.markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            float[] p = toScreen(marker.getPosition());
            paint.setColor(0xFFE53935);
            canvas.drawCircle(p[0], p[1], 6 * density, paint);
            if (marker.getTitle() != null) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(marker.getTitle(), p[0] + 8 * density, p[1], paint);
            }
        }
    }
}
