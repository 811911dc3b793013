/*
 * Pairs a thumbnail style with its url as two strings, with no checks on either.
 */
package com.chinamobile.mcloud.sdk.common.data;

public class ThumbnailInfo {
    private String style;
    private String url;

    public String getStyle() {
        return style;
    }

    public String getUrl() {
        return url;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    @Override
    public String toString() {
        // Labels itself ThumbnailData rather than the class name, and prints unset fields as
        // 'null'.
        return "ThumbnailData{" +
                "style='" + style + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
