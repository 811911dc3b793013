/*
 * Ticket reply read from a root element. Unlike the result-rooted replies, resultCode here is a
 * child element rather than an attribute, and it stays 0 if absent.
 */
package com.chinamobile.mcloud.sdk.base.data.gettemticket;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 获取临时票据的响应
 */
@Root(name = "root", strict = false)
public class McsGetTmpticketRsp implements Serializable {
    @Element(name = "resultCode", required = false)
    public long resultCode;

    @Element(name = "tmpticket", required = false)
    public String tmpticket;
}
