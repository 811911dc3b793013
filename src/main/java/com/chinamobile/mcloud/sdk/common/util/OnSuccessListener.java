/*
 * Single-method callback invoked with no arguments when an operation succeeds.
 */
package com.chinamobile.mcloud.sdk.common.util;

/**
 * 操作成功的回调
 */
public interface OnSuccessListener {
    void onSuccess();
}
