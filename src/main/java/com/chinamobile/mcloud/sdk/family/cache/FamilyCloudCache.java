/*
 * Keeps the last family cloud list response in one static field shared by the whole process.
 * setFamilyCloudList replaces it, and both getters read that same reference.
 */
package com.chinamobile.mcloud.sdk.family.cache;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;

import java.util.List;

/**
 * 家庭云列表缓存（内存），由家庭云列表查询写入。
 */
public class FamilyCloudCache {

    private static QueryFamilyCloudRsp sQueryFamilyCloudRsp;

    /**
     * A null rsp clears the cache, so getFamilyCloudList returns null again.
     */
    public static void setFamilyCloudList(QueryFamilyCloudRsp rsp) {
        sQueryFamilyCloudRsp = rsp;
    }

    public static QueryFamilyCloudRsp getQueryFamilyCloudRsp() {
        return sQueryFamilyCloudRsp;
    }

    /**
     * 缓存的家庭云列表，未查询时为null
     */
    public static List<FamilyCloud> getFamilyCloudList() {
        return sQueryFamilyCloudRsp == null ? null : sQueryFamilyCloudRsp.familyCloudList;
    }
}
