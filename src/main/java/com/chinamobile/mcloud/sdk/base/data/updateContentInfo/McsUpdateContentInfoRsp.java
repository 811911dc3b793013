/*
 * Reads only the resultCode attribute of a result element; it reads 0 when absent.
 */
package com.chinamobile.mcloud.sdk.base.data.updateContentInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 文件重命名的结果
 */
@Root(name = "result", strict = false)
public class McsUpdateContentInfoRsp implements Serializable {
    @Attribute(required = false)
    public int resultCode;
}
