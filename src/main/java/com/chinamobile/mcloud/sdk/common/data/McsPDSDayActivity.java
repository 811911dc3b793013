/*
 * Groups a list of personal dynamic info entries under one date string and one time string, with
 * accessors and toString.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.util.List;

public class McsPDSDayActivity {

    /**
     * date and time are kept as plain strings; this class does no parsing or formatting.
     */
    private String date;
    private String time;
    /**
     * Stays null until setList is called.
     */
    private List<McsPDSPersonalDynamicInfo> list;

    public String getDate() {
        return date;
    }

    public List<McsPDSPersonalDynamicInfo> getList() {
        return list;
    }

    public String getTime() {
        return time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setList(List<McsPDSPersonalDynamicInfo> list) {
        this.list = list;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "McsPDSDayActivity{" +
                "date='" + date + '\'' +
                ", time='" + time + '\'' +
                ", list=" + list +
                '}';
    }
}
