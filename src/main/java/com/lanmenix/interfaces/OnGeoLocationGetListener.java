/*
 * No-argument callback contract invoked once a location has been obtained.
 */
package com.lanmenix.interfaces;

public interface OnGeoLocationGetListener {
    /**
     * 定位成功后执行操作
     */
    void onGeoLocationGet();
}
