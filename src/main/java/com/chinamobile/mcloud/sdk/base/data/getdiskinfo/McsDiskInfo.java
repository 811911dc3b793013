/*
 * Total and free space read from diskInfo children as longs; a missing element leaves its value at
 * 0.
 */
package com.chinamobile.mcloud.sdk.base.data.getdiskinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 个人云空间（MB）
 */
@Root(name = "diskInfo", strict = false)
public class McsDiskInfo implements Serializable {
    @Element(name = "diskSize", required = false)
    public long diskSize;

    @Element(name = "freeDiskSize", required = false)
    public long freeDiskSize;
}
