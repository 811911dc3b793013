/*
 * Carries a cloud file or folder's name and ID. FileManagerLogic fills one for a newly created
 * folder and sends it as msg.obj.
 */
package com.chinamobile.mcloud.sdk.backup.bean;

import java.io.Serializable;

/**
 * 云端的一个文件或文件夹：名称和ID
 */
public class CloudFileInfoModel implements Serializable {
    private String name;
    private String fileID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }
}
