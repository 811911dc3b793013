/*
 * Three public strings pairing a source ID with a result ID and a reason.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy;

/**
 * 批量任务中每个目录/文件的结果
 */
public class IdRspInfo {
    public String reason;
    public String rstId;
    public String srcId;
}
