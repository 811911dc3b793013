/*
 * Builds the <ctn> element for one content item; type and name pass through MsgXml.escape, so null
 * becomes an empty element.
 */
package com.huawei.mcs.cloud.msg.data;

/**
 * 消息的一项内容：ctn 为 1 表示内容随附件上传，其余为正文
 */
public class Ctn {
    public int ctn;
    public String ctnType;
    public String ctnName;

    public String pack() {
        return "<ctn><ctn>" + ctn + "</ctn><ctnType>" + MsgXml.escape(ctnType) + "</ctnType><ctnName>"
                + MsgXml.escape(ctnName) + "</ctnName></ctn>";
    }
}
