/*
 * Shared description of a cloud or local file or folder. It is filled by cache lookups, by the
 * listing and file info operations, or from a local java.io.File.
 */
package com.huawei.mcs.cloud.file.node;

/**
 * 云端或本地的一个文件/目录
 */
public class FileNode {

    /** 文件类型 */
    public enum Type {
        all, photo, video, audio, document, application
    }

    /** 目录同步方式 */
    public enum SyncType {
        noSync, forceSync
    }

    public String id;
    public String name;
    /** 父目录ID */
    public String parentID;
    /** 从根目录开始的ID路径 */
    public String fullPathInID;
    /** 共享目录的父目录ID */
    public String shareParentID;
    /**
     * Defaults to a file; code that reads folders sets it to false.
     */
    public boolean isFile = true;
    public Type type;
    public long size;
    public String digest;
    public long eTag;
    public long version;
    /** 为false时云端已有相同内容（秒传） */
    public boolean isNeedUpload = true;
    public String localPath;
    public String remotePath;

    public FileNode() {
    }

    /**
     * 本地文件：名称、大小、本地路径
     */
    public FileNode(java.io.File file) {
        name = file.getName();
        size = file.length();
        // A missing path or a directory gives false here, and length reports 0 for a missing file.
        isFile = file.isFile();
        localPath = file.getPath();
    }
}
