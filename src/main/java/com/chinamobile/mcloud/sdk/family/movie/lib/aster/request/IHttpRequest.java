/*
 * One HTTP request that can be sent with a plain or a converting callback, and cancelled.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.aster.request;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.callback.AsyncCallback;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.callback.SimpleCallback;

/**
 * 一个请求：request发出并回调结果，cancel取消
 */
public interface IHttpRequest {
    <T> void request(SimpleCallback<T> callback);

    <T, R> void request(AsyncCallback<T, R> callback);

    void cancel();
}
