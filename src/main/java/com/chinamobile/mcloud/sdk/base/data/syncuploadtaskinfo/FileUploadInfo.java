/*
 * Reads one fileUploadInfo element holding a content id and pgs, both optional strings; pgs is not
 * parsed, so a caller converts it to a number itself.
 */
package com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 一个文件的上传进度：pgs 为已上传的字节数
 */
@Root(name = "fileUploadInfo", strict = false)
public class FileUploadInfo {
    @Element(name = "contentID", required = false)
    public String contentID;

    @Element(name = "pgs", required = false)
    public String pgs;
}
