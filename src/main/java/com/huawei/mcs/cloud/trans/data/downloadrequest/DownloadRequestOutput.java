package com.huawei.mcs.cloud.trans.data.downloadrequest;

import com.chinamobile.mcloud.sdk.base.data.downloadrequest.McsDownloadRequestRsp;

import org.simpleframework.xml.Root;

/**
 * 获取下载地址的结果：downloadURL
 */
@Root(name = "result", strict = false)
public class DownloadRequestOutput extends McsDownloadRequestRsp {
}
