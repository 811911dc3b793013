/*
 * Serializable holder for one local picture with its parent id and name, its own name, path, date,
 * uri, size and a selection flag.
 */
package com.chinamobile.mcloud.sdk.base.data.localfile;

import java.io.Serializable;

/**
 * 图片
 */

public class PictureInfoBean implements Serializable {
    /**
     * Neither constructor sets titleBeanPosition, so it stays 0 and isSelected stays false until a
     * caller assigns them.
     */
    public int titleBeanPosition = 0;
    public int id;
    public int parentId;
    public String parentName;
    public String name;
    public String path;
    public long date;
    public String uri;
    public boolean isSelected;

    public long size;


    public PictureInfoBean() {
    }


    public PictureInfoBean(int id, int parentId,  String parentName, String name, String path, long date, String uri, long size) {
        this.id = id;
        this.parentId = parentId;
        this.parentName = parentName;
        this.name = name;
        this.path = path;
        this.date = date;
        this.uri = uri;
        this.size = size;

    }

}
