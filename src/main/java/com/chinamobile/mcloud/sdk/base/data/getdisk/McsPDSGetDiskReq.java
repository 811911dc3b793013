/*
 * Holds the parameters of a disk listing request: parent folder, type and category filters,
 * ordering, recursion and the thumbnail styles wanted.
 */
package com.chinamobile.mcloud.sdk.base.data.getdisk;

import java.util.List;

public class McsPDSGetDiskReq {

    public PageInfo pageInfo;
    public String imageThumbnailStyleList;
    public String type;
    public String parentFileId;
    public String orderBy;
    public String orderDirection;
    public List<String> categoryList;
    public boolean recursive;

    /**
     * Page size and the cursor that marks where the requested page starts.
     */
    public static class PageInfo{
        public int pageSize;
        public String pageCursor;
    }
}
