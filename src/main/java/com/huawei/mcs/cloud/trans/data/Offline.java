/*
 * Plain holder for one offline download entry; toString prints only contentID, ctnName and state,
 * so URLs, sizes and times stay out of logs.
 */
package com.huawei.mcs.cloud.trans.data;

/**
 * 一个离线下载任务：内容、下载地址、状态、大小和时间（yyyyMMddHHmmss）
 */
public class Offline {
    public String contentID;
    public String ctnName;
    public String dlUrl;
    public String decodeUrl;
    public String urlHash;
    public int state;
    public long totalSize;
    public long revSize;
    public int priority;
    public String createTime;
    public String startTime;
    public String endTime;

    @Override
    public String toString() {
        return "Offline [contentID=" + contentID + ", ctnName=" + ctnName + ", state=" + state + "]";
    }
}
