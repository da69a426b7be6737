/*
 * Shows one fixed location on an AMap map. show() packs the latitude, longitude and place name
 * into an Intent and opens this activity. initnView then sets up the title bar and creates the
 * MapView, and initMap reads the extras back to place a marker with an info window and centre the
 * camera on it. Because the MapView is embedded, the activity forwards its destroy, resume, pause
 * and save-state callbacks to it.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.local;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;

import io.rong.imkit.plugin.location.AmapInfoWindowAdapter;

public class MapShowAct extends ProjBaseActivity {
    public static void show(Context context, double latitude, double longitude, String poi) {
        Intent intent = new Intent();
        // The keys "lat", "lng" and "poi" must match the ones read back in initMap, or the
        // activity will find no coordinates and close.
        intent.putExtra("lat", latitude);
        intent.putExtra("lng", longitude);
        intent.putExtra("poi", poi);
        BaseAct.open(context, MapShowAct.class,intent);
    }

    private MapView mAMapView;

    @Override
    public void initnView(BaseAct act, Bundle savedInstanceState) {
        super.initnView(act, savedInstanceState);
        BaseAct.setStatusBarColor(mActivity, R.color.black_sec);
        BaseAct.setWhiteStateFont(mActivity);
        mAMapView = (MapView) findViewById(R.id.rc_ext_amap);
        // The MapView has to receive onCreate with the saved bundle before initMap calls getMap,
        // so initMap is called only after this line.
        mAMapView.onCreate(savedInstanceState);

        // The left title arrow just finishes the activity.
        helpTitleView.imageViewTitleLeft.setOnClickListener(view1 -> finish());
        helpTitleView.setTitle("位置");
        helpTitleView.vTitle.setBackgroundColor(getResources().getColor(R.color.black_sec));

        initMap();
    }

    private void initMap() {
        AMap mAmap = mAMapView.getMap();
        // 地图初始化
        mAmap.setMyLocationEnabled(false);
        mAmap.getUiSettings().setTiltGesturesEnabled(false);
        mAmap.getUiSettings().setZoomControlsEnabled(false);
        mAmap.getUiSettings().setMyLocationButtonEnabled(false);
        Intent intent = getIntent();
        // -1 is the default returned when an extra is absent, so it marks a coordinate that was
        // not passed in.
        double latitude = intent.getDoubleExtra("lat", -1);
        double longitude = intent.getDoubleExtra("lng", -1);

        // If either coordinate is missing, the activity closes at once, and the return skips
        // marker and camera setup.
        if (latitude == -1 || longitude == -1) {
            finish();
            return;
        }
        String title = intent.getStringExtra("poi");
        // A missing place name becomes an empty marker title rather than null.
        if (title == null) {
            title = "";
        }
        // The 0.5/0.5 anchor centres the marker icon on the point. The snippet is the raw pair, so
        // 31.2 and 121.5 give the text "31.2,121.5".
        Marker marker = mAmap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(new LatLng(latitude, longitude))
                .title(title)
                .snippet(latitude + "," + longitude)
                .draggable(false));
        // The adapter is installed before showInfoWindow so that the window opened on the next
        // line is drawn by it.
        mAmap.setInfoWindowAdapter(new AmapInfoWindowAdapter(mActivity));
        marker.showInfoWindow();

        /**
         * 设置Camera的方式
         */
        final CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(16 /*设置地图缩放级别*/).bearing(0 /*设置地图的旋转角度*/).build();
        // moveCamera jumps to the point at zoom 16 with north up, with no animation.
        mAmap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    @Override
    public void onDestroy() {
        // The map view is torn down before the activity's own destroy runs.
        mAMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView writes its state into the same bundle that is later passed back to its
        // onCreate in initnView.
        mAMapView.onSaveInstanceState(outState);
    }

    @Override
    public int getContextViewLayoutId() {
        // This layout must contain the view with id rc_ext_amap that initnView looks up.
        return R.layout.map_location_preview_activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_base_app;
    }
}
