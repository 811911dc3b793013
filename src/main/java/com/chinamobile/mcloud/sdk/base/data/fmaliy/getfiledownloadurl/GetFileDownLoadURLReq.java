/*
 * Request fields to get a download link for one content ID, located by cloud, cloud type, catalog
 * type and path.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.getfiledownloadurl;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * GetFileDownLoadURLReq
 */
public class GetFileDownLoadURLReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public int cloudType;
    public int catalogType;
    public String contentID;
    public String path;
}
