/*
 * Serializable pair of start and end strings with accessors; nothing checks their order, length or
 * format.
 */
package com.chinamobile.mcloud.sdk.base.data.queryrecommend;

import java.io.Serializable;

/**
 * A time range of 14-digit times (yyyyMMddHHmmss).
 */
public class TimeSection implements Serializable {
    public String startTime;
    public String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    
    /**
     * Declaring the two-argument constructor removes Java's implicit no-argument one, so this
     * empty constructor keeps new TimeSection() available.
     */
    public TimeSection() {
    }
    
    public TimeSection(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
