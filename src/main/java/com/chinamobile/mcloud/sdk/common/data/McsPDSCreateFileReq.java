/*
 * Request body for creating a file entry. Defaults: type "file", expireSec 86400, fileRenameMode
 * "force_rename", parallel upload on, content type "application/octet-stream".
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;
import java.util.List;

public class McsPDSCreateFileReq implements Serializable {
    public String parentFileId;
    public String name;
    public String type = "file";
    public String contentHashAlgorithm;
    public String contentHash;
    public long size;
    /**
     * 24 * 3600 = 86400 seconds, one day.
     */
    public Integer expireSec = 24 * 3600;
    public String fileRenameMode = "force_rename";
    public List<McsPDSPartInfo> partInfos;
    public boolean parallelUpload = true;
    public String contentType = "application/octet-stream";


}
