/*
 * Writes or reads a querySubscribeRelation element with a user id, a product offering id and who,
 * all optional; who is a primitive long, so it is never null and reads 0 when absent.
 */
package com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 查询会员订购关系
 */
@Root(name = "querySubscribeRelation", strict = false)
public class McsQuerySubscribeRelationReq implements Serializable {
    @Element(name = "userId", required = false)
    public String userId;

    @Element(name = "productOfferingID", required = false)
    public String productOfferingID;

    @Element(name = "who", required = false)
    public long who;
}
