package com.chinamobile.mcloud.sdk.base.data.getfilewatchurl;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

import java.io.Serializable;

/**
 * 获取家庭云视频播放地址
 */
public class McsGetFileWatchURLReq implements Serializable {
    public CommonAccountInfo commonAccountInfo;

    public String cloudID;

    public String contentID;

    public String path;

    public int catalogType;

    public int cloudType;
}
