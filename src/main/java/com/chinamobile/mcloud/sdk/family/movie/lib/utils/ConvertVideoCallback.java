/*
 * Listener a video conversion reports to; progress is a plain int, and the other methods carry a
 * path, a message or nothing.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils;

/**
 * 生成影集的回调：进度（0-100）、成功（输出文件路径）、失败、取消
 */
public interface ConvertVideoCallback {
    void onProgress(int progress);

    void onCreateSuccess(String outputFilePath);

    void onCreateFail(String msg);

    void onCancel();
}
