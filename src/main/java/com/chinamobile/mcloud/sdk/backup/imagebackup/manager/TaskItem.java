/*
 * Holds one registered backup or restore task. A task has a unique id, a fixed type and action,
 * and either a file list or a single path, or neither. Its network limit, status and hand-off flag
 * can change after creation. TasksManagerLogic stores at most one TaskItem per type, sets RUNNING
 * and the hand-off flag when it starts the task, and sets PAUSE when the network holds it.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.manager;

import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务管理中的一个备份/恢复任务：内容类型、动作、文件列表（自动备份可只带一个新文件路径）、网络限制和状态
 */
public class TaskItem {

    /**
     * Shared by every instance, so ids are unique within the process. The first task gets "1", the
     * next "2", and so on.
     */
    private static final AtomicInteger sTaskId = new AtomicInteger();

    private final String taskId;
    private final TaskEnum.TaskActionType type;
    private final TaskEnum.TaskAction action;
    /**
     * Null for tasks built with only a path, or with only type and action, such as the auto-backup
     * task started by handlePICAutoSetting.
     */
    private List<FileBase> fileList;
    /**
     * Null unless the path constructor was used.
     */
    private String path;
    /**
     * Stays NO_LIMIT unless the four-argument constructor or setNetLimit changes it.
     */
    private TaskEnum.TaskNetLimit netLimit = TaskEnum.TaskNetLimit.NO_LIMIT;
    /**
     * Volatile because the status is written by the task manager and read from other threads, and
     * each read must see the latest write.
     */
    private volatile TaskEnum.TaskStatus status = TaskEnum.TaskStatus.WAITING;
    /** 任务已交给备份任务执行 */
    private volatile boolean invokered;

    public TaskItem(TaskEnum.TaskActionType type, TaskEnum.TaskAction action) {
        // incrementAndGet is atomic, so two tasks built at the same time never share an id.
        this.taskId = String.valueOf(sTaskId.incrementAndGet());
        this.type = type;
        this.action = action;
    }

    public TaskItem(TaskEnum.TaskActionType type, TaskEnum.TaskAction action, List<FileBase> fileList) {
        this(type, action);
        this.fileList = fileList;
    }

    public TaskItem(TaskEnum.TaskActionType type, TaskEnum.TaskAction action, String path) {
        this(type, action);
        this.path = path;
    }

    /**
     * Chains through the list constructor, which chains to the base one, so the id, type, action
     * and list are set before the limit.
     */
    public TaskItem(TaskEnum.TaskActionType type, TaskEnum.TaskAction action, List<FileBase> fileList, TaskEnum.TaskNetLimit netLimit) {
        this(type, action, fileList);
        this.netLimit = netLimit;
    }

    public String getTaskId() {
        return taskId;
    }

    public TaskEnum.TaskActionType getType() {
        return type;
    }

    public TaskEnum.TaskAction getAction() {
        return action;
    }

    public List<FileBase> getFileList() {
        return fileList;
    }

    public String getPath() {
        return path;
    }

    public TaskEnum.TaskNetLimit getNetLimit() {
        return netLimit;
    }

    public void setNetLimit(TaskEnum.TaskNetLimit netLimit) {
        this.netLimit = netLimit;
    }

    public TaskEnum.TaskStatus getStatus() {
        return status;
    }

    public void setStatus(TaskEnum.TaskStatus status) {
        this.status = status;
    }

    public boolean isInvokered() {
        return invokered;
    }

    public void setInvokered(boolean invokered) {
        this.invokered = invokered;
    }
}
