/*
 * Each task is kept in two places: a per-key blocking queue, and a per-subclass id-to-task map.
 * addTask writes to both. list and isTaskExist read both, so a task counts as known while it is in
 * either.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.cloud.trans.node.TransNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 传输任务中心：按队列键分组的等待队列，加上子类自己的传输中任务表（ID -> 任务）。
 * 调度器只运行任务中心认得的任务
 */
public abstract class TransTaskInfoCenter {

    /**
     * One queue per key, created the first time a task with that key is added.
     */
    protected Map<Integer, BlockingQueue<TransNode>> waitingTasks = new ConcurrentHashMap<Integer, BlockingQueue<TransNode>>();

    /**
     * 任务所在等待队列的键
     */
    protected abstract int genTransQueueKey(TransNode task);

    /**
     * 本中心的传输中任务表
     */
    protected abstract Map<String, TransNode> getCurIdList();

    /**
     * 任务进入等待队列，并记入传输中任务表
     */
    public void addTask(TransNode task) {
        int key = genTransQueueKey(task);
        BlockingQueue<TransNode> queue = waitingTasks.get(key);
        // The check is repeated inside the lock, so two threads adding the first task for a key
        // end up sharing one queue instead of one overwriting the other.
        if (queue == null) {
            synchronized (waitingTasks) {
                queue = waitingTasks.get(key);
                if (queue == null) {
                    queue = new LinkedBlockingQueue<TransNode>();
                    waitingTasks.put(key, queue);
                }
            }
        }
        queue.add(task);
        // task.id must be non-null for the concurrent map. A second task with the same id replaces
        // the map entry, but both tasks stay queued.
        getCurIdList().put(task.id, task);
    }

    /**
     * 本中心的全部任务：传输中的和等待中的
     */
    public List<TransNode> list() {
        // The map's tasks come first, then queued tasks not already present by equals. This makes
        // each addition linear in the list size.
        List<TransNode> tasks = new ArrayList<TransNode>(getCurIdList().values());
        for (BlockingQueue<TransNode> queue : waitingTasks.values()) {
            for (TransNode task : queue) {
                if (!tasks.contains(task)) {
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }

    public boolean isTaskExist(String id) {
        if (id == null) {
            return false;
        }
        // The map lookup is constant-time. Only on a miss are the queues scanned by id.
        if (getCurIdList().containsKey(id)) {
            return true;
        }
        for (BlockingQueue<TransNode> queue : waitingTasks.values()) {
            for (TransNode task : queue) {
                if (id.equals(task.id)) {
                    return true;
                }
            }
        }
        return false;
    }
}
