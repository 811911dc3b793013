/*
 * Share-link reply: resultCode comes from an attribute on the result root, and the link set from a
 * nested getOutLinkRes element, which is null when absent.
 */
package com.chinamobile.mcloud.sdk.base.data.getoutLink;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 获取分享外链的结果
 */
@Root(name = "result", strict = false)
public class GetOutLinkRsp implements Serializable {
    @Attribute(required = false)
    public int resultCode;

    @Element(name = "getOutLinkRes", required = false)
    public GetOutLinkResBean getOutLinkRes;
}
