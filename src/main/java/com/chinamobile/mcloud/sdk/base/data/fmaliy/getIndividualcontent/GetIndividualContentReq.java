/*
 * Request fields to list the caller's own contents of one type, sorted by a key and a direction,
 * limited to the range from startNumber to endNumber.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.getIndividualcontent;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * GetIndividualContentReq
 */
public class GetIndividualContentReq {
    public CommonAccountInfo commonAccountInfo;
    public int contentType;
    public int contentSortType;
    public int sortDirection;
    public int startNumber;
    public int endNumber;
}
