/*
 * Builds the syncUploadTaskInfo request body by hand as an XML string, nesting the account and the
 * fragment from McsSyncUploadTaskList.getBody.
 */
package com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo;

/**
 * 上传任务进度查询（syncUploadTaskInfo）：按内容ID和任务ID查询已上传的大小与新的上传地址
 */
public class McsSyncUploadTaskInfoReq {
    public String account;

    public McsSyncUploadTaskList syncUploadTaskList;

    /**
     * Example: account a1 with an empty list of length 0 gives
     * <syncUploadTaskInfo><syncUploadTaskInfoReq><account>a1</account><taskList
     * length="0"></taskList></syncUploadTaskInfoReq></syncUploadTaskInfo>; the account is appended
     * as is, so null becomes the text null.
     */
    public String getBody() {
        StringBuilder bodyBuilder = new StringBuilder();
        bodyBuilder.append("<syncUploadTaskInfo>");
        bodyBuilder.append("<syncUploadTaskInfoReq>");
        bodyBuilder.append("<account>").append(this.account).append("</account>");
        // A null list leaves out the taskList element entirely.
        if (this.syncUploadTaskList != null) {
            bodyBuilder.append(this.syncUploadTaskList.getBody());
        }
        bodyBuilder.append("</syncUploadTaskInfoReq>");
        bodyBuilder.append("</syncUploadTaskInfo>");
        return bodyBuilder.toString();
    }
}
