/*
 * Builds the XML root for a dynamic-password request with Simple XML. Every element is optional,
 * so null fields are left out of the output. Because mode defaults to "0" and reqType to "3", an
 * instance with only the account set asks for an SMS code.
 */
package com.chinamobile.mcloud.sdk.base.data.thirdlogin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "root",strict = false)
public class McsGetDyncPasswdReq {
    /**
     * 0：获取短信验证码；1：获取语音验证码
     */
    @Element(name = "mode", required = false)
    public String mode = "0";
    /**
     * 手机号
     */
    @Element(name = "account", required = false)
    public String account;
    @Element(name = "puzzleVerfycode", required = false)
    public String puzzleVerfycode;
    /**
     * 3:获取动态验证码
     */
    @Element(name = "reqType", required = false)
    public String reqType = "3";
    /**
     * 每次生成一个唯一随机数，标记一次请求
     */
    @Element(name = "random", required = false)
    public String random;

    @Element(name = "clientType", required = false)
    public String clientType;
}
