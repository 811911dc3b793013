/*
 * Generic three-way load callback: server error, typed success data, or exception.
 */
package com.chinamobile.mcloud.sdk.common.presenter;

/**
 * 数据加载回调
 */
public interface LoadResultListener<T> {
    void onError(String error);

    void onSuccess(T data);

    void onException(String exception);
}
