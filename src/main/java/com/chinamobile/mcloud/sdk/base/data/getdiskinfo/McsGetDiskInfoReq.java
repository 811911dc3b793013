/*
 * Space query written as a getDiskInfo element whose only child is msisdn, which is left out when
 * null.
 */
package com.chinamobile.mcloud.sdk.base.data.getdiskinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 查询个人云空间 (IUser getDiskInfo)
 */
@Root(name = "getDiskInfo", strict = false)
public class McsGetDiskInfoReq implements Serializable {
    @Element(name = "msisdn", required = false)
    public String msisdn;
}
