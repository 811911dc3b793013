/*
 * Ticket request written as a root element carrying the msisdn and the token as child elements.
 */
package com.chinamobile.mcloud.sdk.base.data.gettemticket;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 获取临时票据 (gettmpticket.do)
 */
@Root(name = "root", strict = false)
public class McsGetTmpticketReq implements Serializable {
    @Element(name = "msisdn", required = false)
    public String msisdn;

    @Element(name = "token", required = false)
    public String token;
}
