/*
 * Event kinds reported to request and transfer callbacks, from progress through cancellation.
 */
package com.huawei.mcs.base.constant;

/**
 * 请求与传输回调的事件
 */
public enum McsEvent {
    progress, success, error, paused, pendding, canceled
}
