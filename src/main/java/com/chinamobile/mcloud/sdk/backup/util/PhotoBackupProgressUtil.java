/*
 * Tracks the upload speed of one batch. init stores the total bytes and the start time and resets
 * progress, setProgress records the fraction done, and getSpeed turns elapsed time and that
 * fraction into a formatted per-second rate. All three methods are synchronized on the single
 * instance, so the three fields are always read as a consistent set.
 */
package com.chinamobile.mcloud.sdk.backup.util;

import com.chinamobile.mcloud.sdk.base.util.FileUtil;

/**
 * 相册备份的速度：一批开始时记下总字节数和时间，按进度算出已传字节，得到每秒的速度
 */
public class PhotoBackupProgressUtil {

    private static final PhotoBackupProgressUtil sInstance = new PhotoBackupProgressUtil();

    private long totalSize;
    private long startTime;
    private float progress;

    public static PhotoBackupProgressUtil getInstance() {
        return sInstance;
    }

    public synchronized void init(long totalSize) {
        this.totalSize = totalSize;
        this.startTime = System.currentTimeMillis();
        this.progress = 0;
    }

    public synchronized void setProgress(float progress) {
        this.progress = progress;
    }

    /** 如 "12K/s"；未开始时为 "0K/s" */
    public synchronized String getSpeed() {
        long cost = System.currentTimeMillis() - startTime;
        // Progress is clamped to the range 0..1 before scaling. For example, a total of 1,000,000
        // bytes at progress 0.25 gives 250,000 bytes done, and a progress of 1.3 counts as the
        // full total.
        long done = (long) (totalSize * Math.min(Math.max(progress, 0), 1));
        return FileUtil.formatSize((long) FileUtil.getSizePerSecond(done, cost)) + "/s";
    }
}
