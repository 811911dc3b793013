/*
 * Holds one local media item: the ids of the item and its parent folder, the names, file path, uri
 * and date, a size, and a selection flag. The seven-argument constructor sets neither size nor
 * isSelected, so they stay 0 and false until assigned, and titleBeanPosition starts at 0.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.bean;

import java.io.Serializable;

/**
 * @desc 本地相册图片
 */
public class MediaInfoBean implements Serializable {

    public int titleBeanPosition = 0;//记录所在的父项（Title）的位置,Adapter条目使用
    public int id;
    public int parentId;
    public String parentName;
    public String name;
    public String path;
    public long date;
    public long size;
    public String uri;
    /**
     * Per-item selection state, kept separately from the folder-level isChoose flag on
     * MediaFolderBean.
     */
    public boolean isSelected;

    public MediaInfoBean() {

    }

    public MediaInfoBean(int id, int parentId, String parentName, String name, String path, long date, String uri) {
        this.id = id;
        this.parentId = parentId;
        this.parentName = parentName;
        this.name = name;
        this.path = path;
        this.date = date;
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "MediaInfoBean{" +
                "isSelected=" + isSelected +
                ", titleBeanPosition=" + titleBeanPosition +
                ", id=" + id +
                ", parentId=" + parentId +
                ", parentName='" + parentName + '\'' +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", date=" + date +
                ", size=" + size +
                ", uri='" + uri + '\'' +
                '}';
    }
}
