/*
 * Request fields to delete several catalogs of one catalogType from a cloud, each named by its ID
 * in catalogIDs.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.deleteclouddoc;

import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * DeleteCloudDocReq
 */
public class DeleteCloudDocReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public int catalogType;
    public List<String> catalogIDs;
}
