/*
 * Wraps an AMap location client and forwards each fix to one replaceable listener. initLocation
 * replaces any running client with a new one configured for single or continuous fixes.
 * destroyLocation stops and releases the client. Fixes that arrive while no listener is set are
 * dropped.
 */
package com.lanmenix.utility;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位助手：按给定的方式开始定位，定位结果交给设置的监听
 */
public class GeoLocationUtils implements AMapLocationListener {
    private final Context context;
    private AMapLocationClient locationClient;
    private AMapLocationListener listener;

    public GeoLocationUtils(Context context) {
        this.context = context;
    }

    /**
     * @param once     是否只定位一次
     * @param interval 连续定位的间隔（毫秒），0 为默认
     * @param purpose  定位场景
     */
    public void initLocation(boolean once, long interval, AMapLocationClientOption.AMapLocationPurpose purpose) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(purpose);
        option.setOnceLocation(once);
        // An interval of zero or less leaves the library's default interval in place.
        if (interval > 0) {
            option.setInterval(interval);
        }
        // Repeated calls first stop and release the old client, so only one client reports fixes
        // at a time.
        destroyLocation();
        // The client is created on the application context, not on the context that was passed in.
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationClient.setLocationOption(option);
        // This object receives the fixes and relays them in onLocationChanged, so
        // setLocationChangedListener can change the target without restarting.
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    /**
     * 停止定位并释放定位客户端，页面销毁时调用
     */
    public void destroyLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            // Clearing the field makes a second call, or a later initLocation, skip the release.
            locationClient = null;
        }
    }

    public void setLocationChangedListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // The listener is read on each fix, so one set after initLocation still receives later
        // fixes.
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
