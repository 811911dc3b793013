/*
 * Maps an XML idRspInfo element with Simple XML; strict = false skips unknown children, and each
 * of the three elements may be absent, leaving its field null.
 */
package com.chinamobile.mcloud.sdk.base.data.groupquerybatchoprtaskdetail;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "idRspInfo", strict = false)
public class ISBOIdRspInfo {
    @Element(name = "reason", required = false)
    public String reason;
    @Element(name = "rstId", required = false)
    public String rstId;
    @Element(name = "srcId", required = false)
    public String srcId;
}
