/*
 * Task centre for backup and restore, held as a lazily created singleton. Restore tasks wait in
 * queue 4 and all other tasks in queue 3, and transferring tasks are tracked in this centre's own
 * map.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.cloud.trans.node.TransNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 备份恢复任务中心
 */
public class BakTaskInfoCenter extends TransTaskInfoCenter {

    private Map<String, TransNode> idTransNodeMap = new ConcurrentHashMap<String, TransNode>();

    public static BakTaskInfoCenter getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        /**
         * The holder class creates the instance on the first getInstance call, and class
         * initialization makes that creation happen once.
         */
        private static BakTaskInfoCenter instance = new BakTaskInfoCenter();
    }

    @Override
    protected int genTransQueueKey(TransNode task) {
        // A null task or any non-restore type, backups included, lands in queue 3.
        return task != null && task.type == TransNode.Type.restore ? 4 : 3;
    }

    @Override
    protected Map<String, TransNode> getCurIdList() {
        return idTransNodeMap;
    }
}
