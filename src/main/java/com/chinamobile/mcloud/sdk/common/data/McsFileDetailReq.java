/*
 * Serializable holder of a single file id string.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;

public class McsFileDetailReq implements Serializable {

    public String fileId;
}
