/*
 * Lifecycle states of transfers and requests, from waiting through failed or succeeded.
 */
package com.huawei.mcs.base.constant;

/**
 * 传输任务与请求的状态
 */
public enum McsStatus {
    waitting, pendding, running, sending, paused, canceled, failed, succeed
}
