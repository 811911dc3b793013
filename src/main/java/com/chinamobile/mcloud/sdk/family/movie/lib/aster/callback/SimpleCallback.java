/*
 * Callback receiving either the parsed response or the failure.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.aster.callback;

/**
 * 请求回调（主线程）：响应体按泛型类型解析后回调onSuccess
 */
public interface SimpleCallback<T> {
    void onSuccess(T response);

    void onError(Throwable e);
}
