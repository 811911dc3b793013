/*
 * Binds a catalogIDList node with Simple XML. ID children sit directly under it, and length comes
 * from an attribute, not from the list size.
 */
package com.chinamobile.mcloud.sdk.base.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.List;

/**
 * catalogID列表，length为个数
 */
@Root(name = "catalogIDList", strict = false)
public class McsCatalogIDList implements Serializable {
    @Attribute(name = "length", required = false)
    public int length;

    @ElementList(entry = "ID", inline = true, required = false)
    public List<String> catalogIDList;
}
