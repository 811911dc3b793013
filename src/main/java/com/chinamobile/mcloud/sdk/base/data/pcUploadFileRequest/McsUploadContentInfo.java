/*
 * Writes one uploadContentInfo element for the upload request, containing the name, size, digest
 * and, when known, an exif creation time. Only the name goes through escape.
 */
package com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.data.McsExif;

/**
 * 一个待上传的内容：名字、大小、MD5摘要，图片带拍摄时间
 */
public class McsUploadContentInfo {
    public String contentName;

    public String contentSize;

    public String digest;

    public McsExif exif;

    public String getBody() {
        StringBuilder bodyBuilder = new StringBuilder();
        bodyBuilder.append("<uploadContentInfo>");
        bodyBuilder.append("<contentName>").append(escape(this.contentName)).append("</contentName>");
        bodyBuilder.append("<contentSize>").append(this.contentSize).append("</contentSize>");
        bodyBuilder.append("<digest>").append(this.digest).append("</digest>");
        // TextUtils.isEmpty is true for both null and an empty string, so either case leaves the
        // exif block out.
        if (this.exif != null && !TextUtils.isEmpty(this.exif.createTime)) {
            bodyBuilder.append("<exif><createTime>").append(this.exif.createTime).append("</createTime></exif>");
        }
        bodyBuilder.append("</uploadContentInfo>");
        return bodyBuilder.toString();
    }

    /**
     * The ampersand is replaced first; replacing it later would re-escape the lt and gt entities
     * just produced. For example, a<b&c becomes a&lt;b&amp;c. Null input stays null.
     */
    private static String escape(String text) {
        if (text == null) return null;
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
