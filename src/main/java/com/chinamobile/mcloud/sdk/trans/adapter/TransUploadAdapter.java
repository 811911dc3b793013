/*
 * Upload-list counterpart of the download adapter. Each row's progress comes from its UploadTask,
 * and row actions are forwarded to an optional listener along with that task. Pause and pause-all
 * redraw the list after forwarding. Clearing a row removes it from the base list before the
 * listener check, so the row goes away even with no listener.
 */
package com.chinamobile.mcloud.sdk.trans.adapter;

import android.content.Context;

import com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;

import java.util.List;

/**
 * 上传列表
 */
public class TransUploadAdapter extends TransBaseAdapter {
    /**
     * Optional; all forwards are skipped while this is null.
     */
    private TransferOprateListener mListener;

    public interface TransferOprateListener {
        void onClearCurrentFinished(UploadTask currTask, boolean isUploadSuccess, boolean isDelLocalFile);

        void onClearCurrentTransfering(UploadTask currTask, boolean isUploadSuccess, boolean isDelLocalFile);

        void onPauseOrstartAll(boolean isPauseAll);

        void onRestartOrPause(UploadTask currTask);
    }

    public TransUploadAdapter(Context context, List<TransListItemInfo> list) {
        super(context, list);
    }

    public void setTransferOprateListener(TransferOprateListener listener) {
        mListener = listener;
    }

    @Override
    Progress progressOf(TransListItemInfo info) {
        return info.getUploadTask().progress;
    }

    @Override
    void onRestartOrPause(TransListItemInfo info) {
        if (mListener != null) mListener.onRestartOrPause(info.getUploadTask());
        notifyDataSetChanged();
    }

    @Override
    void onClear(TransListItemInfo info, boolean finished) {
        // Removal comes first, so the row is dropped whether or not a listener is attached.
        mTasks.remove(info);
        if (mListener == null) return;
        // A finished row reports isUploadSuccess true and an unfinished row reports false; neither
        // asks for the local file to be deleted (false in both calls).
        if (finished) {
            mListener.onClearCurrentFinished(info.getUploadTask(), true, false);
        } else {
            mListener.onClearCurrentTransfering(info.getUploadTask(), false, false);
        }
    }

    @Override
    void onPauseOrStartAll(boolean isPauseAll) {
        if (mListener != null) mListener.onPauseOrstartAll(isPauseAll);
        notifyDataSetChanged();
    }

    /** 去掉已完成（isUploadSuccess为true）或未完成的任务 */
    public void clearData(boolean isUploadSuccess) {
        removeTasks(isUploadSuccess);
    }

    /**
     * Passes true, matching the flag clearData forwards for uploaded rows; isHasUploading passes
     * false for unfinished ones.
     */
    public boolean isHasUploaded() {
        return hasTasks(true);
    }

    public boolean isHasUploading() {
        return hasTasks(false);
    }
}
