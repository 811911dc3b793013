/*
 * Holds one local file entry for transfer lists: its name, size and local path, plus fields used
 * for compressed image uploads. It has plain getters and setters with no checks.
 */
package com.chinamobile.mcloud.sdk.backup.bean;

/**
 * 传输列表中的一个本地文件：名称、大小、路径；压缩上传的图片另记原图路径
 */
public class Base {
    private String name;
    private long size;
    private String localPath;
    /** 压缩前的原图路径 */
    private String prePath;
    private String idPath;
    /** 1：压缩上传 */
    private int compressQuality;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    /**
     * When filled by TransferUtils.convertFile2Base, this is File.length, that is, the size in
     * bytes.
     */
    public void setSize(long size) {
        this.size = size;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * When set by convertFile2Base, this is File.getPath, so it is relative if the File was built
     * from a relative path.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getPrePath() {
        return prePath;
    }

    public void setPrePath(String prePath) {
        this.prePath = prePath;
    }

    public String getIdPath() {
        return idPath;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    public int getCompressQuality() {
        return compressQuality;
    }

    public void setCompressQuality(int compressQuality) {
        this.compressQuality = compressQuality;
    }
}
