/*
 * Directory listing reply: a resultCode attribute on the result root, with the listing nested in
 * getDiskResult, which is null when that element is absent.
 */
package com.chinamobile.mcloud.sdk.base.data.getdisk;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 获取个人云目录列表的结果
 */
@Root(name = "result", strict = false)
public class McsGetDiskRsp implements Serializable {
    @Attribute(required = false)
    public int resultCode;

    @Element(name = "getDiskResult", required = false)
    public McsGetDiskResult getDiskResult;
}
