/*
 * Single-method callback that hands one value of type T back.
 */
package com.chinamobile.mcloud.sdk.common.util;

/**
 * 通用的结果回调
 */
public interface OnCommValueListener<T> {
    void onResult(T value);
}
