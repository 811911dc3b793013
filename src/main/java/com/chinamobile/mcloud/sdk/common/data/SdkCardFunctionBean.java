/*
 * Mutable holder with public fields; the four-argument constructor fills only id, name, message
 * and iconResId, leaving type at 0 and the text and URL fields null, while isRead starts true.
 */
package com.chinamobile.mcloud.sdk.common.data;

/**
 * 功能卡片的一项：本地功能（type 0）按id区分，广告配置的网页（type 1）和小程序（type 2）带图片和链接
 */
public class SdkCardFunctionBean {
    public int id;
    public String name;
    public String message;
    public int iconResId;
    public int type;
    public String imgUrl;
    public String linkUrl;
    public String tips;
    public boolean isRead = true;

    public SdkCardFunctionBean() {
    }

    public SdkCardFunctionBean(int id, String name, String message, int iconResId) {
        this.id = id;
        this.name = name;
        this.message = message;
        this.iconResId = iconResId;
    }
}
