/*
 * Serializes to a root element with token, account and clienttype children; clienttype starts from
 * a fixed default, which a caller may overwrite before the object is written.
 */
package com.chinamobile.mcloud.sdk.base.data.refreshtoken;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 刷新 token (/tellin/authTokenRefresh.do) 请求
 */
@Root(name = "root")
public class AutoTokenReq {
    @Element(name = "token", required = false)
    public String token;
    @Element(name = "account", required = false)
    public String account;
    @Element(name = "clienttype", required = false)
    public String clienttype = "886";
}
