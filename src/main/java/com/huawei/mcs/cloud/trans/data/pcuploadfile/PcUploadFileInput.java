/*
 * Holds parameters for uploading one file's bytes, including a byte range; callers fill the public
 * fields, call pack() to validate them, and upload code reads them through the BaseUploadInput
 * getters. pack() returns no request body, so its effect is the validation in checkInput().
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfile;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

import java.io.InputStream;

public class PcUploadFileInput extends McsInput implements BaseUploadInput{

    public String url;

    public String contentType;

    public String range;

    public String uploadTaskID;

    public String contentLength;

    public long transSize;

    public String localFilePath;

    public String contentSize;

    public String uri;

    public InputStream stream;

    /**
     * Throws IllegalInputParam on the first failing rule, checked in field order; url,
     * contentLength, contentSize and range need only be non-empty, while contentType (256),
     * uploadTaskID (32) and localFilePath (4096) also have length caps. For example, a
     * 33-character uploadTaskID fails while a 32-character one passes.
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

        if (StringUtil.isNullOrEmpty(range)) {
            throw new McsException(McsError.IllegalInputParam, "range is error", 0);
        }

    }

    @Override
    public String pack() throws McsException {
        // Validation runs first, so any bad field reaches the caller of pack() as an McsException.
        checkInput();
        return null;
    }

    @Override
    public String getRange() {
        return range;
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
     * Builds a one-line dump for logs; uri and transSize are not included, and the stream prints
     * as its object's default string.
     */
    @Override
    public String toString() {
        return "PcUploadFileInput [url=" + url + ", contentType=" + contentType + ", range=" + range + ", contentSize=" + contentSize
                + ", contentLength=" + contentLength + ", uploadTaskID=" + uploadTaskID + ", localFilePath=" + localFilePath + ", stream="
                + stream + "]";
    }

}
