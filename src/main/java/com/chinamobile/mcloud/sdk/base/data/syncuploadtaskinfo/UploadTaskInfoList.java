/*
 * The root name matches the fileUploadInfoList element in McsSyncUploadTaskInfoRsp; the inline
 * list reads each uploadTaskInfo child directly and stays null when there are none.
 */
package com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

@Root(name = "fileUploadInfoList", strict = false)
public class UploadTaskInfoList {
    @ElementList(entry = "uploadTaskInfo", inline = true, required = false)
    public List<UploadTaskInfo> uploadTaskInfoList;
}
