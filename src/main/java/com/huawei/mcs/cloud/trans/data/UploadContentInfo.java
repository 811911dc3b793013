/*
 * Adds pack() to McsUploadContentInfo, returning getBody() unchanged, so it fits callers that
 * serialize request parts.
 */
package com.huawei.mcs.cloud.trans.data;

import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsUploadContentInfo;

/**
 * 待上传的一个文件（名称、大小、摘要），即 SDK 的 McsUploadContentInfo
 */
public class UploadContentInfo extends McsUploadContentInfo {

    public String pack() {
        return getBody();
    }
}
