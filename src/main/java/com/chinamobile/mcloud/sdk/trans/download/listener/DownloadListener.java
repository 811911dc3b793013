/*
 * Base for download task listeners: each instance carries a fixed tag set at construction, and
 * subclasses implement the five lifecycle callbacks, where onFinish also receives the downloaded
 * file.
 */
package com.chinamobile.mcloud.sdk.trans.download.listener;

import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

import java.io.File;

/**
 * 下载任务的监听，以tag区分，在传输线程上回调
 */
public abstract class DownloadListener {

    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
