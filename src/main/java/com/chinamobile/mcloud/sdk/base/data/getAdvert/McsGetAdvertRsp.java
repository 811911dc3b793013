/*
 * Advert query reply: resultCode comes from an attribute on the result root, and the adverts come
 * from a nested advertInfos list.
 */
package com.chinamobile.mcloud.sdk.base.data.getAdvert;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.List;

/**
 * 查询广告的响应
 */
@Root(name = "result", strict = false)
public class McsGetAdvertRsp implements Serializable {
    /**
     * Stays 0 when the reply carries no resultCode attribute.
     */
    @Attribute(required = false)
    public int resultCode;

    @ElementList(name = "advertInfos", required = false)
    public List<AdvertInfo> advertInfos;
}
