/*
 * Serializable record of one uploaded file, with plain getters and setters: local path, cloud
 * catalog ID, cloud content ID and local modify time. UploadMarkDao.saveUploadMark stores it keyed
 * by path.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image;

import java.io.Serializable;

/**
 * 已上传文件的记录：本地路径、云端目录id、云端内容id和本地修改时间
 */
public class UploadFile implements Serializable {

    private String path;
    private String parentId;
    private String id;
    /**
     * Stored as given; the caller decides the unit.
     */
    private long modifytime;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getModifytime() {
        return modifytime;
    }

    public void setModifytime(long modifytime) {
        this.modifytime = modifytime;
    }
}
