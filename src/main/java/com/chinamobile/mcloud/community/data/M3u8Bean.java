/*
 * Holds one video stream's metadata as strings: version, height, width, duration and three
 * playback URLs of different quality. Every field starts as an empty string, not null, so each
 * getter returns "" until its setter runs. emptyUrl tells whether any of the three URLs is usable,
 * and toString prints the fields for logging.
 */
package com.chinamobile.mcloud.community.data;

import android.text.TextUtils;

public class M3u8Bean {
    private String version = "";
    private String height = "";
    private String width = "";
    private String duration = "";
    private String sdUrl = "";
    private String hdUrl = "";
    private String normalUrl = "";

    /**
     * True only when all three URLs are null or empty, because TextUtils.isEmpty treats the two
     * the same. A null passed to a setter therefore counts as missing, and a single non-empty URL
     * makes this false.
     */
    public boolean emptyUrl(){
        return TextUtils.isEmpty(normalUrl) && TextUtils.isEmpty(sdUrl) && TextUtils.isEmpty(hdUrl);
    }

    public String getDuration() {
        return duration;
    }

    public String getHdUrl() {
        return hdUrl;
    }


    public String getHeight() {
        return height;
    }

    public String getNormalUrl() {
        return normalUrl;
    }

    public String getSdUrl() {
        return sdUrl;
    }

    public String getVersion() {
        return version;
    }

    public String getWidth() {
        return width;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHdUrl(String hdUrl) {
        this.hdUrl = hdUrl;
    }


    public void setHeight(String height) {
        this.height = height;
    }

    public void setNormalUrl(String normalUrl) {
        this.normalUrl = normalUrl;
    }

    public void setSdUrl(String sdUrl) {
        this.sdUrl = sdUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // version is left out of this output, and normalUrl is printed under the label defaultUrl.
        return "M3u8Bean{" +
                "height='" + height + '\'' +
                ", width='" + width + '\'' +
                ", duration='" + duration + '\'' +
                ", sdUrl='" + sdUrl + '\'' +
                ", hdUrl='" + hdUrl + '\'' +
                ", defaultUrl='" + normalUrl + '\'' +
                '}';
    }

}
