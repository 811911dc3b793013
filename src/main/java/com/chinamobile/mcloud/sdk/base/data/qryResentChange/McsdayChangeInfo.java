/*
 * One day of recent changes, read from a dayChangeInfo element: a date child plus a typeInfos list
 * of typeChangeInfo entries.
 */
package com.chinamobile.mcloud.sdk.base.data.qryResentChange;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.List;

/**
 * 某一天的新增内容，按类型分组
 */
@Root(name = "dayChangeInfo", strict = false)
public class McsdayChangeInfo implements Serializable {
    /** yyyyMMdd */
    @Element(required = false)
    public String date;

    /**
     * Null when the day has no typeInfos element.
     */
    @ElementList(name = "typeInfos", entry = "typeChangeInfo", required = false)
    public List<McsTypeChangeInfo> typeInfos;
}
