/*
 * Request body for one range of an album's contents. Each field has a plain getter and setter over
 * the same public state, so the field route and the accessor route can be used interchangeably.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentinfo;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * Lists the contents of a family album (catalogID = photoID); numbers are 1-based and inclusive.
 */
public class QueryContentInfoReq {
    public CommonAccountInfo commonAccountInfo;
    /**
     * Held apart from commonAccountInfo; nothing in this class fills one from the other, so the
     * caller sets each as needed.
     */
    public String MSISDN;
    public String catalogID;
    /**
     * contentType and contentSuffix both narrow the listing; they stay at 0 and null unless set.
     */
    public int contentType;
    public String contentSuffix;
    /**
     * contentSortType picks the sort key and sortDirection picks its order; both default to 0.
     */
    public int contentSortType;
    public int sortDirection;
    /**
     * Example: a page of 20 items, taking the third page, uses startNumber 41 and endNumber 60.
     */
    public int startNumber;
    public int endNumber;
    /**
     * Held as an int, not a boolean, and stays 0 unless set.
     */
    public int isSumnum;
    /**
     * Held as one String rather than a collection.
     */
    public String channelList;

    public CommonAccountInfo getCommonAccountInfo() {
        return commonAccountInfo;
    }

    public void setCommonAccountInfo(CommonAccountInfo commonAccountInfo) {
        this.commonAccountInfo = commonAccountInfo;
    }

    public String getMSISDN() {
        return MSISDN;
    }

    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }

    public String getCatalogID() {
        return catalogID;
    }

    public void setCatalogID(String catalogID) {
        this.catalogID = catalogID;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentSuffix() {
        return contentSuffix;
    }

    public void setContentSuffix(String contentSuffix) {
        this.contentSuffix = contentSuffix;
    }

    public int getContentSortType() {
        return contentSortType;
    }

    public void setContentSortType(int contentSortType) {
        this.contentSortType = contentSortType;
    }

    public int getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(int sortDirection) {
        this.sortDirection = sortDirection;
    }

    public int getStartNumber() {
        return startNumber;
    }

    public void setStartNumber(int startNumber) {
        this.startNumber = startNumber;
    }

    public int getEndNumber() {
        return endNumber;
    }

    public void setEndNumber(int endNumber) {
        this.endNumber = endNumber;
    }

    public int getIsSumnum() {
        return isSumnum;
    }

    public void setIsSumnum(int isSumnum) {
        this.isSumnum = isSumnum;
    }

    public String getChannelList() {
        return channelList;
    }

    public void setChannelList(String channelList) {
        this.channelList = channelList;
    }
}
