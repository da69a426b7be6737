// Stand-in for the RongCloud IM kit's io.rong.imkit.plugin.location.AmapInfoWindowAdapter (the SDK is
// not served by the registry): the bubble over a shared location's marker, showing the place name.
package io.rong.imkit.plugin.location;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

public class AmapInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private final Context context;

    public AmapInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        TextView view = new TextView(context);
        view.setPadding(16, 8, 16, 8);
        view.setText(marker.getTitle());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
