/*
 * Request for a file's viewing URL that names the account, cloud and content by ID and path; the
 * two int type fields default to 0.
 */
package com.chinamobile.mcloud.sdk.base.data.getfilewatchurl;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * McsGetFileWatchURLReq
 */
public class McsGetFileWatchURLReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public int cloudType;
    public int catalogType;
    public String contentID;
    public String path;
}
