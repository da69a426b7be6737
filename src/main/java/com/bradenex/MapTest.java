/*
 * Shows an AMap map whose MapView follows the activity lifecycle. initnView creates the MapView
 * from the saved state, takes its AMap, turns on the location layer and the UI controls, and sets
 * the starting zoom. onResume, onPause, onSaveInstanceState and onDestroy each forward the
 * matching event to the MapView, which the map SDK relies on to draw and release the map. Two
 * private helpers add a fixed marker and start an asynchronous driving-route search whose
 * callbacks are empty.
 */
package com.bradenex;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;

public class MapTest extends ProjBaseActivity {
    /**
     * Assigned in initnView; the lifecycle overrides below dereference it, so they depend on
     * initnView having run first.
     */
    MapView mMapView = null;
    AMap aMap = null;

    @Override
    public void initnView(BaseAct act, Bundle savedInstanceState) {
        super.initnView(act, savedInstanceState);
        mMapView = (MapView) findViewById(R.id.map);

        // Called before getMap so the view exists, with savedInstanceState so it can restore what
        // onSaveInstanceState stored.
        mMapView.onCreate(savedInstanceState);

        // Keeps an AMap that is already assigned rather than asking the view again.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        // Location updates are requested every 2000 ms.
        myLocationStyle.interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);
        // Enabled after the style is set, so the location layer starts with that style.
        aMap.setMyLocationEnabled(true);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setScaleControlsEnabled(true);
        // With tilt gestures off the map stays in top-down view.
        uiSettings.setTiltGesturesEnabled(false);
        CameraUpdate mUpdate = CameraUpdateFactory.zoomTo(12); // 设置可视范围
        aMap.moveCamera(mUpdate);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        super.initView();

    }

    private void drawPoint() {
        LatLng latLng = new LatLng(39.906901, 116.397972);
        // The marker's title and snippet are shown when the marker is tapped.
        aMap.addMarker(new MarkerOptions().position(latLng).title("Title").snippet("DefaultMarker"));
    }

    private void route() {
        // The listener is set before the query is sent, so the asynchronous result has a receiver.
        RouteSearch routeSearch = new RouteSearch(mActivity);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });
        LatLonPoint fromLatLonPoint = new LatLonPoint(0, 0);
        LatLonPoint latLonPoint = new LatLonPoint(0, 0);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromLatLonPoint, latLonPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
        // The result arrives later in onDriveRouteSearched, which does nothing with it.
        routeSearch.calculateDriveRouteAsyn(query);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView is destroyed after the base class has handled the event.
        mMapView.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map writes its state into outState, and a recreated activity passes that Bundle back
        // through initnView to mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_0_map;
    }

}
