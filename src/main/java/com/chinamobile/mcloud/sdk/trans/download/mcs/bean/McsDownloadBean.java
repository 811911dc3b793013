/*
 * Mutable holder for one download: its uri, save path, date string, numeric file time, file name,
 * and the McsContentInfo it describes. Each getter returns exactly what the matching setter last
 * stored, with no validation or copying in this class, so an unset string or content info reads
 * back as null.
 */
package com.chinamobile.mcloud.sdk.trans.download.mcs.bean;

import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;

public class McsDownloadBean {
    private String uri;

    private String savePath;

    private String date;

    /**
     * A primitive long, so it reads 0 rather than null until setFileTime runs.
     */
    private long fileTime;

    private String fileName;

    private McsContentInfo mcsContentInfo;

    public String getDate() {
        return date;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileTime() {
        return fileTime;
    }

    public McsContentInfo getMcsContentInfo() {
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

    public void setMcsContentInfo(McsContentInfo mcsContentInfo) {
        this.mcsContentInfo = mcsContentInfo;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
