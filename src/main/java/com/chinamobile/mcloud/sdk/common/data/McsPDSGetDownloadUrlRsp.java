package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;

import java.io.Serializable;

public class McsPDSGetDownloadUrlRsp extends BasePDSResponse<McsPDSGetDownloadUrlRsp> implements Serializable {

    public Object crc64Hash;
    public String expiration;
    public String fileId;
    /**
     * Size arrives as a string here, unlike the Long size in McsPDSFileDetailRsp.
     */
    public String size;
    public String url;
}
