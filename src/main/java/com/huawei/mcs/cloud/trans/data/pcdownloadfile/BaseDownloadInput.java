/*
 * Target path and resume offset for a download; GetFile supplies both.
 */
package com.huawei.mcs.cloud.trans.data.pcdownloadfile;

/**
 * 下载参数的公共部分：本地文件路径和已下载的字节数
 */
public interface BaseDownloadInput {

    String getLocalFilePath();

    long getLocalFileOffset();
}
