/*
 * Wraps the per-file progress entries of one upload task.
 */
package com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

@Root(name = "fileUploadInfos", strict = false)
public class FileUploadInfoList {
    /**
     * With inline=true, fileUploadInfo entries sit directly under fileUploadInfos with no extra
     * wrapper; the list stays null when none appear.
     */
    @ElementList(entry = "fileUploadInfo", inline = true, required = false)
    public List<FileUploadInfo> fileUploadInfoList;
}
