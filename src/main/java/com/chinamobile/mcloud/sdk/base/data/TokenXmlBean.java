/*
 * Reads only the resultCode attribute of the root element and ignores all other content; the field
 * stays null when the attribute is absent.
 */
package com.chinamobile.mcloud.sdk.base.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * XML 响应的 resultCode（token 校验）
 */
@Root(strict = false)
public class TokenXmlBean {
    @Attribute(name = "resultCode", required = false)
    public String resultCode;
}
