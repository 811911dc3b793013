/*
 * Mutable paging value embedded in the list requests; the public fields and the accessors read and
 * write the same state.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * Paging of the family (PSBO) list requests; pageNum starts at 1.
 */
public class PageInfo implements Serializable {
    public int pageSize;
    public int pageNum;
    public long objectID;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public long getObjectID() {
        return objectID;
    }

    public void setObjectID(long objectID) {
        this.objectID = objectID;
    }
    
    /**
     * Leaves pageSize, pageNum and objectID at 0 until set.
     */
    public PageInfo() {
    }
    
    /**
     * objectID keeps its default 0 here; for the second page of 20 items, pass (20, 2).
     */
    public PageInfo(int pageSize, int pageNum) {
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }
}
