/*
 * Declares how backup and restore tasks are registered, looked up and ended, keyed by content type
 * so each type holds at most one task at a time. A task starts as soon as it is registered, and it
 * leaves the registry when it is finished or deleted.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.manager;

import com.chinamobile.mcloud.sdk.backup.logic.ILogic;

/**
 * 备份任务管理：每种内容类型同时只有一个任务
 */
public interface ITasksManagerLogic extends ILogic {

    /** 登记并开始一个任务；同类型已有任务时不再登记 */
    void addTask(TaskItem item);

    /** 该类型登记中的任务（运行、等待或暂停），没有时为null */
    TaskItem hasTask(TaskEnum.TaskActionType type);

    /** 该类型正在运行（含等待Wi-Fi）的任务，没有时为null */
    TaskItem getRuningItem(TaskEnum.TaskActionType type);

    /**
     * Finds the task by the generated id from TaskItem, not by its type key.
     */
    void deleteTask(String taskId);

    /** 取消该类型的指定动作的任务 */
    void cancelAutoTask(TaskEnum.TaskActionType type, TaskEnum.TaskAction action);

    /** 自动备份设置改变后：关闭时删除自动备份任务，打开时重新发起 */
    void handlePICAutoSetting(TaskEnum.TaskActionType type, TaskEnum.TaskAction action);

    /** 任务因网络挂起 */
    void recordPendding(TaskEnum.TaskActionType type);

    /** 任务完成，注销 */
    void finishTask(TaskEnum.TaskActionType type);

    /**
     * Pauses the transfers of the given type's task.
     */
    void pauseTask(TaskEnum.TaskActionType type);

    void resumeTask(TaskEnum.TaskActionType type);
}
