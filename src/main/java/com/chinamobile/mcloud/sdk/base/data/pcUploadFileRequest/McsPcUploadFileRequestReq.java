/*
 * Builds the upload request body by hand. getBody writes the owner, count and size, delegates the
 * content list to McsUploadContentList.getBody, and then adds the parent catalog and the rename
 * mode.
 */
package com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest;

/**
 * 上传请求（pcUploadFileRequest）：为待上传的内容申请上传地址与任务ID
 */
public class McsPcUploadFileRequestReq {
    public String ownerMSISDN;

    public int fileCount;

    public String totalSize;

    public McsUploadContentList uploadContentList;

    public String parentCatalogID;

    /**
     * 重名处理：1 重命名，2 覆盖
     */
    public int manualRename;

    /**
     * The content list is skipped entirely when null. Every other field is always written, so a
     * null string appears as the text null and an unset manualRename as 0.
     */
    public String getBody() {
        StringBuilder bodyBuilder = new StringBuilder();
        bodyBuilder.append("<pcUploadFileRequest>");
        bodyBuilder.append("<ownerMSISDN>").append(this.ownerMSISDN).append("</ownerMSISDN>");
        bodyBuilder.append("<fileCount>").append(this.fileCount).append("</fileCount>");
        bodyBuilder.append("<totalSize>").append(this.totalSize).append("</totalSize>");
        if (this.uploadContentList != null) {
            bodyBuilder.append(this.uploadContentList.getBody());
        }
        bodyBuilder.append("<parentCatalogID>").append(this.parentCatalogID).append("</parentCatalogID>");
        bodyBuilder.append("<manualRename>").append(this.manualRename).append("</manualRename>");
        bodyBuilder.append("</pcUploadFileRequest>");
        return bodyBuilder.toString();
    }
}
