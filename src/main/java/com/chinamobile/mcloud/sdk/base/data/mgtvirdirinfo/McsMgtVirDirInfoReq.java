package com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo;

import com.chinamobile.mcloud.sdk.base.data.McsContentIDList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 虚拟目录管理请求：opr 2 删除
 */
@Root(name = "mgtVirDirInfoReq", strict = false)
public class McsMgtVirDirInfoReq {
    @Element(required = false)
    public String account;

    @Element(required = false)
    public String virCatalogID;

    @Element(required = false)
    public long opr;

    @Element(required = false)
    public McsContentIDList contentIDList;
}
