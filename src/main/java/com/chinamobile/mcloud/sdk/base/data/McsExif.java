/*
 * Binds the optional createTime text of an exif node, kept as an unparsed string that is null when
 * absent.
 */
package com.chinamobile.mcloud.sdk.base.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 内容的拍摄信息
 */
@Root(name = "exif", strict = false)
public class McsExif implements Serializable {
    @Element(name = "createTime", required = false)
    public String createTime;
}
