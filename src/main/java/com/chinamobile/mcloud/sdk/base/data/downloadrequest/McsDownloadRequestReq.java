/*
 * Builds the XML body of a download request by plain string concatenation, with a fixed element
 * order.
 */
package com.chinamobile.mcloud.sdk.base.data.downloadrequest;

/**
 * 下载地址申请（downloadRequest）
 */
public class McsDownloadRequestReq {
    public String msisdn;

    public String contentID;

    /**
     * 0 下载原文件
     */
    public int downloadType;

    public String fileVersion;

    public String getBody() {
        StringBuilder bodyBuilder = new StringBuilder();
        bodyBuilder.append("<downloadRequest>");
        // appName, OwnerMSISDN and entryShareCatalogID are always empty and operation is always 0;
        // only the four fields of this class vary.
        bodyBuilder.append("<appName></appName>");
        // Each value is appended as-is, so a null field becomes the text null inside its element.
        bodyBuilder.append("<MSISDN>").append(this.msisdn).append("</MSISDN>");
        bodyBuilder.append("<contentID>").append(this.contentID).append("</contentID>");
        bodyBuilder.append("<OwnerMSISDN></OwnerMSISDN>");
        bodyBuilder.append("<entryShareCatalogID></entryShareCatalogID>");
        bodyBuilder.append("<operation>0</operation>");
        bodyBuilder.append("<fileVersion>").append(this.fileVersion).append("</fileVersion>");
        bodyBuilder.append("<downloadType>").append(this.downloadType).append("</downloadType>");
        bodyBuilder.append("</downloadRequest>");
        return bodyBuilder.toString();
    }
}
