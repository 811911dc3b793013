package com.chinamobile.mcloud.sdk.base.data.getdisk;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.List;

/**
 * 获取个人云目录列表的结果
 */
@Root(name = "result", strict = false)
public class McsGetDiskRsp implements Serializable {
    @Attribute(required = false)
    public int resultCode;

    @Element(name = "getDiskResult", required = false)
    public GetDiskResult getDiskResult;

    @Root(name = "getDiskResult", strict = false)
    public static class GetDiskResult implements Serializable {
        @ElementList(name = "catalogList", entry = "catalogInfo", required = false)
        public List<McsCatalogInfo> catalogList;

        @ElementList(name = "contentList", entry = "contentInfo", required = false)
        public List<McsContentInfo> contentList;
    }
}
