/*
 * Serializable description of one file within an activity: id, name, extension, size, star flag,
 * event time and a list of thumbnail entries, plus a public isSelected flag. Unlike
 * McsPDSActivity, the event time is returned exactly as it was set.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;
import java.util.List;

public class McsPDSActivityFileData implements Serializable {
    private String fileId;
    private String name;
    private List<ThumbnailInfo> thumbnailUrls;
    private String fileExtension;
    private long size;
    private boolean starred;
    private long eventTime;
    /**
     * isSelected has no getter or setter. Code reads and writes it directly, and toString includes
     * it.
     */
    public boolean isSelected;

    public long getEventTime() {
        return eventTime;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileId() {
        return fileId;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    /**
     * Returns the URL of the first thumbnail entry. Returns an empty string, not null, when the
     * list is null or empty. Later entries are never consulted.
     */
    public String getThumbnailUrl() {
        if (thumbnailUrls != null && !thumbnailUrls.isEmpty()) {
            return thumbnailUrls.get(0).getUrl();
        }
        return "";
    }

    public List<ThumbnailInfo> getThumbnailUrls() {
        return thumbnailUrls;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setThumbnailUrls(List<ThumbnailInfo> thumbnailUrls) {
        this.thumbnailUrls = thumbnailUrls;
    }

    @Override
    public String toString() {
        return "McsPDSActivityFileData{" +
                "fileId='" + fileId + '\'' +
                ", name='" + name + '\'' +
                ", thumbnailUrls=" + thumbnailUrls +
                ", fileExtension='" + fileExtension + '\'' +
                ", size=" + size +
                ", starred=" + starred +
                ", eventTime=" + eventTime +
                ", isSelected=" + isSelected +
                '}';
    }
}
