/*
 * Holds the two ALTER TABLE statements that add the group_id and group_path text columns to the
 * upload task table.
 */
package com.huawei.mcs.base.database.info;

/**
 * 上传任务表 HiCloudSdkUploadTask：版本 3 增加的分组 ID 和分组路径
 */
public class HiCloudSdkUploadTaskInfo {

    public static final StringBuilder UPDATE_TABLE_STR = new StringBuilder(
            "ALTER TABLE HiCloudSdkUploadTask ADD COLUMN group_id TEXT");

    public static final StringBuilder UPDATE_TABLE_STR2 = new StringBuilder(
            "ALTER TABLE HiCloudSdkUploadTask ADD COLUMN group_path TEXT");
}
