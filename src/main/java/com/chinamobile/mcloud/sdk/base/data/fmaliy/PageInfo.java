package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * 分页参数
 */
public class PageInfo implements Serializable {
    private int pageNum;
    private int pageSize;
    private long objectID;

    public PageInfo() {
    }

    public PageInfo(int pageSize, int pageNum) {
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }

    public int getPageNum() { return pageNum; }
    public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    public int getPageSize() { return pageSize; }
    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    public long getObjectID() { return objectID; }
    public void setObjectID(long objectID) { this.objectID = objectID; }
}
