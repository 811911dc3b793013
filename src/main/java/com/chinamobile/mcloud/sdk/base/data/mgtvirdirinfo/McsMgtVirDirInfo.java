package com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 管理虚拟目录的内容（mgtVirDirInfo）
 */
@Root(name = "mgtVirDirInfo", strict = false)
public class McsMgtVirDirInfo {
    @Element(name = "mgtVirDirInfoReq", required = false)
    public McsMgtVirDirInfoReq mgtVirDirInfoReq;
}
