/*
 * Upload request that differs from UploadRequest only in reporting TYPE_PDS_UPLOAD.
 */
package com.huawei.mcs.api.patch.request;

/**
 * PDS 上传请求：以 PUT 把文件内容发到创建文件时返回的上传地址
 */
public class PDSUploadRequest extends UploadRequest {

    @Override
    public int getType() {
        return TYPE_PDS_UPLOAD;
    }
}
