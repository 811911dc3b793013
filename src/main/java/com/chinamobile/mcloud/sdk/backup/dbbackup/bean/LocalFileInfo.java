/*
 * Plain mutable record of one file found on the device. It pairs the file's absolute path and uri
 * with the root catalog it belongs to, its modification time, digest and shot date, and separate
 * int codes for type, state, existence status and PDS flag. It has no logic beyond getters,
 * setters and a toString for logging, and every field starts at null or zero until it is set.
 */
package com.chinamobile.mcloud.sdk.backup.dbbackup.bean;

/**
 * 本地文件信息。
 *
 */
public class LocalFileInfo {

    /**
     * 主键id
     */
    private long id;
    /**
     *  根目录ID
     */
    private String rootCatalogId;
    /**
     *  文件最后修改时间
     */
    private long modifyTime;
    /**
     *  文件在本地的绝对路径
     */
    private String path;
    /**
     * 文件摘要
     */
    private String digest;
    /**
     * 本地文件state
     */
    private int fileState;
    /**
     * 文件类型
     */
    private int fileType;
    /**
     * 本地文件存在状态
     */
    private int fileStatus;
    /**
     * 文件拍摄时间
     */
    private String shotDate;
    /**
     * 文件的uri
     */
    private String uri;

    /**
     * PDS标识
     */
    private int isPDS;

    /**
     * id is a primitive long, so an instance whose id was never set reads 0 rather than null.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRootCatalogId() {
        return rootCatalogId;
    }

    public void setRootCatalogId(String rootCatalogId) {
        this.rootCatalogId = rootCatalogId;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    /**
     * fileState, fileType and fileStatus are independent ints; no setter checks ranges, so any int
     * value is stored as given.
     */
    public int getFileState() {
        return fileState;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public String getShotDate() {
        return shotDate;
    }

    public void setShotDate(String shotDate) {
        this.shotDate = shotDate;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri(){
        return this.uri;
    }

    /**
     * Uses the getIsPDS/setIsPDS naming, while FileBase exposes its same-named field through
     * isPDS/setPDS.
     */
    public int getIsPDS() {
        return isPDS;
    }

    public void setIsPDS(int isPDS) {
        this.isPDS = isPDS;
    }

    /**
     * Lists every field except isPDS. String values are wrapped in single quotes, so a null path
     * prints as null inside quotes.
     */
    @Override
    public String toString() {
        return "LocalFileInfo{" +
                "id=" + id +
                ", rootCatalogId='" + rootCatalogId + '\'' +
                ", modifyTime=" + modifyTime +
                ", path='" + path + '\'' +
                ", digest='" + digest + '\'' +
                ", fileState=" + fileState +
                ", fileType=" + fileType +
                ", fileStatus=" + fileStatus +
                ", shotDate='" + shotDate + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }
}
