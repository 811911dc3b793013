/*
 * Serializable request holder for a file id, an upload id and a list of part entries.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;
import java.util.List;

public class McsPDSGetUploadUrlReq implements Serializable {
    public String fileId;
    public String uploadId;
    /**
     * Defaults to 24*60*60 = 86400 seconds, one day.
     */
    public Integer expireSec = 24 * 60 * 60;
    public List<McsPDSPartInfo> partInfos;
}
