/*
 * Serializable request holder with a single public file id field.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;

public class McsPDSGetDownloadUrlReq implements Serializable {
    public String fileId;
}
