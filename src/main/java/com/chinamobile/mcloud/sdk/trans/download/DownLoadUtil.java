/*
 * Singleton over the download records of the signed-in account. It rebuilds DownloadTask objects
 * from stored Progress rows in order to list, pause, resume or delete them, and it looks up
 * finished downloads by content ID. Listing runs on a shared cached thread pool and hands the rows
 * to the callback on that worker thread; every other method runs on the caller's thread. The
 * account ID is read again on every call, so switching accounts changes which records are seen.
 */
package com.chinamobile.mcloud.sdk.trans.download;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.ToastUtil;
import com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGoDownload;
import com.chinamobile.mcloud.sdk.trans.okgo.db.DownloadFileManager;
import com.chinamobile.mcloud.sdk.trans.okgo.db.DownloadManager;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载列表的操作：读取、暂停/继续、清除任务，按内容ID找已下载的本地文件，下载前的网络检查
 */
public class DownLoadUtil {
    /**
     * loadTransListDatas queues its database reads here, so its callback arrives off the main
     * thread.
     */
    public static ExecutorService mExecutor = Executors.newCachedThreadPool();

    /**
     * Guarded by synchronizing on the list itself; after each load it is replaced as a whole.
     */
    private final List<TransListItemInfo> mTransList = new ArrayList<>();

    private DownLoadUtil() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization ensures this happens once.
     */
    private static class DownLoadUtilHolder {
        private static final DownLoadUtil instance = new DownLoadUtil();
    }

    public static DownLoadUtil getInstance() {
        return DownLoadUtilHolder.instance;
    }

    public interface LoadCallBack {
        void callBack(List<TransListItemInfo> list);
    }

    /** 有网络时执行下载，否则提示msg */
    public interface NetCallBack {
        void onNetAvailable();
    }

    /**
     * When connected, callBack runs synchronously on the caller's thread; otherwise only a toast
     * with msg is shown.
     */
    public static void checkNetBeforeDown(Context context, String msg, NetCallBack callBack) {
        if (NetworkUtil.isActiveNetworkConnected(context)) {
            callBack.onNetAvailable();
        } else {
            ToastUtil.showDefaultToast(context, msg);
        }
    }

    private static String getAccountId() {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // Gives an empty string rather than null when no user is signed in.
        return userInfo == null ? "" : userInfo.getUserId();
    }

    /** 当前账号的全部下载任务（未完成在前），在线程池中读取后回调 */
    public void loadTransListDatas(final LoadCallBack callBack) {
        mExecutor.execute(() -> {
            List<TransListItemInfo> list = new ArrayList<>();
            // Unfinished tasks come first, then finished ones. The callback receives this local
            // list, not the shared cache.
            for (DownloadTask task : getDownloadingTask()) {
                list.add(new TransListItemInfo(task));
            }
            for (Progress progress : DownloadManager.getInstance().getFinished(getAccountId())) {
                list.add(new TransListItemInfo(OkGoDownload.restore(progress)));
            }
            synchronized (mTransList) {
                mTransList.clear();
                mTransList.addAll(list);
            }
            // Runs on the pool thread, so a callback that touches views must switch threads
            // itself.
            callBack.callBack(list);
        });
    }

    public void clearTransListData() {
        synchronized (mTransList) {
            mTransList.clear();
        }
    }

    /** 当前账号未完成的下载任务 */
    public List<DownloadTask> getDownloadingTask() {
        List<DownloadTask> tasks = new ArrayList<>();
        for (Progress progress : DownloadManager.getInstance().getDownloading(getAccountId())) {
            tasks.add(OkGoDownload.restore(progress));
        }
        return tasks;
    }

    /** 暂停中、出错的任务继续，其它的暂停 */
    public void pauseOrStartDownloadTask(Context context, DownloadTask task) {
        // Example: a task in PAUSE, ERROR or NONE is started; a FINISH task is left alone; any
        // other status, such as waiting or loading, is paused.
        int status = task.progress.status;
        if (status == Progress.PAUSE || status == Progress.ERROR || status == Progress.NONE) {
            task.startAll();
        } else if (status != Progress.FINISH) {
            task.pause();
        }
    }

    /** isPauseAll为true时暂停全部未完成任务，否则全部继续 */
    public void pauseOrStartAllDownloadTasks(Context context, boolean isPauseAll) {
        // Works only on tasks rebuilt from the unfinished records, so finished downloads are never
        // touched.
        for (DownloadTask task : getDownloadingTask()) {
            if (isPauseAll) {
                task.pause();
            } else {
                task.startAll();
            }
        }
    }

    /** 删除一个任务；isDelLocalFile为true时一并删除本地文件 */
    public void clearSingleDownloadTask(DownloadTask task, boolean isDelLocalFile) {
        task.remove(isDelLocalFile);
    }

    /** isFinished为true时清除已完成的任务，否则清除未完成的任务（未完成的本地文件一并删除） */
    public void clearAllDownloadTask(boolean isFinished) {
        String accountId = getAccountId();
        // Finished records are removed keeping their files (remove(false)); unfinished records
        // also delete their partial files (remove(true)).
        List<Progress> list = isFinished ? DownloadManager.getInstance().getFinished(accountId)
                : DownloadManager.getInstance().getDownloading(accountId);
        for (Progress progress : list) {
            OkGoDownload.restore(progress).remove(!isFinished);
        }
    }

    /** 已下载内容中本地文件仍在的最新一条，没有则为null */
    private Progress getDownloadedByContentId(String contentId) {
        if (contentId == null) return null;
        // Returns the first record, in the order the file table gives, whose path is set and whose
        // file still exists. Records whose files were deleted are skipped.
        for (Progress progress : DownloadFileManager.getInstance().getFinishedByContentId(contentId)) {
            if (progress.filePath != null && new File(progress.filePath).exists()) return progress;
        }
        return null;
    }

    /** 已下载内容的本地文件路径（文件仍在时），没有则为null */
    public String getFilePathByContentId(String contentId) {
        Progress progress = getDownloadedByContentId(contentId);
        return progress == null ? null : progress.filePath;
    }

    /** 已下载内容的本地uri（或文件路径），没有则为null */
    public String getFileUriByContentId(String contentId) {
        Progress progress = getDownloadedByContentId(contentId);
        if (progress == null) return null;
        // A non-empty uri takes priority; otherwise the file path is returned.
        if (progress.uri != null && progress.uri.length() > 0) return progress.uri;
        return progress.filePath;
    }
}
