/*
 * One content type's changes for a day, read from a typeChangeInfo element: a type code, the date,
 * a total sum and a list of item entries.
 */
package com.chinamobile.mcloud.sdk.base.data.qryResentChange;

import com.chinamobile.mcloud.sdk.base.data.McsContentItem;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.List;

/**
 * 某一天某类新增内容
 */
@Root(name = "typeChangeInfo", strict = false)
public class McsTypeChangeInfo implements Serializable {
    /**
     * An element with no name takes the field's name, so type, date and sum map to children with
     * those same names.
     */
    @Element(required = false)
    public long type;

    @Element(required = false)
    public String date;

    /**
     * sum is read separately from contentItems, so it need not equal the size of that list.
     */
    @Element(required = false)
    public long sum;

    @ElementList(name = "contentItems", entry = "item", required = false)
    public List<McsContentItem> contentItems;
}
