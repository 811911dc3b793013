/*
 * Recent-change reply: resultCode comes from an attribute on the result root, and the per-day list
 * from a qryResentChangeRes child, which is null when absent.
 */
package com.chinamobile.mcloud.sdk.base.data.qryResentChange;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 首页最近新增内容的查询结果
 */
@Root(name = "result", strict = false)
public class McsQryResentChangeRsp implements Serializable {
    @Attribute(required = false)
    public int resultCode;

    @Element(name = "qryResentChangeRes", required = false)
    public McsQryResentChangeResObject qryResentChangeRspObject;
}
