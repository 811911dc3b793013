/*
 * Reads the serverinfo element nested in McsThirdLoginRsp into two optional URL strings, which
 * stay null when absent.
 */
package com.chinamobile.mcloud.sdk.base.data.thirdlogin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 旧版登录返回的服务地址
 */
@Root(name = "serverinfo", strict = false)
public class McsServiceInfo {
    @Element(name = "isboUrl", required = false)
    public String isboUrl;
    @Element(name = "chargeUrl", required = false)
    public String chargeUrl;
}
