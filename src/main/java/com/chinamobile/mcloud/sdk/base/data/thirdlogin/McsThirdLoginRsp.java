/*
 * Reads a root element of login fields plus a nested serverinfo block mapped to McsServiceInfo;
 * unknown elements are skipped and every field is optional.
 */
package com.chinamobile.mcloud.sdk.base.data.thirdlogin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 旧版第三方登录 (/tellin/thirdlogin.do) 的响应，也用于注入已有会话
 */
@Root(name = "root", strict = false)
public class McsThirdLoginRsp {
    /**
     * Read here as a child element, unlike the result-rooted responses that carry resultCode as an
     * attribute; it is a long, so an absent code reads 0.
     */
    @Element(name = "resultCode", required = false)
    public long resultCode;
    @Element(name = "desc", required = false)
    public String desc;
    @Element(name = "account", required = false)
    public String account;
    @Element(name = "userid", required = false)
    public String userid;
    @Element(name = "token", required = false)
    public String token;
    @Element(name = "areaCode", required = false)
    public String areaCode;
    @Element(name = "provCode", required = false)
    public String provCode;
    @Element(name = "serverinfo", required = false)
    public McsServiceInfo serverinfo;
}
