/*
 * Items of one day's query, read from an items list of item entries; null when the reply has no
 * items element.
 */
package com.chinamobile.mcloud.sdk.base.data.qryOneDayChange;

import com.chinamobile.mcloud.sdk.base.data.McsContentItem;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.List;

/**
 * 某一天某类新增内容，按记录ID从大到小
 */
@Root(name = "qryOneDayChangeRes", strict = false)
public class McsQryOneDayChangeResObject implements Serializable {
    @ElementList(name = "items", entry = "item", required = false)
    public List<McsContentItem> items;
}
