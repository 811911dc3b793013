/*
 * Single callback that hands back a download URL once it has been fetched.
 */
package com.chinamobile.mcloud.sdk.trans.download.listener;

/**
 * 获取下载地址的结果，失败时为空串
 */
public interface DownloadFileUrlListener {
    void onResult(String url);
}
