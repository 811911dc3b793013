/*
 * Restore progress callbacks, each tagged with the content type: start, progress, pause with a
 * reason, completion with totals, and failure.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic;

/**
 * 恢复（从云端下载回手机）的进度回调；type 为恢复的内容类型
 */
public interface RecoverCallback {

    void onStart(int type);

    void onProgress(int type, int success, long completeSize, long speed);

    void onPause(int type, int reason);

    void onComplete(int type, int success, long totalSize);

    void onFail(int type, String msg, Exception e);
}
