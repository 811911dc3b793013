/*
 * Mutable holder for one download backed by an McsPDSFileInfo, with the same uri, save path, date,
 * file time and file name fields as the McsContentInfo variant. Each getter returns what its
 * setter last stored, unchecked, and unset references read back as null while fileTime reads 0.
 */
package com.chinamobile.mcloud.sdk.trans.download.mcs.bean;

import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;

public class McsPDSDownloadBean {
    private String uri;

    private String savePath;

    private String date;

    private long fileTime;

    private String fileName;

    /**
     * Typed McsPDSFileInfo despite the field and accessor names; getMcsContentInfo and
     * setMcsContentInfo carry that type.
     */
    private McsPDSFileInfo mcsContentInfo;

    public String getDate() {
        return date;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileTime() {
        return fileTime;
    }

    public McsPDSFileInfo getMcsContentInfo() {
        return mcsContentInfo;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getUri() {
        return uri;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    public void setMcsContentInfo(McsPDSFileInfo mcsContentInfo) {
        this.mcsContentInfo = mcsContentInfo;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
