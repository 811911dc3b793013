/*
 * Entry screen for running. It shows an AMap map with the device location marker, which rotates
 * with the device and refreshes every 3000 ms. Two controls let the user start a run in
 * RunningCalculate or view a recorded trace in RunningTrace. The MapView's lifecycle calls are
 * forwarded from onCreate, onResume, onPause, onDestroy and onSaveInstanceState, which the map SDK
 * needs in order to create, pause and release the view and restore its state.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MyLocationStyle;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.ApiClient;

public class RunningMain extends BaseActivity implements View.OnClickListener {

    private ApiClient apiClient;
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_running);
        apiClient = new ApiClient(this);
        apiClient.setTitle("跑步");

        mapView = (MapView) findViewById(R.id.map);
        // The view has to receive the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
        myLocationStyle.interval(3000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        FrameLayout main_running_start = (FrameLayout) findViewById(R.id.main_running_start);
        main_running_start.setOnClickListener(this);
        TextView main_running_my_trace = (TextView) findViewById(R.id.main_running_my_trace);
        main_running_my_trace.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.main_running_start:
                intent = new Intent(this, RunningCalculate.class);
                break;
            case R.id.main_running_my_trace:
                intent = new Intent(this, RunningTrace.class);
                break;
            // Any other view id returns without starting an activity.
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
