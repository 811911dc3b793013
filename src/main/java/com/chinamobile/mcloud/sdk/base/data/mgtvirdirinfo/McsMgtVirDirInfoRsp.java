/*
 * Result of a virtual-directory operation, carrying only the resultCode attribute of the result
 * root.
 */
package com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 虚拟目录管理的结果
 */
@Root(name = "result", strict = false)
public class McsMgtVirDirInfoRsp implements Serializable {
    @Attribute(required = false)
    public int resultCode;
}
