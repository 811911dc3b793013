/*
 * Reports the end of a photo batch through downloadComplete or downloadFail, with no progress.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils;

/**
 * 照片批量下载的回调
 */
public interface DownloadPicListener {
    void downloadComplete();

    void downloadFail();
}
