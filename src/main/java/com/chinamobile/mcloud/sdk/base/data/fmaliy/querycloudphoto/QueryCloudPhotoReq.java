/*
 * Request fields to page through the albums of one cloud, filtered by photoType, with pageInfo
 * setting page size and page number.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudphoto;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;

/**
 * QueryCloudPhotoReq
 */
public class QueryCloudPhotoReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public int photoType;
    public PageInfo pageInfo;
}
