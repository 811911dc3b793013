package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * 家庭云空间
 */
public class ServiceDiskInfo implements Serializable {
    public long totalSize;

    public long usedSize;
}
