package com.huawei.mcs.cloud.trans.data;

/**
 * 续传查询的一个上传任务：任务 ID、文件 ID 和云端路径
 */
public class LiteTaskInfo {
    public String taskID;
    public String contentID;
    public String path;
}
