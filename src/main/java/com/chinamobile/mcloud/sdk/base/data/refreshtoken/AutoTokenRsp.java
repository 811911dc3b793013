/*
 * Reads the refresh reply's code, token, expiry and description; absent numbers read 0 and absent
 * strings read null.
 */
package com.chinamobile.mcloud.sdk.base.data.refreshtoken;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 刷新 token 的响应
 */
@Root(name = "root", strict = false)
public class AutoTokenRsp {
    /**
     * return is a Java keyword, so the annotation maps that element onto the field named code.
     */
    @Element(name = "return", required = false)
    public int code;
    @Element(name = "token", required = false)
    public String token;
    @Element(name = "expiretime", required = false)
    public long expiretime;
    @Element(name = "desc", required = false)
    public String desc;
}
