/*
 * Callback contract receiving the name of the venue the user selected.
 */
package com.lanmenix.interfaces;

public interface OnGeoLocationCheckedListener {
    /**
     * 选中一个场馆执行操作
     */
    void onGeoLocationChecked(String hallName);
}
