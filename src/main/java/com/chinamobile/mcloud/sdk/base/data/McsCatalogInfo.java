/*
 * Binds three optional text children of a catalogInfo node. Missing ones stay null, and with
 * strict off, unknown children are skipped; updateTime stays an unparsed string.
 */
package com.chinamobile.mcloud.sdk.base.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 目录信息（旧版 XML 接口）
 */
@Root(name = "catalogInfo", strict = false)
public class McsCatalogInfo implements Serializable {
    @Element(name = "catalogID", required = false)
    public String catalogID;

    @Element(name = "catalogName", required = false)
    public String catalogName;

    @Element(name = "updateTime", required = false)
    public String updateTime;
}
