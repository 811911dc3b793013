/*
 * Response adding the download link string to the BaseRsp result fields.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.getfiledownloadurl;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;

/**
 * GetFileDownLoadURLRsp
 */
public class GetFileDownLoadURLRsp extends BaseRsp {
    public String downloadURL;
}
