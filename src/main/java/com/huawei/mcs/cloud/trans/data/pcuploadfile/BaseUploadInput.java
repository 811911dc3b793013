/*
 * Read-only view of upload parameters shared by both upload-input classes, letting upload code
 * treat them alike.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfile;

public interface BaseUploadInput {

    String  getContentSize();
    String getContentType();
    String getLocalPath();
    String getRange();
    long getTransSize();
    String getUploadTaskId();
    String getUri();
}
