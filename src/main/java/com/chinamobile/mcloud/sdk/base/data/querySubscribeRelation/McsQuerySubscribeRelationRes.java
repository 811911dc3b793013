/*
 * Holds the subscription strings of a querySubscribeRelationResp element; the list is not inline,
 * so entries sit inside a contractSubscriptions wrapper, and the field stays null without it.
 */
package com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.List;

/**
 * 订购关系
 */
@Root(name = "querySubscribeRelationResp", strict = false)
public class McsQuerySubscribeRelationRes implements Serializable {
    @ElementList(name = "contractSubscriptions", required = false)
    public List<String> contractSubscriptions;
}
