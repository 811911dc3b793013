/*
 * Callback contract for a single HTTP request; each method receives the request it concerns.
 */
package com.huawei.mcs.api.patch;

import com.huawei.mcs.api.patch.exception.UnsupportedHttpCodeException;

import okhttp3.Response;

/**
 * HTTP 请求的回调：开始、进度、出错、暂停、取消、结束、响应码检查和结果
 */
public interface IHttpCallback {

    void onStart(IHttpRequest request);

    /**
     * Reports bytes transferred so far against the total.
     */
    void onProcess(IHttpRequest request, long uploadedBytes, long totalBytes);

    void onError(IHttpRequest request, Throwable e);

    void onPause(IHttpRequest request);

    void onCancel(IHttpRequest request);

    void onFinish(IHttpRequest request);

    /**
     * Lets the callback reject a response by its status code, by throwing
     * UnsupportedHttpCodeException.
     */
    void onResponseCode(IHttpRequest request, Response response) throws UnsupportedHttpCodeException;

    void onResult(IHttpRequest request, Response response);
}
