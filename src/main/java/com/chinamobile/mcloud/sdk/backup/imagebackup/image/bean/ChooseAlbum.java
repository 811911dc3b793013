/*
 * Serializable pair that carries the media folders together with a chooseList of strings as one
 * object; both fields are private and are reached only through their getters and setters.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.bean;

import java.io.Serializable;
import java.util.List;

public class ChooseAlbum implements Serializable {

    private List<MediaFolderBean> folderBeanList;
    private List<String> chooseList;

    public List<String> getChooseList() {
        return chooseList;
    }

    public void setChooseList(List<String> chooseList) {
        this.chooseList = chooseList;
    }

    public List<MediaFolderBean> getFolderBeanList() {
        return folderBeanList;
    }

    public void setFolderBeanList(List<MediaFolderBean> folderBeanList) {
        this.folderBeanList = folderBeanList;
    }
}
