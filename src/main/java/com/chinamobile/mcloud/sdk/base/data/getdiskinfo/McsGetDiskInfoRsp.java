/*
 * Space query reply: resultCode comes from an attribute on the result root, and the sizes from a
 * nested diskInfo element, which is null if absent.
 */
package com.chinamobile.mcloud.sdk.base.data.getdiskinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 查询个人云空间的响应
 */
@Root(name = "result", strict = false)
public class McsGetDiskInfoRsp implements Serializable {
    @Attribute(required = false)
    public int resultCode;

    @Element(name = "diskInfo", required = false)
    public McsDiskInfo diskInfo;
}
