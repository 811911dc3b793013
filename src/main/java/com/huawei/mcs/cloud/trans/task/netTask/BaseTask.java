/*
 * Common shape of a transfer task: the node it works on, plus start, pause, pending and cancel
 * actions. runTask returns the operation it started.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.trans.node.TransNode;

/**
 * 一个传输任务：任务信息和运行、暂停、挂起、取消
 */
public abstract class BaseTask {

    public TransNode taskInfo;

    public abstract McsOperation runTask();

    public abstract void pauseTask();

    public abstract void pendingTask();

    public abstract void cancelTask();
}
