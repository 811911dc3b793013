/*
 * Callbacks for one upload task, each receiving that task's Progress. Concrete subclasses must
 * implement all five.
 */
package com.chinamobile.mcloud.sdk.trans.upload.listener;

import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

/**
 * 上传任务的监听，以tag区分，在传输线程上回调
 */
public abstract class UploadListener {

    /**
     * Fixed at construction and public, so a listener's task identity never changes.
     */
    public final Object tag;

    public UploadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    /** 任务结束：上传成功时fraction为1；服务端拒绝时progress.resultCode为其错误码 */
    public abstract void onFinish(Object t, Progress progress);

    public abstract void onRemove(Progress progress);
}
