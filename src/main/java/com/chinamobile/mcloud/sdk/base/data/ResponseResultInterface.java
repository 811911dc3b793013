/*
 * Both callbacks default to no-ops, so implementers override only the ones they need.
 */
package com.chinamobile.mcloud.sdk.base.data;

/**
 * 接口结果回调 (SystemUtil.processResponse)
 */
public interface ResponseResultInterface {
    default void onSuccess() {
    }

    default void onError(String resultCode) {
    }
}
