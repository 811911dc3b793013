/*
 * Process-wide registry of download tasks keyed by their progress tag, with a fixed pool of three
 * threads exposed for running them. restore returns the existing task for a tag or creates one, so
 * a tag maps to at most one task. removeAll pauses every task, empties the registry, and deletes
 * all rows of the download and download_file tables.
 */
package com.chinamobile.mcloud.sdk.trans.okgo;

import com.chinamobile.mcloud.sdk.trans.okgo.db.DownloadFileManager;
import com.chinamobile.mcloud.sdk.trans.okgo.db.DownloadManager;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.download.DownloadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载任务的管理：以tag保存任务，在固定大小的线程池里执行
 */
public class OkGoDownload {
    private static final int MAX_RUNNING = 3;

    /**
     * Insertion order is kept, so getTaskList lists tasks in the order they were first registered.
     */
    private final Map<String, DownloadTask> taskMap = Collections.synchronizedMap(new LinkedHashMap<>());
    private final ExecutorService executor = Executors.newFixedThreadPool(MAX_RUNNING);

    private OkGoDownload() {
    }

    private static class OkGoDownloadHolder {
        private static final OkGoDownload instance = new OkGoDownload();
    }

    public static OkGoDownload getInstance() {
        return OkGoDownloadHolder.instance;
    }

    /** 取已有的任务，没有则以这个progress新建 */
    public static DownloadTask restore(Progress progress) {
        Map<String, DownloadTask> taskMap = getInstance().taskMap;
        // Locking the map makes the lookup and the put one step, so two threads restoring the same
        // tag get the same task.
        synchronized (taskMap) {
            DownloadTask task = taskMap.get(progress.tag);
            if (task == null) {
                task = new DownloadTask(progress);
                taskMap.put(progress.tag, task);
            }
            return task;
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public DownloadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    public List<DownloadTask> getTaskList() {
        synchronized (taskMap) {
            // Iterating a synchronized map's values needs the map's own lock; the copy lets
            // callers iterate without holding it.
            return new ArrayList<>(taskMap.values());
        }
    }

    public DownloadTask removeTask(String tag) {
        return taskMap.remove(tag);
    }

    /** 停止并删除全部任务与下载记录 */
    public void removeAll() {
        for (DownloadTask task : getTaskList()) {
            task.pause();
        }
        taskMap.clear();
        DownloadManager.getInstance().deleteAll();
        DownloadFileManager.getInstance().deleteAll();
    }
}
