/*
 * Fields that finish a PDS upload; the hash algorithm default is chosen separately for each
 * instance at construction, from UserUtil.isHUAWEISpace().
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import com.chinamobile.mcloud.sdk.base.util.UserUtil;

import java.io.Serializable;

public class PDSPcCompleteFileRequestInput implements Serializable {


    /**  初次上传至个人云时的uploadId */
    public String uploadId;

    /**  云服务器计算的hash信息 */
    public String contentHash;

    /**  hash算法：华为空间用sha256，其余用sha1 */
    public String contentHashAlgorithm = UserUtil.isHUAWEISpace() ? "sha256":"sha1";

    /**  云服务器返回的文件id。 */
    public String fileId;
}
