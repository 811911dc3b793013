package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Shooting data of a picture: createTime (yyyyMMddHHmmss).
 */
@Root(name = "exif", strict = false)
public class McsExif implements Serializable {
    @Element(required = false)
    public String createTime;
}
