/*
 * Two long counters; free space is totalSize minus usedSize.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * Family space in MB.
 */
public class ServiceDiskInfo implements Serializable {
    public long totalSize;
    public long usedSize;
}
