/*
 * Builds the share-link request body by hand. getBody wraps the account, a fixed link type and two
 * ID lists inside getOutLink and getOutLinkReq, and appendList writes each list.
 */
package com.chinamobile.mcloud.sdk.base.data.getoutLink;

import java.util.List;

/**
 * 获取文件/目录分享外链（getOutLink）
 */
public class GetOutLinkReq {
    public String account;

    /**
     * 目录id列表
     */
    public List<String> caIDLst;

    /**
     * 文件id列表
     */
    public List<String> coIDLst;

    public String getBody() {
        StringBuilder bodyBuilder = new StringBuilder();
        bodyBuilder.append("<getOutLink>");
        bodyBuilder.append("<getOutLinkReq>");
        bodyBuilder.append("<account>").append(this.account).append("</account>");
        // The link type is always 0; no field lets a caller change it.
        bodyBuilder.append("<linkType>0</linkType>");
        appendList(bodyBuilder, "caIDLst", caIDLst);
        appendList(bodyBuilder, "coIDLst", coIDLst);
        bodyBuilder.append("</getOutLinkReq>");
        bodyBuilder.append("</getOutLink>");
        return bodyBuilder.toString();
    }

    /**
     * Writes a length attribute equal to the list size, then one item child per ID. For example,
     * IDs a and b give a caIDLst element with length="2" and two items, while a null list gives
     * length="0" and no items.
     */
    private static void appendList(StringBuilder bodyBuilder, String name, List<String> ids) {
        int length = ids == null ? 0 : ids.size();
        bodyBuilder.append("<").append(name).append(" length=\"").append(length).append("\">");
        for (int i = 0; i < length; i++) {
            bodyBuilder.append("<item>").append(ids.get(i)).append("</item>");
        }
        bodyBuilder.append("</").append(name).append(">");
    }
}
