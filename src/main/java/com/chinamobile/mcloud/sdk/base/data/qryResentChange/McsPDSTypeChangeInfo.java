/*
 * Groups one change type's sum, type and date with the content items parsed from an optional
 * contentItems list of contentItem entries.
 */
package com.chinamobile.mcloud.sdk.base.data.qryResentChange;

import com.chinamobile.mcloud.sdk.base.data.McsPDSContentItem;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class McsPDSTypeChangeInfo {
    public long sum;
    public long type;
    public String date;

    @ElementList(name = "contentItems", entry = "contentItem", required = false)
    public List<McsPDSContentItem> contentItems;
}
