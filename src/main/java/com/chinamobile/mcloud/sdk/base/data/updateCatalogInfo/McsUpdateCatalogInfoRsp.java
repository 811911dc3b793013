/*
 * Reads only the resultCode attribute of a result element; it reads 0 when absent.
 */
package com.chinamobile.mcloud.sdk.base.data.updateCatalogInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 目录重命名的结果
 */
@Root(name = "result", strict = false)
public class McsUpdateCatalogInfoRsp implements Serializable {
    @Attribute(required = false)
    public int resultCode;
}
