/*
 * Paged directory-listing request that Simple XML writes as a getDisk element, with the owner,
 * catalog, range and sort options as children.
 */
package com.chinamobile.mcloud.sdk.base.data.getdisk;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 获取个人云目录下的目录和文件列表（分页）
 */
@Root(name = "getDisk", strict = false)
public class McsGetDiskReq implements Serializable {
    @Element(name = "MSISDN", required = false)
    public String msisdn;

    @Element(name = "catalogID", required = false)
    public String catalogID;

    /**
     * The int fields are primitives, so each one is always written and is 0 when unset; the range
     * and sort codes must be set explicitly.
     */
    @Element(name = "startNumber", required = false)
    public int startNumber;

    @Element(name = "endNumber", required = false)
    public int endNumber;

    @Element(name = "catalogSortType", required = false)
    public int catalogSortType;

    @Element(name = "contentSortType", required = false)
    public int contentSortType;

    @Element(name = "sortDirection", required = false)
    public int sortDirection;

    @Element(name = "catalogType", required = false)
    public int catalogType;
}
