/*
 * Result of a create-folder call, passing itself as the BasePDSResponse type argument. Several
 * fields are typed Object, so callers must cast or inspect them before use.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;

import java.io.Serializable;

public class McsPDSCreateFolderRsp extends BasePDSResponse<McsPDSCreateFolderRsp> implements Serializable {

    public Object partInfos;
    public String parentFileId;
    public String type;
    public Object formInfo;
    public String fileId;
    public String fileName;
    public Object uploadId;
    public Object rapidUpload;
    public Object exist;

}
