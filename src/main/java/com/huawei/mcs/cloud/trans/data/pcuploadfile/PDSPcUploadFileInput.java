/*
 * Holds parameters for one PDS file-content upload: callers set the public fields directly, and
 * upload code reads them back through the BaseUploadInput getters. Unlike PcUploadFileInput, it
 * has no range field and gives contentType a generic binary default.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfile;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

import java.io.InputStream;
import java.util.Date;

public class PDSPcUploadFileInput extends McsInput implements BaseUploadInput {

    public String url;

    /**
     * Defaults to the generic binary MIME type, so a caller that does not know the file type still
     * has a valid value here.
     */
    public String contentType = "application/octet-stream";

    public Date date;

    
    public String uri;

    public String uploadTaskID;

    public String contentLength;

    /**
     * Byte count reported by getTransSize(); as a primitive long it reads 0 until a caller sets
     * it.
     */
    public long transSize;

    public String localFilePath;

    public String contentSize;
    
    public InputStream stream;
    
    /**
     * @throws McsException
     */
    private void checkInput() throws McsException {

        if (StringUtil.isNullOrEmpty(url)) {
            throw new McsException(McsError.IllegalInputParam, "url is null", 0);
        }
        if (StringUtil.isNullOrEmpty(contentType) || contentType.length() > 256) {
            throw new McsException(McsError.IllegalInputParam, "contentType is error", 0);
        }

        if (StringUtil.isNullOrEmpty(uploadTaskID) || uploadTaskID.length() > 32) {
            throw new McsException(McsError.IllegalInputParam, "uploadTaskID is error", 0);
        }

        if (StringUtil.isNullOrEmpty(localFilePath) || localFilePath.length() > 4096) {
            throw new McsException(McsError.IllegalInputParam, "localFilePath is error", 0);
        }

        if (StringUtil.isNullOrEmpty(contentLength)) {
            throw new McsException(McsError.IllegalInputParam, "contentLength is error", 0);
        }

        if (StringUtil.isNullOrEmpty(contentSize)) {
            throw new McsException(McsError.IllegalInputParam, "contentSize is error", 0);
        }
        
    }

    /* (non-Javadoc)
     * @see com.huawei.mcs.base.request.McsInput#pack()
     */
    @Override
    public String pack() throws McsException {
        return null;
    }

    @Override
    public String getContentSize() {
        return contentSize;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getLocalPath() {
        return localFilePath;
    }

    @Override
    public long getTransSize() {
        return transSize;
    }

    @Override
    public String getUploadTaskId() {
        return uploadTaskID;
    }

    @Override
    public String getUri() {
        return uri;
    }

    /**
     * Always returns an empty string rather than null, because this input keeps no range; code
     * calling getRange() on this implementation can use the value without a null check.
     */
    @Override
    public String getRange() {
        return "";
    }
}
