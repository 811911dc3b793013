/*
 * A read-only model of the hot-search reply: an int status code and a list of entries. Each entry
 * holds one keyword string, and all fields are exposed only through getters.
 */
package com.chinamobile.mcloud.sdk.opencontent.entity.repsonse;

import java.util.List;

/**
 * 内容广场热搜关键词
 */
public class ListHotSearchResponseDataClouds {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String hotKeyWork;

        public String getHotKeyWork() {
            return hotKeyWork;
        }
    }
}
