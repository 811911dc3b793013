/*
 * Server reply to a PDS upload request, typed through BasePDSResponse with its own class as the
 * type parameter. It holds existence and rapid-upload flags, the upload id, the part list, target
 * file details and an untyped formInfo.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;
import com.huawei.mcs.cloud.trans.data.updateofflinetask.McsPDSPartInfo;

import java.io.Serializable;
import java.util.List;

public class PDSPcUploadFileRequestOutput extends BasePDSResponse<PDSPcUploadFileRequestOutput> implements Serializable {

    /**  判断文件是否存在 */
    public boolean exist;

    /**  文件类型 */
    public String type;

    /**  响应上传id 用于分片上传接口和文件可见接口 */
    public String uploadId;

    /**  表示开启秒传后是否秒传成功 */
    public boolean rapidUpload;

    /**  表示分片上传信息具体分片信息 */
    public List<McsPDSPartInfo> partInfos;

    /**  上传任务的父目录 */
    public String parentFileId;

    /**  fileId */
    public String fileId;

    /**  上传云端文件名称 */
    public String fileName;

    /**  表单直传信息 */
    public Object formInfo;
}
