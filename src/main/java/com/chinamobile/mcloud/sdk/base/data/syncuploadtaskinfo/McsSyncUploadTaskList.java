/*
 * Writes the taskList fragment that McsSyncUploadTaskInfoReq embeds: a length attribute and one
 * liteTaskInfo element per entry.
 */
package com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo;

import java.util.List;

public class McsSyncUploadTaskList {
    /**
     * Written exactly as set and not counted from liteTaskInfos; the caller keeps the two in step.
     */
    public int length;

    public List<McsLiteTaskInfo> liteTaskInfos;

    public String getBody() {
        StringBuilder bodyBuilder = new StringBuilder();
        bodyBuilder.append("<taskList length=\"").append(this.length).append("\">");
        if (this.liteTaskInfos != null) {
            // Each entry must be non-null. Example: length 1 with contentID c1 and taskID t1 gives
            // <taskList
            // length="1"><liteTaskInfo><contentID>c1</contentID><taskID>t1</taskID></liteTaskInfo></taskList>.
            for (McsLiteTaskInfo info : this.liteTaskInfos) {
                bodyBuilder.append("<liteTaskInfo>");
                bodyBuilder.append("<contentID>").append(info.contentID).append("</contentID>");
                bodyBuilder.append("<taskID>").append(info.taskID).append("</taskID>");
                bodyBuilder.append("</liteTaskInfo>");
            }
        }
        bodyBuilder.append("</taskList>");
        return bodyBuilder.toString();
    }
}
