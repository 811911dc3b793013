/*
 * Dispatches pending backup and restore transfers: exec walks the nodes listed by the backup task
 * center and hands each one still waiting to the transfer dispatcher.
 */
package com.huawei.mcs.custom.trans;

import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.task.info.BakTaskInfoCenter;
import com.huawei.mcs.cloud.trans.task.info.TransTaskDispatcher;

import java.util.List;

/**
 * 备份/恢复的传输：任务登记在备份任务中心，exec 把其中等待中的任务交给调度器运行（结果回调到 KEY_BAK_TASK 注册的回调）
 */
public class BakTask {

    public static BakTask getInstance() {
        // The holder class is initialized on the first call, so the JVM creates the single
        // instance lazily and exactly once.
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static BakTask instance = new BakTask();
    }

    public List<TransNode> list() {
        return BakTaskInfoCenter.getInstance().list();
    }

    public void exec() {
        for (TransNode node : list()) {
            // Only waiting nodes are dispatched; any other status is skipped.
            if (node.status == McsStatus.waitting) {
                TransTaskDispatcher.runTask(node);
            }
        }
    }
}
