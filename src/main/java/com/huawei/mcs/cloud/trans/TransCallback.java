/*
 * Listener for transfer events; GetFile calls it after setting its node's status, passing its
 * one-element node array and ignoring the returned int.
 */
package com.huawei.mcs.cloud.trans;

import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.trans.node.TransNode;

/**
 * 传输任务的事件回调：进度、成功、出错、暂停、挂起、取消
 */
public interface TransCallback {

    int transCallback(Object invoker, McsOperation operation, McsEvent event, McsParam param, TransNode[] nodes);
}
