/*
 * Outer envelope that Simple XML writes as a mgtVirDirInfo element wrapping a single
 * mgtVirDirInfoReq child.
 */
package com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 虚拟目录管理（ICatalog mgtVirDirInfo），opr 2 为移入回收站
 */
@Root(name = "mgtVirDirInfo", strict = false)
public class McsMgtVirDirInfo implements Serializable {
    @Element(name = "mgtVirDirInfoReq", required = false)
    public McsMgtVirDirInfoReq mgtVirDirInfoReq;
}
