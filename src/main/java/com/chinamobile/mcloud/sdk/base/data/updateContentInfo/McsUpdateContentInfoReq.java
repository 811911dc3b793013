/*
 * Builds the updateContentInfo XML body by hand from the MSISDN, the content id and the new name;
 * only the name is escaped.
 */
package com.chinamobile.mcloud.sdk.base.data.updateContentInfo;

/**
 * 文件重命名（IContent updateContentInfo）
 */
public class McsUpdateContentInfoReq {
    public String msisdn;

    public String contentID;

    public String contentName;

    public String getBody() {
        StringBuilder bodyBuilder = new StringBuilder();
        bodyBuilder.append("<updateContentInfo>");
        bodyBuilder.append("<MSISDN>").append(this.msisdn).append("</MSISDN>");
        bodyBuilder.append("<contentID>").append(this.contentID).append("</contentID>");
        // Example: the name a<b&c becomes a&lt;b&amp;c. A null name makes escape return null,
        // which StringBuilder appends as the text null.
        bodyBuilder.append("<contentName>").append(escape(this.contentName)).append("</contentName>");
        bodyBuilder.append("</updateContentInfo>");
        return bodyBuilder.toString();
    }

    private static String escape(String text) {
        if (text == null) return null;
        // & is replaced first, because replacing < first would turn its &lt; into &amp;lt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
