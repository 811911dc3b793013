package com.chinamobile.mcloud.sdk.base.data.getfilewatchurl;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;

/**
 * 获取视频播放地址的响应
 */
public class McsGetFileWatchURLRsp extends McsNetRespone {
    public CloudContent cloudContent;
}
