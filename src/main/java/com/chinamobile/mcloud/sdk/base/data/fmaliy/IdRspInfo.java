package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * Result of one id in a batch task.
 */
public class IdRspInfo implements Serializable {
    public String id;
    public String reason;
}
