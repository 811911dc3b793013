package com.chinamobile.mcloud.community.data;

/**
 * 首页功能入口：本地功能（type 0）按id区分，广告配置的网页（type 1）和小程序（type 2）带图片和链接
 */
public class MainFunctionItemBean {
    public String name;
    public int id;
    public int resId;
    public int type;
    public String imgUrl;
    public String linkUrl;
    public String tips;

    public MainFunctionItemBean() {
    }

    public MainFunctionItemBean(String name, int id, int resId) {
        this.name = name;
        this.id = id;
        this.resId = resId;
    }
}
