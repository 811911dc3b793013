/*
 * Serializable holder for one local video with path, name, resolution text, id, size, duration,
 * date, uri and a selection flag.
 */
package com.chinamobile.mcloud.sdk.base.data.localfile;

import java.io.Serializable;

/**
 * 视频
 */

public class VideoInfoBean implements Serializable {
    /**
     * Neither constructor touches titleBeanPosition or isSelected, so they stay 0 and false until
     * a caller assigns them.
     */
    public int titleBeanPosition = 0;
    public String path;
    public String name;
    public String resolution;
    public int id;
    public long size;
    public long duration;
    public long date;
    public String uri;
    public boolean isSelected;


    public VideoInfoBean() {
    }


    public VideoInfoBean(String path, String name, String resolution, int id, long size, long duration, long date, String uri) {
        this.path = path;
        this.name = name;
        this.resolution = resolution;
        this.id = id;
        this.size = size;
        this.duration = duration;
        this.date = date;
        this.uri = uri;
    }


}
