/*
 * Upload plan parsed from an uploadResult element: the task ID, the redirection URL and a
 * newContentIDList of newContent entries, each null when absent.
 */
package com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * 上传申请的结果：上传地址、任务ID和每个内容的ID
 */
@Root(name = "uploadResult", strict = false)
public class McsUploadResult {
    @Element(name = "uploadTaskID", required = false)
    public String uploadTaskID;

    @Element(name = "redirectionUrl", required = false)
    public String redirectionUrl;

    @ElementList(name = "newContentIDList", entry = "newContent", required = false)
    public List<McsNewContent> newContentIDList;
}
