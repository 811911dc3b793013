/*
 * Root node createCatalogExt, wrapping one optional createCatalogExtReq child whose elements
 * Simple XML nests inside it when writing.
 */
package com.chinamobile.mcloud.sdk.base.data.createcatalogext;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 新建目录 (ICatalog createCatalogExt)
 */
@Root(name = "createCatalogExt", strict = false)
public class McsCreateCatalogExt implements Serializable {
    @Element(name = "createCatalogExtReq", required = false)
    public McsCreateCatalogExtReq createCatalogExtReq;
}
