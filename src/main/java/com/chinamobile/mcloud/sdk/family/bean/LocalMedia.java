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
