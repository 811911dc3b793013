/*
 * Reads only the resultCode attribute from the root, as a string, and ignores all other content;
 * toString prints that value for logging.
 */
package com.chinamobile.mcloud.sdk.base.data.thirdlogin;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * XML 响应的 resultCode，用于判断 token 状态
 */
@Root(strict = false)
public class McsTokenStateXmlRsp {
    @Attribute(name = "resultCode", required = false)
    public String resultCode;

    @Override
    public String toString() {
        return "McsTokenStateXmlRsp{resultCode='" + resultCode + "'}";
    }
}
