/*
 * Response with one page of FamilyCloud records and an int totalCount; besides extending BaseRsp,
 * the class also implements Serializable itself.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import java.io.Serializable;
import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;

/**
 * QueryFamilyCloudRsp
 */
public class QueryFamilyCloudRsp extends BaseRsp implements Serializable {
    public List<FamilyCloud> familyCloudList;
    public int totalCount;
}
