/*
 * Single shared snapshot of the current album backup batch, written by the backup job and
 * BackupTaskManager and read elsewhere. Each field is volatile, so a single read sees the latest
 * write, but values set by separate calls are not updated together. The wait fields describe a
 * paused job and are set or cleared as a group.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.util;

import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.TaskEnum;

/**
 * 相册备份当前一批的进度：总数、剩余数、成功数、百分比、正在传的类型（0图片 1视频），以及挂起等待时的提示
 */
public class PhotoProgressManager {

    private static final PhotoProgressManager sInstance = new PhotoProgressManager();

    /**
     * Remaining files: PhotoBackupTask sets this to total minus successes and failures while
     * running, and to total minus successes at finish.
     */
    private volatile int count;
    private volatile int totalCount;
    private volatile int sucessCount;
    private volatile int progress;
    /**
     * -1 until a job sets it.
     */
    private volatile int taskType = -1;
    private volatile boolean autoBackTaskDeleteing;

    private volatile boolean wait;
    private volatile String waitTitle;
    private volatile String waitCount;
    private volatile TaskEnum.TaskAction waitAction;

    public static PhotoProgressManager getInstance() {
        return sInstance;
    }

    /** 剩余未备份数 */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getSucessCount() {
        return sucessCount;
    }

    public void setSucessCount(int sucessCount) {
        this.sucessCount = sucessCount;
    }

    public int getPorgress() {
        return progress;
    }

    public void setPhotoBackupProgress(int progress) {
        this.progress = progress;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public boolean isAutoBackTaskDeleteing() {
        return autoBackTaskDeleteing;
    }

    public void setAutoBackTaskDeleteing(boolean deleteing) {
        this.autoBackTaskDeleteing = deleteing;
    }

    public boolean isWait() {
        return wait;
    }

    public String getWaitTitle() {
        return waitTitle;
    }

    public String getWaitCount() {
        return waitCount;
    }

    public TaskEnum.TaskAction getWaitAction() {
        return waitAction;
    }

    /** 任务挂起（等待网络/Wi-Fi）时记下提示、剩余数和动作 */
    public void setWaitStatus(String title, String count, TaskEnum.TaskAction action) {
        this.waitTitle = title;
        this.waitCount = count;
        this.waitAction = action;
        // wait is written last, so a thread that reads wait as true also sees the title, count and
        // action written just before it.
        this.wait = true;
    }

    public void clearWaitStatus() {
        wait = false;
        waitTitle = null;
        waitCount = null;
        waitAction = null;
    }
}
