/*
 * Maps a catalog rename onto an updateCatalogInfo element with MSISDN, catalogID and catalogName
 * children; the annotation binds the Java field msisdn to the upper-case MSISDN tag.
 */
package com.chinamobile.mcloud.sdk.base.data.updateCatalogInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 目录重命名（ICatalog updateCatalogInfo）
 */
@Root(name = "updateCatalogInfo", strict = false)
public class McsUpdateCatalogInfoReq implements Serializable {
    @Element(name = "MSISDN", required = false)
    public String msisdn;

    @Element(name = "catalogID", required = false)
    public String catalogID;

    @Element(name = "catalogName", required = false)
    public String catalogName;
}
