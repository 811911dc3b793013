/*
 * Reads a result element that carries a resultCode attribute and an optional nested user-info
 * element; any unknown content is ignored.
 */
package com.chinamobile.mcloud.sdk.base.data.qryUserExternInfoReq;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 查询用户扩展信息的响应
 */
@Root(name = "result", strict = false)
public class McsQryUserExternInfoRsp implements Serializable {
    @Attribute(required = false)
    public int resultCode;

    /**
     * The XML tag is qryUserExternInfoRsp, taken from this annotation; the userExtInfo root name
     * of McsQryUserExternInfoResObject applies only when that class is read as a document root.
     */
    @Element(name = "qryUserExternInfoRsp", required = false)
    public McsQryUserExternInfoResObject qryUserExternInfoRsp;
}
