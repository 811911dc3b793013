/*
 * Simple XML mapping for a contentList element: an optional length attribute and a list of
 * ISBOIdRspInfo entries, shaped like McsCatalogList; absent parts stay 0 or null.
 */
package com.chinamobile.mcloud.sdk.base.data;

import com.chinamobile.mcloud.sdk.base.data.groupquerybatchoprtaskdetail.ISBOIdRspInfo;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "contentList",strict = false)
public class McsContentList {

    @Attribute(required = false)
    public long length;

    @ElementList(required = false)
    public List<ISBOIdRspInfo> contentList;
}
