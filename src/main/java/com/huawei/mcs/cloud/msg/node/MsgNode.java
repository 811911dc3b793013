/*
 * Local form of an SMS or MMS message, as read by DBHandler.saveSms2DB.
 */
package com.huawei.mcs.cloud.msg.node;

/**
 * 一条短信/彩信：信箱、类型、号码、内容和时间（yyyyMMddHHmmss）
 */
public class MsgNode {

    public enum BoxType {
        inbox, outbox
    }

    public enum MsgType {
        sms, mms
    }

    public BoxType boxType;
    public MsgType msgType;
    public String sender;
    public String content;
    public String time;

    @Override
    public String toString() {
        // Enum constants print by name, for example "sms inbox", followed by sender and time.
        return msgType + " " + boxType + " " + sender + " " + time;
    }
}
