package com.lanmenix.interfaces;

/**
 * Notified with a message string once a file download finishes.
 */
public interface OnFileDownloaderListener {

    /**
     * 文件下载完成
     * @param msg msg
     */
    void onFileDownloaderFinish(String msg);
}
