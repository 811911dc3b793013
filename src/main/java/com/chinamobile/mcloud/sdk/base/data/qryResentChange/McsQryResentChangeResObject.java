/*
 * Recent-change result held as an items list with one dayChangeInfo entry per day; null when
 * absent.
 */
package com.chinamobile.mcloud.sdk.base.data.qryResentChange;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.List;

/**
 * 最近几天的新增内容，每天一项
 */
@Root(name = "qryResentChangeRes", strict = false)
public class McsQryResentChangeResObject implements Serializable {
    @ElementList(name = "items", entry = "dayChangeInfo", required = false)
    public List<McsdayChangeInfo> items;
}
