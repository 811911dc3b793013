/*
 * Request fields to create a document library named docLibName under path in the given cloud.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.createclouddoc;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * CreateCloudDocReq
 */
public class CreateCloudDocReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public String docLibName;
    public String path;
}
