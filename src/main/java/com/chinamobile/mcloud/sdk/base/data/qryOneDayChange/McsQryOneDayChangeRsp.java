/*
 * One-day query reply: resultCode comes from an attribute on the result root, and the items from a
 * qryOneDayChangeRes child held in qryResentChangeRspObject.
 */
package com.chinamobile.mcloud.sdk.base.data.qryOneDayChange;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 某一天新增内容的查询结果
 */
@Root(name = "result", strict = false)
public class McsQryOneDayChangeRsp implements Serializable {
    @Attribute(required = false)
    public int resultCode;

    @Element(name = "qryOneDayChangeRes", required = false)
    public McsQryOneDayChangeResObject qryResentChangeRspObject;
}
