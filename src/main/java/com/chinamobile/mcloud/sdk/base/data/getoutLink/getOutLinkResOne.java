/*
 * One share link parsed from a getOutLinkResOne element. All five values are optional strings and
 * stay null when the reply leaves them out.
 */
package com.chinamobile.mcloud.sdk.base.data.getoutLink;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 一条外链：对象id、链接id、链接地址、短链接和提取码
 */
@Root(name = "getOutLinkResOne", strict = false)
public class getOutLinkResOne implements Serializable {
    /**
     * Because the root is not strict, any extra child elements in the reply are ignored instead of
     * failing the parse.
     */
    @Element(name = "objID", required = false)
    public String objID;

    @Element(name = "linkID", required = false)
    public String linkID;

    @Element(name = "linkUrl", required = false)
    public String linkUrl;

    @Element(name = "linkUrlMin", required = false)
    public String linkUrlMin;

    @Element(name = "passwd", required = false)
    public String passwd;
}
