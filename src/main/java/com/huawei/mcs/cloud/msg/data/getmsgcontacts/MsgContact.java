/*
 * Plain holder; catalogID is the value that GetUniMsgInput and DelCatalogMsgInput take to address
 * this conversation.
 */
package com.huawei.mcs.cloud.msg.data.getmsgcontacts;

/**
 * 云端的一个会话：对方号码、会话目录 ID、消息数和最后一条消息
 */
public class MsgContact {
    public String contactNum;
    public String catalogID;
    public int msgCount;
    public String lastTime;
    public String lastContent;
}
