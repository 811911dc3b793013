/*
 * Picture folder for the local browser: its identity, path, cover image and count, plus optional
 * date groups and a choice flag.
 */
package com.chinamobile.mcloud.sdk.base.data.localfile;

import java.io.Serializable;
import java.util.List;

/**
 * 图片文件夹
 */
public class PictureFolderBean implements Serializable {
    public int id;
    public String path;
    public String firstImgPath;
    public String name;
    public int count;
    public List<PictureBean> list;
    public boolean isChoose;

    public PictureFolderBean() {
    }

    /**
     * Leaves list null and isChoose false; the date groups must be attached afterwards.
     */
    public PictureFolderBean(int id, String path, String firstImgPath, String name, int count) {
        this.id = id;
        this.path = path;
        this.firstImgPath = firstImgPath;
        this.name = name;
        this.count = count;
    }
}
