/*
 * Task centre for tasks downloaded straight from a URL, held as a lazily created singleton with
 * its own map of transferring tasks.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.cloud.trans.node.TransNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按地址下载任务中心
 */
public class UrlTaskInfoCenter extends TransTaskInfoCenter {

    private Map<String, TransNode> idTransNodeMap = new ConcurrentHashMap<String, TransNode>();

    public static UrlTaskInfoCenter getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static UrlTaskInfoCenter instance = new UrlTaskInfoCenter();
    }

    @Override
    protected int genTransQueueKey(TransNode task) {
        // Every task shares queue 5, whatever its type.
        return 5;
    }

    @Override
    protected Map<String, TransNode> getCurIdList() {
        return idTransNodeMap;
    }
}
