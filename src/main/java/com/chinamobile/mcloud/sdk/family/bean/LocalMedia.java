/*
 * Holds one picked local photo or video. It is Serializable, so all nine fields are written and
 * read back together. Only path, uri, pictureType and duration have accessors. The other five
 * fields are set only through the eight-argument constructor.
 */
package com.chinamobile.mcloud.sdk.family.bean;

import java.io.Serializable;

/**
 * 选中的本地照片或视频：路径、uri、类型（如image/jpeg、video/mp4）、视频时长
 */
public class LocalMedia implements Serializable {
    private String path;
    private String uri;
    private String pictureType;
    private long duration;
    private long lastModified;
    private int mimeType;
    private int width;
    private int height;
    private long size;

    /**
     * Leaves every field at its default, null or 0, for the setters to fill.
     */
    public LocalMedia() {
    }

    /**
     * 由本地文件生成：路径、时长（毫秒）、修改时间、媒体类型（2 为视频）、类型、宽、高、文件大小
     */
    public LocalMedia(String path, long duration, long lastModified, int mimeType, String pictureType, int width, int height, long size) {
        // uri is not a parameter, so it stays null until setUri is called.
        this.path = path;
        this.duration = duration;
        this.lastModified = lastModified;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
