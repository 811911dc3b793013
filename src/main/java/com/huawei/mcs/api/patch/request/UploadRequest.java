/*
 * Upload variant of Request, typed TYPE_UPLOAD. It carries the local file name, the start position
 * and the upload input, all three as plain fields set without any checks.
 */
package com.huawei.mcs.api.patch.request;

import com.huawei.mcs.api.patch.Request;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.BaseUploadInput;

/**
 * 上传请求：本地文件、起始位置和上传参数
 */
public class UploadRequest extends Request {

    private String mFileName;
    /**
     * Stays 0 unless set; it is not checked against the file length.
     */
    private long mStartPosition;
    private BaseUploadInput mInput;

    @Override
    public int getType() {
        return TYPE_UPLOAD;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setStartPosition(long startPosition) {
        this.mStartPosition = startPosition;
    }

    public long getStartPosition() {
        return mStartPosition;
    }

    public void setInput(BaseUploadInput input) {
        this.mInput = input;
    }

    public BaseUploadInput getInput() {
        return mInput;
    }
}
