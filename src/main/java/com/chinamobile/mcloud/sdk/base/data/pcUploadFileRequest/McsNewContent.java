/*
 * One entry of the upload reply, parsed from a newContent element. All three values are strings,
 * including the isNeedUpload flag, and each stays null when absent.
 */
package com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 新内容：内容ID、名字，isNeedUpload 为 "0" 时云端已有相同内容（秒传）
 */
@Root(name = "newContent", strict = false)
public class McsNewContent {
    @Element(name = "contentID", required = false)
    public String contentID;

    @Element(name = "contentName", required = false)
    public String contentName;

    @Element(name = "isNeedUpload", required = false)
    public String isNeedUpload;
}
