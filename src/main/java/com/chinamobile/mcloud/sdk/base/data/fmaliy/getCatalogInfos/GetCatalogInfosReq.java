/*
 * Request fields to list the catalogs of one catalogType inside the cloud named by cloudID.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.getCatalogInfos;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * GetCatalogInfosReq
 */
public class GetCatalogInfosReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public int catalogType;
}
