/*
 * Three optional text children of the create request: ownerMSISDN, the parent catalog id and the
 * new name. Simple XML leaves out optional fields that are null when writing, so unset values do
 * not appear.
 */
package com.chinamobile.mcloud.sdk.base.data.createcatalogext;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 新建目录参数
 */
@Root(name = "createCatalogExtReq", strict = false)
public class McsCreateCatalogExtReq implements Serializable {
    @Element(name = "ownerMSISDN", required = false)
    public String ownerMSISDN;

    @Element(name = "parentcatalogID", required = false)
    public String parentcatalogID;

    @Element(name = "newcatalogName", required = false)
    public String newcatalogName;
}
