package com.lanmenix.utility;

/**
 * One line of the rolling news: the text shown (value) and the page it opens (url).
 */
public class AutoRollViewData {
    private String value;
    private String url;

    public AutoRollViewData(String value, String url) {
        this.value = value;
        this.url = url;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }
}
