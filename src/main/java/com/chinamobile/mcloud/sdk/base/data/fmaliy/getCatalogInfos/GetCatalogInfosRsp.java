/*
 * Response listing catalogs; it adds a list of CloudCatalogInfo records to BaseRsp, and the list
 * stays null unless it is set.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.getCatalogInfos;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudCatalogInfo;

/**
 * GetCatalogInfosRsp
 */
public class GetCatalogInfosRsp extends BaseRsp {
    public List<CloudCatalogInfo> catalogInfoList;
}
