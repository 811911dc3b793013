/*
 * Request for a family's recent uploads: account info, a cloud id, a content type code, an upload
 * time range and paging. The public fields and the plain accessors can be used interchangeably,
 * with no checks and no defaults beyond null and 0.
 */
package com.chinamobile.mcloud.sdk.base.data.queryrecommend;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;

/**
 * Lists recent uploads of a family (contType 1 = pictures) within a time range.
 */
public class QueryRecommendReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    /**
     * Primitive int, so leaving it unset sends 0 instead of a missing value.
     */
    public int contType;
    /**
     * The start and end strings of the TimeSection are passed on exactly as given.
     */
    public TimeSection uploadtimeSection;
    public PageInfo pageInfo;

    public CommonAccountInfo getCommonAccountInfo() {
        return commonAccountInfo;
    }

    public void setCommonAccountInfo(CommonAccountInfo commonAccountInfo) {
        this.commonAccountInfo = commonAccountInfo;
    }

    public String getCloudID() {
        return cloudID;
    }

    public void setCloudID(String cloudID) {
        this.cloudID = cloudID;
    }

    public int getContType() {
        return contType;
    }

    public void setContType(int contType) {
        this.contType = contType;
    }

    public TimeSection getUploadtimeSection() {
        return uploadtimeSection;
    }

    public void setUploadtimeSection(TimeSection uploadtimeSection) {
        this.uploadtimeSection = uploadtimeSection;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
