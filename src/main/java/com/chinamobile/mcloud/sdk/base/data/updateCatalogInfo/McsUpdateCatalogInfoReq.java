package com.chinamobile.mcloud.sdk.base.data.updateCatalogInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 修改目录信息（重命名）
 */
@Root(name = "updateCatalogInfo", strict = false)
public class McsUpdateCatalogInfoReq {
    @Element(name = "MSISDN", required = false)
    public String msisdn;

    @Element(required = false)
    public String catalogID;

    @Element(required = false)
    public String catalogName;
}
