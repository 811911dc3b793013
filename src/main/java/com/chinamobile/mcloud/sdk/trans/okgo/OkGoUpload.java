/*
 * Process-wide registry of upload tasks keyed by progress tag, backed by a fixed pool of three
 * threads for running them. restore returns the existing task for a tag or makes one, so each tag
 * has at most one task. removeAll pauses every task, clears the registry, then clears the upload
 * records and deletes all stored part info.
 */
package com.chinamobile.mcloud.sdk.trans.okgo;

import com.chinamobile.mcloud.sdk.trans.okgo.db.UploadManager;
import com.chinamobile.mcloud.sdk.trans.okgo.db.UploadPartInfoManager;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传任务的管理：以tag保存任务，在固定大小的线程池里执行
 */
public class OkGoUpload {
    private static final int MAX_RUNNING = 3;

    private final Map<String, UploadTask> taskMap = Collections.synchronizedMap(new LinkedHashMap<>());
    private final ExecutorService executor = Executors.newFixedThreadPool(MAX_RUNNING);

    private OkGoUpload() {
    }

    private static class OkGoUploadHolder {
        private static final OkGoUpload instance = new OkGoUpload();
    }

    public static OkGoUpload getInstance() {
        return OkGoUploadHolder.instance;
    }

    /** 取已有的任务，没有则以这个progress新建 */
    public static UploadTask restore(Progress progress) {
        Map<String, UploadTask> taskMap = getInstance().taskMap;
        // The map lock makes the get and the put one atomic step, so concurrent restores of one
        // tag share a single task.
        synchronized (taskMap) {
            UploadTask task = taskMap.get(progress.tag);
            if (task == null) {
                task = new UploadTask(progress);
                taskMap.put(progress.tag, task);
            }
            return task;
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public UploadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    public List<UploadTask> getTaskList() {
        synchronized (taskMap) {
            // The snapshot is taken under the map's lock, which iterating a synchronized map
            // requires; callers then iterate the copy freely.
            return new ArrayList<>(taskMap.values());
        }
    }

    public UploadTask removeTask(String tag) {
        return taskMap.remove(tag);
    }

    /** 停止并删除全部任务与上传记录 */
    public void removeAll() {
        for (UploadTask task : getTaskList()) {
            task.pause();
        }
        taskMap.clear();
        UploadManager.getInstance().clear();
        UploadPartInfoManager.getInstance().deleteAll();
    }
}
