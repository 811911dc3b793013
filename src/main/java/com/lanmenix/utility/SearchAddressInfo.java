/*
 * A plain holder for one address-list entry, whose public fields are set as given by the
 * constructor with no checks on any of them.
 */
package com.lanmenix.utility;

import com.amap.api.services.core.LatLonPoint;

/**
 * 地址选择列表的一项：名称、地址、是否选中、位置
 */
public class SearchAddressInfo {
    public String title;
    public String addressName;
    public boolean isChoose;
    public LatLonPoint latLonPoint;

    public SearchAddressInfo(String title, String addressName, boolean isChoose, LatLonPoint latLonPoint) {
        this.title = title;
        this.addressName = addressName;
        this.isChoose = isChoose;
        this.latLonPoint = latLonPoint;
    }
}
