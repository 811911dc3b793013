/*
 * Writes the uploadContentList element with its length attribute, then one child per entry by
 * calling each entry's getBody in list order.
 */
package com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest;

import java.util.ArrayList;

/**
 * 待上传内容的列表
 */
public class McsUploadContentList {
    public int length;

    public ArrayList<McsUploadContentInfo> uploadContentList;

    public String getBody() {
        StringBuilder bodyBuilder = new StringBuilder();
        // length is written as stored rather than counted from the list, so it matches only when
        // set to the list's size.
        bodyBuilder.append("<uploadContentList length=\"").append(this.length).append("\">");
        if (this.uploadContentList != null) {
            for (McsUploadContentInfo info : this.uploadContentList) {
                bodyBuilder.append(info.getBody());
            }
        }
        bodyBuilder.append("</uploadContentList>");
        return bodyBuilder.toString();
    }
}
