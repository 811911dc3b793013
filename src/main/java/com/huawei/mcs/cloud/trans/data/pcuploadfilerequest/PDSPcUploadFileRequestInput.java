/*
 * Describes a file the client asks the PDS service to accept: name, size, hash, parent path and
 * part list. It also sets defaults for entry type, rename mode, upload URL expiry and parallel
 * upload.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.updateofflinetask.McsPDSPartInfo;

import java.io.Serializable;
import java.util.List;

public class PDSPcUploadFileRequestInput extends McsInput implements Serializable {


    /**  文件名称 */
    public String name;

    /**  文件大小 单位(byte) */
    public long size;

    /**  云服务器计算的hash信息 */
    public String contentHash;

    /**  hash算法 */
    public String contentHashAlgorithm;

    /**
     * Field initializers supply "file" here and "refuse" below, so callers set these only to
     * change them.
     */
    public String type = "file";

    public String fileRenameMode = "refuse";

    /**  上传url过期时间。 */
    public Integer expireSec = 86400;

    /**  是否并发分片上传 */
    public boolean parallelUpload = true;

    /**  要上传文件的文件夹路径。使用 / 来分路径  */
    public String parentPath;

    /**  分片信息列表 */
    public List<McsPDSPartInfo> partInfos;
    public String contentType = "application/octet-stream";
    
    /* (non-Javadoc)
     * @see com.huawei.mcs.base.request.McsInput#pack()
     */
    @Override
    public String pack() throws McsException {
        return "";
    }
}
