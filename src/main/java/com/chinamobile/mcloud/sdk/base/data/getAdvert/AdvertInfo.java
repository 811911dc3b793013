/*
 * One advert entry read by Simple XML from an advertInfo element. Every field is an optional
 * string, so a missing child element leaves that field null, and unknown children are ignored
 * because the root is not strict.
 */
package com.chinamobile.mcloud.sdk.base.data.getAdvert;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 广告位内容
 */
@Root(name = "advertInfo", strict = false)
public class AdvertInfo implements Serializable {
    @Element(name = "id", required = false)
    public String id;

    @Element(name = "title", required = false)
    public String title;

    @Element(name = "content", required = false)
    public String content;

    @Element(name = "imgUrl", required = false)
    public String imgUrl;

    /**
     * Kept as raw text; nothing here interprets linkType or checks it against linkUrl.
     */
    @Element(name = "linkType", required = false)
    public String linkType;

    @Element(name = "linkUrl", required = false)
    public String linkUrl;

    @Element(name = "tips", required = false)
    public String tips;

    @Element(name = "fontColor", required = false)
    public String fontColor;
}
