/*
 * Binds a result node. resultCode is an int attribute that stays 0 when absent, and catalogInfo
 * binds the catalogInfo child or stays null.
 */
package com.chinamobile.mcloud.sdk.base.data.createcatalogext;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 新建目录的响应
 */
@Root(name = "result", strict = false)
public class McsCreateCatalogExtRsp implements Serializable {
    @Attribute(required = false)
    public int resultCode;

    @Element(name = "catalogInfo", required = false)
    public McsCatalogInfo catalogInfo;
}
