/*
 * Keeps WeChat backup uploads in a single transfer queue and lets at most maxUploadTaskNum of them
 * run at once. It reuses the waiting-queue map of TransTaskInfoCenter, but genTransQueueKey maps
 * every task to the same key, and getCurIdList returns this class's own map. getTaskToRun picks
 * the next waiting tasks up to the cap. getLowPriorityRunTask offers a running task to preempt,
 * and filterTaskByTypes drops queued and tracked tasks by file type. One shared instance is
 * created lazily through a holder class.
 */
package com.chinamobile.mcloud.sdk.backup.wechat;

import com.chinamobile.mcloud.sdk.backup.util.LogUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.task.info.TransTaskDispatcher;
import com.huawei.mcs.cloud.trans.task.info.TransTaskInfoCenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 微信备份任务中心，同时处理1个上传任务
 */
public class WechatTaskCenter extends TransTaskInfoCenter {
    private static final String TAG = "WechatTaskCenter";

    /**
     * Tracked tasks keyed by id, handed to the base class through getCurIdList.
     */
    private Map<String, TransNode> idTransNodeMap = new ConcurrentHashMap<String, TransNode>();

    /**
     * Cap on running uploads; public and mutable, and read on every selection.
     */
    public int maxUploadTaskNum = 1;

    public static WechatTaskCenter getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static WechatTaskCenter instance = new WechatTaskCenter();
    }

    /**
     * Counts tasks in the shared queue whose status is running; zero if that queue does not exist.
     */
    private int getUploadTaskNum() {
        int uploadTaskNum = 0;
        BlockingQueue<TransNode> uploadTasks = waitingTasks.get(genTransQueueKey(null));
        if (null != uploadTasks) {
            for (TransNode task : uploadTasks) {
                if (task.status == McsStatus.running) {
                    uploadTaskNum++;
                }
            }
        }
        return uploadTaskNum;
    }

    private List<TransNode> getUploadTaskToRun(int uploadTaskNum) {
        List<TransNode> uploadTaskToRun = new ArrayList<TransNode>();

        BlockingQueue<TransNode> uploadTasks = waitingTasks.get(genTransQueueKey(null));
        if (null != uploadTasks && !uploadTasks.isEmpty()) {
            // The argument is overwritten here with this queue's own running count, so the
            // dispatcher-wide number from getTaskToRun does not change the result. With the cap at
            // 1, one running task gives an empty list; with none running and three waiting, only
            // the first waiting task is returned.
            uploadTaskNum = getUploadTaskNum();
            for (TransNode task : uploadTasks) {
                if (uploadTaskNum >= maxUploadTaskNum) {
                    Logger.i(TAG, "transTask, getUploadTaskToRun, maxUploadTaskNum over MaxNum, maxUploadTaskNum = " + uploadTaskNum);
                    break;
                }
                if (task.status == McsStatus.waitting) {
                    uploadTaskToRun.add(task);
                    uploadTaskNum++;
                }
            }
        }
        return uploadTaskToRun;
    }

    public List<TransNode> getTaskToRun() {
        List<TransNode> transNodeList = new ArrayList<TransNode>();

        int curTransRunningNum = TransTaskDispatcher.getCurRunningTaskNum();

        List<TransNode> uploadTaskToRun = getUploadTaskToRun(curTransRunningNum);

        transNodeList.addAll(uploadTaskToRun);
        return transNodeList;
    }


    /**
     * 运行中的任务数已达上限时，取队列中最后一个运行中的微信上传任务
     */
    public TransNode getLowPriorityRunTask(TransNode.Type transType) {
        // Returns the last running task in queue order, but only for weChatUpload and only once
        // running tasks reach the cap; otherwise returns null.
        List<TransNode> runningTaskQueue = new ArrayList<TransNode>();
        int transQueueKey = genTransQueueKey(null);
        BlockingQueue<TransNode> taskQueue = waitingTasks.get(transQueueKey);

        if (null != taskQueue && !taskQueue.isEmpty()) {
            for (TransNode task : taskQueue) {
                if (task.status == McsStatus.running) {
                    runningTaskQueue.add(task);
                }
            }

            if (transType == TransNode.Type.weChatUpload) {
                if (runningTaskQueue.size() >= maxUploadTaskNum) {
                    return runningTaskQueue.get(runningTaskQueue.size() - 1);
                }
            }
        }

        return null;
    }

    @Override
    protected int genTransQueueKey(TransNode task) {
        // Every task, including the null passed by the helpers above, maps to this one key, so all
        // uploads share a single queue.
        return 10;
    }


    /**
     * 移除队列里面指定类型的任务
     *
     * @param types 移除该类型的任务
     */
    public void filterTaskByTypes(List<FileNode.Type> types) {
        Map<String, TransNode> curIdList;
        //此处遍历等待队列
        BlockingQueue<TransNode> tasks = waitingTasks.get(genTransQueueKey(null));
        if (null != tasks && !tasks.isEmpty()) {
            Iterator<TransNode> iterator = tasks.iterator();
            while (iterator != null && iterator.hasNext()) {
                TransNode task = iterator.next();
                if (task != null) {
                    FileNode fileNode = task.file;
                    if (null != fileNode && types.contains(fileNode.type)) {
                        String id = task.id;
                        iterator.remove();
                        curIdList = getCurIdList();
                        curIdList.remove(id);
                    }
                }
            }
        }

        //此处遍历传输中队列
        curIdList = getCurIdList();
        if (curIdList != null && !curIdList.isEmpty()) {

            Iterator<Map.Entry<String, TransNode>> idListIterator = curIdList.entrySet().iterator();
            while (idListIterator != null && idListIterator.hasNext()) {
                Map.Entry<String, TransNode> map = idListIterator.next();
                if (null != map) {
                    TransNode transNode = map.getValue();
                    if (transNode != null) {
                        FileNode fileNode1 = transNode.file;
                        if (null != fileNode1 && types.contains(fileNode1.type)) {
                            String id = transNode.id;
                            // Removal goes through the entry iterator, which the ConcurrentHashMap
                            // behind getCurIdList allows during traversal.
                            idListIterator.remove();
                        }
                    }
                }
            }
        } else {
            LogUtil.i(TAG, "wechat backup filterTaskByTypes task center is empty");
        }
    }

    @Override
    protected Map<String, TransNode> getCurIdList() {
        return idTransNodeMap;
    }
}
