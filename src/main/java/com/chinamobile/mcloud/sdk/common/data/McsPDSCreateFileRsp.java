/*
 * Result of a create-file call: file id and name, parent id, upload id, part list, form info and
 * the rapidUpload and exist flags. The class passes itself as the BasePDSResponse type argument.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;

import java.io.Serializable;
import java.util.List;

public class McsPDSCreateFileRsp extends BasePDSResponse<McsPDSCreateFileRsp> implements Serializable {

    public String parentFileId;
    public List<McsPDSPartInfo> partInfos;

    public String type;
    public Object formInfo;
    public String fileId;
    public String fileName;
    public String uploadId;
    public boolean rapidUpload;
    public boolean exist;
}
