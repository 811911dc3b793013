/*
 * Reads the reply's return element into result, because return is a Java keyword, and also reads
 * desc; both are strings and stay null when absent.
 */
package com.chinamobile.mcloud.sdk.base.data.thirdlogin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 获取短信验证码 (/tellin/getDyncPasswd.do) 的响应，return 为 "0" 时成功
 */
@Root(name = "root", strict = false)
public class McsGetDyncPasswdRsp {
    @Element(name = "return", required = false)
    public String result;
    @Element(name = "desc", required = false)
    public String desc;
}
