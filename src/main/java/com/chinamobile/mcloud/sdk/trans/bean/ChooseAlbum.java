/*
 * Serializable holder for the picture folders that were picked, so the whole selection can travel
 * as one object; the list is stored and returned as is.
 */
package com.chinamobile.mcloud.sdk.trans.bean;

import com.chinamobile.mcloud.sdk.base.data.localfile.PictureFolderBean;

import java.io.Serializable;
import java.util.List;

/**
 * 选择的图片相册
 */
public class ChooseAlbum implements Serializable {

    private List<PictureFolderBean> folderBeanList;

    public List<PictureFolderBean> getFolderBeanList() {
        return folderBeanList;
    }

    public void setFolderBeanList(List<PictureFolderBean> folderBeanList) {
        this.folderBeanList = folderBeanList;
    }
}
