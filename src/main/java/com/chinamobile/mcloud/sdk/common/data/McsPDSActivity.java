/*
 * Serializable record of one activity entry: its id, event type, time, device, resource category,
 * description, total count and the files it involves. The time is stored exactly as passed to the
 * setter, but the getter returns it multiplied by 1000.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 动态
 */

public class McsPDSActivity implements Serializable {

    /**
     * This scale factor is applied only in getLatestEventTime.
     */
    private static final int MILLISECOND = 1000;
    /**
     * Codes 0 to 4 for resourceCategory. The class stores any int without checking it against
     * them.
     */
    public static final int CATEGORY_TYPE_OTHER = 0;
    public static final int CATEGORY_TYPE_IMAGE = 1;
    public static final int CATEGORY_TYPE_AUDIO = 2;
    public static final int CATEGORY_TYPE_VIDEO = 3;
    public static final int CATEGORY_TYPE_DOC = 4;

    private String activityId;
    private int eventType;//动态类型
    private long latestEventTime;
    private String device;
    private int resourceCategory;
    private String description;
    /**
     * totalCount is a string, so parse it before using it as a number.
     */
    private String totalCount;
    private List<McsPDSActivityFileData> files;

    public String getActivityId() {
        return activityId;
    }

    public String getDescription() {
        return description;
    }

    public String getDevice() {
        return device;
    }

    public int getEventType() {
        return eventType;
    }

    public List<McsPDSActivityFileData> getFiles() {
        return files;
    }

    /**
     * Returns the stored value times 1000; for example, 1700 becomes 1700000. Passing this result
     * back to setLatestEventTime would multiply it again.
     */
    public long getLatestEventTime() {
        return latestEventTime * MILLISECOND;
    }

    public int getResourceCategory() {
        return resourceCategory;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setFiles(List<McsPDSActivityFileData> files) {
        this.files = files;
    }

    public void setLatestEventTime(long latestEventTime) {
        this.latestEventTime = latestEventTime;
    }

    public void setResourceCategory(int resourceCategory) {
        this.resourceCategory = resourceCategory;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        // Prints the raw stored time, not the scaled value.
        return "McsPDSActivity{" +
                "activityId='" + activityId + '\'' +
                ", eventType=" + eventType +
                ", latestEventTime=" + latestEventTime +
                ", device='" + device + '\'' +
                ", resourceCategory=" + resourceCategory +
                ", description='" + description + '\'' +
                ", totalCount='" + totalCount + '\'' +
                ", files=" + files +
                '}';
    }
}
