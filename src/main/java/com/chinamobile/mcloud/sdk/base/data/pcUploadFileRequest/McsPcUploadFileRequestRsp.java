/*
 * Upload request reply: resultCode and desc come from attributes on the result root, and the plan
 * from a nested uploadResult element.
 */
package com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result", strict = false)
public class McsPcUploadFileRequestRsp {
    /**
     * Starts at -1, so a reply without the attribute cannot be mistaken for a code of 0.
     */
    @Attribute(name = "resultCode", required = false)
    public long resultCode = -1;

    @Attribute(name = "desc", required = false)
    public String desc;

    @Element(name = "uploadResult", required = false)
    public McsUploadResult uploadResult;
}
