/*
 * Request body for copying contents from one cloud catalog into another. Every field has a plain
 * getter and setter over the same public state, so setting it through either route builds the same
 * request.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.copycontents;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * Copies contents between family albums; sourceType/destType 1000 = album.
 */
public class CopyContentsReq {
    public CommonAccountInfo commonAccountInfo;
    /**
     * sourceCloudID and sourceCatalogID together locate where the contents come from, and
     * sourceType says what kind of catalog that is.
     */
    public String sourceCloudID;
    public String sourceCatalogID;
    public int sourceType;
    /**
     * The dest fields mirror the source ones and locate the target catalog.
     */
    public String destCloudID;
    public String destCatalogID;
    public int destType;
    /**
     * Kept and returned by reference: setContentList stores the caller's array, so later edits to
     * that array change this request too.
     */
    public String[] contentList;

    public CommonAccountInfo getCommonAccountInfo() {
        return commonAccountInfo;
    }

    public void setCommonAccountInfo(CommonAccountInfo commonAccountInfo) {
        this.commonAccountInfo = commonAccountInfo;
    }

    public String getSourceCloudID() {
        return sourceCloudID;
    }

    public void setSourceCloudID(String sourceCloudID) {
        this.sourceCloudID = sourceCloudID;
    }

    public String getSourceCatalogID() {
        return sourceCatalogID;
    }

    public void setSourceCatalogID(String sourceCatalogID) {
        this.sourceCatalogID = sourceCatalogID;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getDestCloudID() {
        return destCloudID;
    }

    public void setDestCloudID(String destCloudID) {
        this.destCloudID = destCloudID;
    }

    public String getDestCatalogID() {
        return destCatalogID;
    }

    public void setDestCatalogID(String destCatalogID) {
        this.destCatalogID = destCatalogID;
    }

    public int getDestType() {
        return destType;
    }

    public void setDestType(int destType) {
        this.destType = destType;
    }

    public String[] getContentList() {
        return contentList;
    }

    public void setContentList(String[] contentList) {
        this.contentList = contentList;
    }
}
