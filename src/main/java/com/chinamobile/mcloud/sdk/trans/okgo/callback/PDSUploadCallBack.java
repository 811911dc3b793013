/*
 * Adapts the generic request callback to one part of a multipart upload. The progress, the part
 * and the task's part callback are fixed at construction. Only success and error are passed on;
 * start, finish and progress events are ignored.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.callback;

import com.chinamobile.mcloud.sdk.common.data.McsPDSPartInfo;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Response;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;

/**
 * 新存储分片上传（PUT）的回调：一片上传成功或失败后通知上传任务
 */
public class PDSUploadCallBack implements Callback<String> {
    private final Progress progress;
    private final McsPDSPartInfo part;
    private final UploadTask.UploadPartCallBack callBack;

    public PDSUploadCallBack(Progress progress, McsPDSPartInfo part, UploadTask.UploadPartCallBack callBack) {
        this.progress = progress;
        this.part = part;
        this.callBack = callBack;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Response<String> response) {
        // The part's etag is filled from the ETag response header before onPartSuccess runs, so
        // the task sees it. With no headers it stays unchanged. A null callBack is tolerated in
        // both paths.
        if (response.headers() != null) {
            part.etag = response.headers().get("ETag");
        }
        if (callBack != null) callBack.onPartSuccess(progress, part);
    }

    @Override
    public void onError(Response<String> response) {
        if (callBack != null) callBack.onPartError(progress, part, response.getException());
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void uploadProgress(Progress progress) {
    }
}
