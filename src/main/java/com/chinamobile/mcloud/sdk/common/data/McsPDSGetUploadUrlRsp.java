/*
 * Response holding an upload id, a file id and McsPDSPartInfo entries, the same part type
 * McsPDSGetUploadUrlReq sends.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;

import java.io.Serializable;
import java.util.List;

public class McsPDSGetUploadUrlRsp extends BasePDSResponse<McsPDSGetUploadUrlRsp> implements Serializable {
    public String uploadId;
    public String fileId;
    public List<McsPDSPartInfo> partInfos;
}
