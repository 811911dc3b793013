/*
 * Holds one message and serializes it as a <uniMsg> element for the add requests. msgID is left
 * out of pack. Text fields are escaped, and the two type codes go in as numbers.
 */
package com.huawei.mcs.cloud.msg.data;

/**
 * 云端的一条短信/彩信：msgType 1 短信 2 彩信，boxType 1 收件箱 2 发件箱，时间 yyyyMMddHHmmss
 */
public class UniMsg {
    public String msgID;
    public String sender;
    public String recipient;
    /**
     * With these defaults an unset message packs as type 1 in box 1.
     */
    public int msgType = 1;
    public int boxType = 1;
    public String content;
    public String sendTime;
    public Ctn[] ctnLst;

    public String pack() {
        StringBuilder xml = new StringBuilder();
        xml.append("<uniMsg>");
        xml.append("<sender>").append(MsgXml.escape(sender)).append("</sender>");
        xml.append("<recipient>").append(MsgXml.escape(recipient)).append("</recipient>");
        xml.append("<msgType>").append(msgType).append("</msgType>");
        xml.append("<boxType>").append(boxType).append("</boxType>");
        xml.append("<content>").append(MsgXml.escape(content)).append("</content>");
        xml.append("<sendTime>").append(MsgXml.escape(sendTime)).append("</sendTime>");
        // A null list packs as <ctnLst length="0"></ctnLst>; otherwise length equals the number of
        // entries, and each entry must be non-null.
        int size = ctnLst == null ? 0 : ctnLst.length;
        xml.append("<ctnLst length=\"").append(size).append("\">");
        for (int i = 0; i < size; i++) {
            xml.append(ctnLst[i].pack());
        }
        xml.append("</ctnLst>");
        xml.append("</uniMsg>");
        return xml.toString();
    }
}
