/*
 * Draws one stored trace on an AMap map. onCreate issues request 1, which posts a "Trsearch" query
 * for fixed sid, tid and trid values, asking for page 1 with up to 500 points. onRequestSucceeded
 * turns the returned rows into a red polyline. When there are points, the camera moves to the
 * first one at zoom 18 with tilt and bearing of 30. The device location layer is configured but
 * left disabled. MapView lifecycle calls are forwarded from the activity.
 */
package com.lanmenix.easytong;

import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.lanmenix.callback.ApiCallback;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RunningTrace extends BaseActivity implements ApiCallback {

    private ApiClient apiClient;
    private long sid = 45358;
    private long tid = 156934818;
    private long trid = 98;
    private AMap map;
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.running_trace);
        apiClient = new ApiClient(this);
        mapView = (MapView) findViewById(R.id.running_trace_map);
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        map.setMapType(AMap.MAP_TYPE_NORMAL);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
        myLocationStyle.interval(3000);
        map.setMyLocationStyle(myLocationStyle);
        map.setMyLocationEnabled(false);
        apiClient.request(this, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public boolean requestTask(int taskId) {
        switch (taskId) {
            case 1:
                String params = "sid=" + sid + "&tid=" + tid + "&trid=" + trid + "&page=1&pagesize=500";
                return apiClient.post(Address.SERVER_TRACE, "Trsearch", params);
        }
        return false;
    }

    @Override
    public void onRequestError(int taskId) {
    }

    @Override
    public void onRequestSucceeded(int taskId) {
        switch (taskId) {
            case 1:
                ArrayList<HashMap<String, String>> rows = apiClient.getTraceRows();
                List<LatLng> latLngList = new ArrayList<>();
                // Each row needs parseable "Latitude" and "Longitude" strings. A missing value
                // makes Double.parseDouble throw NullPointerException, and a malformed one throws
                // NumberFormatException.
                for (HashMap<String, String> row : rows) {
                    String latitude = row.get("Latitude"); //纬度
                    String longitude = row.get("Longitude"); //经度
                    LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    latLngList.add(latLng);
                }
                PolylineOptions polylineOptions = new PolylineOptions();
                // Color.argb(255, 255, 0, 0) is fully opaque red.
                polylineOptions.addAll(latLngList).width(10).color(Color.argb(255, 255, 0, 0));
                if (!latLngList.isEmpty()) {
                    // The CameraPosition arguments are target, zoom 18, tilt 30 and bearing 30.
                    CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLngList.get(0), 18, 30, 30));
                    map.moveCamera(update);
                }
                // With no rows, an empty polyline is still added and the camera stays where it
                // was.
                map.addPolyline(polylineOptions);
                break;
        }
    }
}
