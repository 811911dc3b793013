/*
 * Reads and manages the current account's upload tasks. Stored progress records come from
 * UploadManager, are rebuilt into UploadTask objects through OkGoUpload.restore, and are wrapped
 * as TransListItemInfo for the list screen. Every query passes the account ID from getAccountId.
 * loadTransListDatas reads on the shared pool and keeps a copy of its last result in mTransList
 * under that list's lock. The pause and clear methods act on restored or live tasks, or delete
 * stored records directly when no live task exists for a tag.
 */
package com.chinamobile.mcloud.sdk.trans.util;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGoUpload;
import com.chinamobile.mcloud.sdk.trans.okgo.db.UploadManager;
import com.chinamobile.mcloud.sdk.trans.okgo.db.UploadPartInfoManager;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传列表的操作：读取、暂停/继续、清除任务，按内容ID找本地源文件
 */
public class UploadUtil {
    /**
     * Cached pool: threads are created on demand and reused, so two loads started back to back can
     * run at the same time; it is public and static, so other code may submit work to it too.
     */
    public static ExecutorService mExecutor = Executors.newCachedThreadPool();

    /**
     * Copy of the last loaded list; it is written from pool threads and cleared from callers'
     * threads, so every access synchronizes on the list itself.
     */
    private final List<TransListItemInfo> mTransList = new ArrayList<>();

    private UploadUtil() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class UploadUtilHolder {
        private static final UploadUtil instance = new UploadUtil();
    }

    public static UploadUtil getInstance() {
        return UploadUtilHolder.instance;
    }

    public interface LoadCallBack {
        void callBack(List<TransListItemInfo> list);
    }

    private static String getAccountId() {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // With no logged-in user the ID is the empty string, and that string is what every query
        // then receives.
        return userInfo == null ? "" : userInfo.getUserId();
    }

    /** 当前账号的全部上传任务（未完成在前），在线程池中读取后回调 */
    public void loadTransListDatas(final LoadCallBack callBack) {
        // Everything below, including the callback, runs on a pool thread, so a caller that
        // touches views must switch back to the main thread itself.
        mExecutor.execute(() -> {
            List<TransListItemInfo> list = new ArrayList<>();
            for (UploadTask task : restoreUploadingTask()) {
                list.add(new TransListItemInfo(task));
            }
            // Finished records are added after the unfinished tasks, which gives the list its
            // order.
            for (Progress progress : UploadManager.getInstance().getFinished(getAccountId())) {
                list.add(new TransListItemInfo(OkGoUpload.restore(progress)));
            }
            // The list is built outside the lock so the lock is held only for the swap.
            synchronized (mTransList) {
                mTransList.clear();
                mTransList.addAll(list);
            }
            // The callback gets the local list rather than mTransList, so a later
            // clearTransListData does not empty what the caller received.
            callBack.callBack(list);
        });
    }

    public void clearTransListData() {
        synchronized (mTransList) {
            mTransList.clear();
        }
    }

    /** 当前账号未完成的手动上传任务 */
    public List<UploadTask> restoreUploadingTask() {
        List<UploadTask> tasks = new ArrayList<>();
        for (Progress progress : UploadManager.getInstance().getUploadingExceptionPause(getAccountId())) {
            // Each stored record becomes a task in the order UploadManager returns the records.
            tasks.add(OkGoUpload.restore(progress));
        }
        return tasks;
    }

    /** 暂停中、出错的任务继续，其它的暂停 */
    public void pauseOrStartUploadTask(Context context, UploadTask task) {
        int status = task.progress.status;
        // Example: PAUSE, ERROR or NONE starts the task, FINISH does nothing, and any other status
        // pauses it.
        if (status == Progress.PAUSE || status == Progress.ERROR || status == Progress.NONE) {
            task.startAll();
        } else if (status != Progress.FINISH) {
            task.pause();
        }
    }

    /** isPauseAll为true时暂停全部未完成任务，否则全部继续 */
    public void pauseOrStartAllUploadTasks(Context context, boolean isPauseAll) {
        // Acts only on the tasks restoreUploadingTask returns, which come from a different query
        // than the getAllUploading list cleared below.
        for (UploadTask task : restoreUploadingTask()) {
            if (isPauseAll) {
                task.pause();
            } else {
                task.startAll();
            }
        }
    }

    /** 删除一个任务；isDelLocalFile为true时一并删除本地文件 */
    public void clearSingleUploadTask(UploadTask task, boolean isDelLocalFile) {
        // The record is removed first; the boolean from File.delete is ignored, so a file that is
        // already gone causes no error.
        task.remove();
        if (isDelLocalFile && task.progress.filePath != null) {
            new File(task.progress.filePath).delete();
        }
    }

    /** isFinished为true时清除已完成的任务，否则清除未完成的任务 */
    public static void clearAllUploadTask(boolean isFinished) {
        String accountId = getAccountId();
        List<Progress> list = isFinished ? UploadManager.getInstance().getFinished(accountId)
                : UploadManager.getInstance().getAllUploading(accountId);
        for (Progress progress : list) {
            // A live task with this tag removes itself; otherwise both the progress row and its
            // part records are deleted by hand.
            UploadTask task = OkGoUpload.getInstance().getTask(progress.tag);
            if (task != null) {
                task.remove();
            } else {
                UploadManager.getInstance().delete(progress.tag);
                UploadPartInfoManager.getInstance().deleteByProgress(progress);
            }
        }
    }

    private Progress getFinishedByContentId(String contentId) {
        // A null ID returns before any query; a linear scan follows, and the first match wins if
        // several records share an ID.
        if (contentId == null) return null;
        for (Progress progress : UploadManager.getInstance().getFinished(getAccountId())) {
            if (contentId.equals(progress.contentId)) return progress;
        }
        return null;
    }

    /** 已上传内容的本地文件路径（文件仍在时），没有则为null */
    public String getFilePathByContentId(String contentId) {
        Progress progress = getFinishedByContentId(contentId);
        // Null when there is no record, no path, or the file no longer exists on disk.
        if (progress == null || progress.filePath == null || !new File(progress.filePath).exists()) return null;
        return progress.filePath;
    }

    /** 已上传内容的本地uri（或文件路径），没有则为null */
    public String getFileUriByContentId(String contentId) {
        Progress progress = getFinishedByContentId(contentId);
        if (progress == null) return null;
        // An empty uri counts as missing; for example, uri "" with path "/a.jpg" falls through to
        // the path check, which searches the finished records again.
        if (progress.uri != null && progress.uri.length() > 0) return progress.uri;
        return getFilePathByContentId(contentId);
    }
}
