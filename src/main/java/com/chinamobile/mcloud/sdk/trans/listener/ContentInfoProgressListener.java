/*
 * Lifecycle callbacks for downloading one content, each given the current Progress; unlike
 * DownloadListener, onFinish receives no File.
 */
package com.chinamobile.mcloud.sdk.trans.listener;

import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

/**
 * 预览页下载一个内容时的进度回调
 */
public interface ContentInfoProgressListener {
    void onStart(Progress progress);

    void onProgress(Progress progress);

    void onError(Progress progress);

    void onFinish(Progress progress);

    void onRemove(Progress progress);
}
