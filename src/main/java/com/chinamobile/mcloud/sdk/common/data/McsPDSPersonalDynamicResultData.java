/*
 * Pairs a list of personal dynamic records with a total count, both set from outside.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.util.List;

public class McsPDSPersonalDynamicResultData {

    private List<McsPDSPersonalDynamicInfo> list;
    /**
     * Set separately from list, so it may count more records than the list holds, as with one page
     * of a larger result.
     */
    private int total;

    public List<McsPDSPersonalDynamicInfo> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<McsPDSPersonalDynamicInfo> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "CloudSdkPDSPersonalDynamicResultData{" +
                "list=" + list +
                ", total=" + total +
                '}';
    }
}
