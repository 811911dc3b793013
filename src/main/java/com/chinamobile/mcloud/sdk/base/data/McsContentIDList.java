package com.chinamobile.mcloud.sdk.base.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.List;

/**
 * 内容ID列表：length 属性为个数
 */
@Root(name = "contentIDList", strict = false)
public class McsContentIDList implements Serializable {
    @Attribute(required = false)
    public int length;

    @ElementList(entry = "ID", inline = true, required = false)
    public List<String> contentIDList;
}
