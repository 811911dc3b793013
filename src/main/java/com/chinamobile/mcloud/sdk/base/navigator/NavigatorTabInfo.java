/*
 * Mutable tab description whose constructor sets all five public fields at once; visible is a
 * plain flag, and nothing here checks that ids or tags are unique.
 */
package com.chinamobile.mcloud.sdk.base.navigator;

/**
 * 分页标签：id、标题、标签名、对应页面标识、是否显示
 */
public class NavigatorTabInfo {
    public int id;
    public String title;
    public String tag;
    public String fragmentTag;
    public boolean visible;

    public NavigatorTabInfo(int id, String title, String tag, String fragmentTag, boolean visible) {
        this.id = id;
        this.title = title;
        this.tag = tag;
        this.fragmentTag = fragmentTag;
        this.visible = visible;
    }
}
