/*
 * Download-list adapter that plugs DownloadTask into the shared base adapter. Each row's progress
 * is read from the row's download task, and row actions are forwarded to an optional listener.
 * Pause, resume and pause-all forward the task or flag and then redraw the list. Clearing a row
 * drops it from the base list first, so the row disappears even when no listener is set.
 */
package com.chinamobile.mcloud.sdk.trans.adapter;

import android.content.Context;

import com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.download.DownloadTask;

import java.util.List;

/**
 * 下载列表
 */
public class TransDownloadAdapter extends TransBaseAdapter {
    /**
     * Optional; every forward below is skipped while this is null.
     */
    private TransferOprateListener mListener;

    public interface TransferOprateListener {
        void onClearCurrentFinished(DownloadTask currTask, boolean isDelLocalFile);

        void onClearCurrentTransfering(DownloadTask currTask, boolean isDelLocalFile);

        void onPauseOrstartAll(boolean isPauseAll);

        void onRestartOrPause(DownloadTask currTask);
    }

    public TransDownloadAdapter(Context context, List<TransListItemInfo> list) {
        super(context, list);
    }

    public void setTransferOprateListener(TransferOprateListener listener) {
        mListener = listener;
    }

    @Override
    Progress progressOf(TransListItemInfo info) {
        return info.getDownloadTask().progress;
    }

    @Override
    void onRestartOrPause(TransListItemInfo info) {
        if (mListener != null) mListener.onRestartOrPause(info.getDownloadTask());
        notifyDataSetChanged();
    }

    @Override
    void onClear(TransListItemInfo info, boolean finished) {
        // The row is removed before the null check, so an adapter without a listener still loses
        // the row.
        mTasks.remove(info);
        if (mListener == null) return;
        // A finished row is cleared keeping its local file (false); an unfinished row asks for its
        // partial file to be deleted (true).
        if (finished) {
            mListener.onClearCurrentFinished(info.getDownloadTask(), false);
        } else {
            mListener.onClearCurrentTransfering(info.getDownloadTask(), true);
        }
    }

    @Override
    void onPauseOrStartAll(boolean isPauseAll) {
        if (mListener != null) mListener.onPauseOrstartAll(isPauseAll);
        notifyDataSetChanged();
    }

    /** 去掉已完成（isFinished为true）或未完成的任务；本地文件在清除任务时已处理 */
    public void clearData(boolean isFinished, boolean isDelLocalFile) {
        removeTasks(isFinished);
    }

    /**
     * Passes true, the same value clearData forwards to removeTasks when clearing finished rows.
     */
    public boolean isHasDownloaded() {
        return hasTasks(true);
    }

    public boolean isHasDownloading() {
        return hasTasks(false);
    }
}
