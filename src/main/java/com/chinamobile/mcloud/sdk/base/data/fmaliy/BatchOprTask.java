/*
 * Maps a batchOprTask XML element that describes a batch task's state: its ID, name, type, timing,
 * progress, status and result codes. Unknown elements are ignored and every mapped element is
 * optional, so an absent int stays 0. success() compares taskResultCode with 1, the all-succeeded
 * code.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "batchOprTask", strict = false)
public class BatchOprTask {

    @Element(name = "taskResultCode", required = false)
    public int taskResultCode;

    /**
     * treeInfo and contentNum have no Element annotation, so the annotated XML mapping does not
     * fill them.
     */
    public String treeInfo;

    @Element(name = "createTime", required = false)
    public String createTime; // 创建时间

    @Element(name = "endTime", required = false)
    public String endTime; // 结束时间

    @Element(name = "progress", required = false)
    public int progress; // 任务进度

    @Element(name = "resultCode", required = false)
    public int resultCode; // 任务结果

    @Element(name = "startTime", required = false)
    public String startTime; // 开始时间

    @Element(name = "taskID", required = false)
    public String taskID;// 任务ID

    @Element(name = "taskName", required = false)
    public String taskName;// 任务名

    @Element(name = "taskStatus", required = false)
    public int taskStatus;// 任务状态 0:准备中,1:执行中,2:执行完成,3:执行取消

    @Element(name = "taskType", required = false)
    public int taskType;// 任务类型

    public int contentNum;

    public static final int STATUS_READY = 0; // 准备中

    public static final int STATUS_RUNNING = 1; // 执行中

    public static final int STATUS_COMPLETE = 2; // 执行完成

    public static final int STATUS_CANCEL = 3; // 执行取消

    /**
     * 1:全部成功
     */
    public static final int TASK_RESULT_CODE_SUCCESS = 1;

    /**
     * 2:部分成功
     */
    public static final int TASK_RESULT_CODE_FAILED_PART = 2;

    /**
     * 3:全部失败
     */
    public static final int TASK_RESULT_CODE_FAILED_ALL = 3;

    /**
     * Same value as TASK_RESULT_CODE_SUCCESS. success() reads taskResultCode, not resultCode, so a
     * task with resultCode 1 and taskResultCode 2 reports false.
     */
    private static final int RESULT_CODE_SUCCESS = 1;//任务执行结束 结果状态码

    public boolean success() {
        return this.taskResultCode == RESULT_CODE_SUCCESS;
    }

}
