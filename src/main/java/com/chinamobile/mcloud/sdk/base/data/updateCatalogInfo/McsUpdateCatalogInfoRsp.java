package com.chinamobile.mcloud.sdk.base.data.updateCatalogInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * 修改目录信息的结果
 */
@Root(name = "result", strict = false)
public class McsUpdateCatalogInfoRsp {
    @Attribute(required = false)
    public int resultCode;
}
