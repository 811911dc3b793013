/*
 * Task centre for ordinary file transfers, held as a lazily created singleton. Downloads wait in
 * queue 2 and all other tasks in queue 1, and this centre has its own map of transferring tasks.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.cloud.trans.node.TransNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件上传下载任务中心
 */
public class FileTaskInfoCenter extends TransTaskInfoCenter {

    private Map<String, TransNode> idTransNodeMap = new ConcurrentHashMap<String, TransNode>();

    public static FileTaskInfoCenter getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static FileTaskInfoCenter instance = new FileTaskInfoCenter();
    }

    @Override
    protected int genTransQueueKey(TransNode task) {
        // Only the download type gets key 2. Uploads, a null task and every other type get key 1.
        return task != null && task.type == TransNode.Type.download ? 2 : 1;
    }

    @Override
    protected Map<String, TransNode> getCurIdList() {
        return idTransNodeMap;
    }
}
