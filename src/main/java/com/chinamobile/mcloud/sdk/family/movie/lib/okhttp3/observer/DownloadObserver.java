/*
 * Observer for a download that, on cancel, disposes itself so no further result is delivered and
 * cancels the OkHttp call it was given.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.observer;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.callback.DisposableObserver;

import okhttp3.Call;

/**
 * 下载观察者：取消时同时取消进行中的请求
 */
public abstract class DownloadObserver<T> extends DisposableObserver<T> {
    private final Call call;

    public DownloadObserver(Call call) {
        this.call = call;
    }

    public void cancel() {
        dispose();
        // A null call is allowed; only disposal happens then.
        if (call != null) {
            call.cancel();
        }
    }
}
