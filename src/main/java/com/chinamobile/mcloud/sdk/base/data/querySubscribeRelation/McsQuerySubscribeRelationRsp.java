/*
 * Reads a result element with an optional resultCode attribute, 0 when absent, and the nested
 * querySubscribeRelationResp element mapped to McsQuerySubscribeRelationRes; unknown content is
 * skipped.
 */
package com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 查询会员订购关系的响应
 */
@Root(name = "result", strict = false)
public class McsQuerySubscribeRelationRsp implements Serializable {
    @Attribute(required = false)
    public int resultCode;

    @Element(name = "querySubscribeRelationResp", required = false)
    public McsQuerySubscribeRelationRes querySubscribeRelationResp;
}
