/*
 * Advert query that Simple XML writes as a getAdverts element, with one child per annotated field.
 */
package com.chinamobile.mcloud.sdk.base.data.getAdvert;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 查询广告 (IAdvert)
 */
@Root(name = "getAdverts", strict = false)
public class McsGetAdvertReq implements Serializable {
    @Element(name = "account", required = false)
    public String account;

    @Element(name = "advertPos", required = false)
    public String advertPos;

    @Element(name = "areaCode", required = false)
    public String areaCode;

    @Element(name = "provCode", required = false)
    public String provCode;

    @Element(name = "channel", required = false)
    public String channel;

    @Element(name = "version", required = false)
    public String version;

    /**
     * A primitive, so it is always written and is 0 unless the caller sets it, while the string
     * fields may be null.
     */
    @Element(name = "startNumber", required = false)
    public long startNumber;
}
