/*
 * Holds the latest SMS backup or restore progress and an auto flag. It forwards progress updates
 * to the single registered page Handler.
 */
package com.chinamobile.mcloud.sdk.backup.manager;

import android.os.Handler;
import android.os.Message;

/**
 * 短信备份/恢复的进度：保存当前进度，并把进度消息发给短信备份首页
 */
public class SmsProgressManager {

    private static final SmsProgressManager sInstance = new SmsProgressManager();

    /**
     * Volatile, because the progress is written from worker threads and the handler is set from
     * the UI. Each read sees the latest value.
     */
    private volatile Handler mHandler;
    private volatile int mProgress;
    private volatile boolean mAuto;

    public static SmsProgressManager getInstance() {
        return sInstance;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void removeHandler(Handler handler) {
        // Clears only when the caller owns the current handler, so a closing page does not drop a
        // newer page's handler.
        if (mHandler == handler) {
            mHandler = null;
        }
    }

    public int getProgress() {
        return mProgress;
    }

    public void setSmsBackupProgress(int progress) {
        mProgress = progress;
    }

    public void clearProgress() {
        mProgress = 0;
    }

    public boolean isAuto() {
        return mAuto;
    }

    public void setAuto(boolean auto) {
        mAuto = auto;
    }

    /**
     * 保存进度并通知页面
     */
    public void updateProgress(int what, int progress) {
        // Progress is saved even when no handler is set, so a page opened later can read it with
        // getProgress.
        mProgress = progress;
        // The local copy keeps the null check and the send on the same handler, even if
        // removeHandler runs in between.
        Handler handler = mHandler;
        if (handler != null) {
            // The progress travels in arg1; arg2 is 0.
            handler.sendMessage(Message.obtain(handler, what, progress, 0));
        }
    }
}
