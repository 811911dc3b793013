/*
 * Plain data holder for one home-screen entry. Local functions use name, functionId and resId;
 * advert-driven entries also fill id, imgUrl, linkUrl and tips.
 */
package com.chinamobile.mcloud.community.data;

/**
 * 首页功能入口：本地功能（type 0）按 functionId 区分，广告配置的网页（type 1）和小程序（type 2）带图片、链接和广告id
 */
public class MainFunctionItemBean {
    public String name;
    public int functionId;
    public int resId;
    public int type;
    public String id;
    public String imgUrl;
    public String linkUrl;
    public String tips;

    public MainFunctionItemBean() {
    }

    /**
     * Leaves type at 0, the local-function kind, with all link fields null.
     */
    public MainFunctionItemBean(String name, int functionId, int resId) {
        this.name = name;
        this.functionId = functionId;
        this.resId = resId;
    }
}
