package com.chinamobile.mcloud.sdk.base.data.updateContentInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * 修改内容信息的结果
 */
@Root(name = "result", strict = false)
public class McsUpdateContentInfoRsp {
    @Attribute(required = false)
    public int resultCode;
}
