/*
 * Holds a page size and a cursor string for paged requests, as a getter and setter bean.
 */
package com.chinamobile.mcloud.sdk.common.data;

public class PageInfoParam{


    private int pageSize;
    /**
     * Null until set, and toString prints it quoted, so an unset cursor shows as 'null'.
     */
    private String pageCursor;


    public String getPageCursor() {
        return pageCursor;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageCursor(String pageCursor) {
        this.pageCursor = pageCursor;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Labels itself PageInfoParameter, not the class name.
     */
    @Override public String toString() {
        return "PageInfoParameter{" +
                "pageSize=" + pageSize +
                ", pageCursor='" + pageCursor + '\'' +
                '}';
    }
}
