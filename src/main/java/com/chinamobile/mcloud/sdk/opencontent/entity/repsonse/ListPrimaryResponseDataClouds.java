/*
 * A read-only model of the primary-column reply: an int status code and a list of columns, each
 * with an id, a title and a link. No setters exist, so the values can only come from whatever
 * fills the fields directly.
 */
package com.chinamobile.mcloud.sdk.opencontent.entity.repsonse;

import java.util.List;

/**
 * 内容广场一级栏目列表
 */
public class ListPrimaryResponseDataClouds {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String linkUrl;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
