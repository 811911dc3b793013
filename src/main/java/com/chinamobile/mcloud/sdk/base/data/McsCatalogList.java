/*
 * Simple XML mapping for a catalogList element: an optional length attribute plus a list of
 * ISBOIdRspInfo entries; absent parts leave 0 or null.
 */
package com.chinamobile.mcloud.sdk.base.data;

import com.chinamobile.mcloud.sdk.base.data.groupquerybatchoprtaskdetail.ISBOIdRspInfo;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "catalogList",strict = false)
public class McsCatalogList {

    @Attribute(required = false)
    public long length;

    @ElementList(required = false)
    public List<ISBOIdRspInfo> catalogList;
}
