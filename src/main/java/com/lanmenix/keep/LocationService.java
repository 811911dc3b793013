/*
 * Background service that starts continuous AMap location in onCreate and stops it in onDestroy.
 * Each successful fix is rebroadcast inside the app's package as "location_in_background" with
 * Latitude and Longitude as double extras. Fixes that are null or carry a non-zero error code are
 * dropped.
 */
package com.lanmenix.keep;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 后台定位服务：持续定位，每个有效定位以 location_in_background 广播经纬度
 */
public class LocationService extends Service implements AMapLocationListener {
    private AMapLocationClient locationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
        // The interval is in milliseconds, so this asks for a fix every 2 seconds.
        option.setInterval(2000);
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then restarts location.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null || location.getErrorCode() != 0) {
            return;
        }
        Intent intent = new Intent("location_in_background");
        intent.setPackage(getPackageName());
        intent.putExtra("Latitude", location.getLatitude());
        intent.putExtra("Longitude", location.getLongitude());
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationClient.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Works only as a started service, because binding returns no binder.
        return null;
    }
}
