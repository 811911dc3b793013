/*
 * Response to an upload request, with the upload link, task ID and upload type, plus a list of new
 * content ID strings.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.getfileuploadurl;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import java.util.List;

/**
 * GetFileUploadURLRsp
 */
public class GetFileUploadURLRsp extends BaseRsp {
    public String uploadURL;
    public String uploadTaskID;
    public String uploadType;
    public List<String> newContentIDList;
}
