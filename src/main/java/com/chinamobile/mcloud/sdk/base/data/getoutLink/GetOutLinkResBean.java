/*
 * Wrapper for share-link results: a getOutLinkResSet list whose entries are getOutLinkResOne
 * elements, and which is null if the set is absent.
 */
package com.chinamobile.mcloud.sdk.base.data.getoutLink;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.List;

/**
 * 外链结果：每个分享对象一条
 */
@Root(name = "getOutLinkRes", strict = false)
public class GetOutLinkResBean implements Serializable {
    @ElementList(name = "getOutLinkResSet", entry = "getOutLinkResOne", required = false)
    public List<getOutLinkResOne> getOutLinkResSet;
}
