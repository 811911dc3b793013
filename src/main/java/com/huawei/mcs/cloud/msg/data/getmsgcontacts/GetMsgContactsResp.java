/*
 * A page of conversations together with the server's total count.
 */
package com.huawei.mcs.cloud.msg.data.getmsgcontacts;

/**
 * 云端会话列表
 */
public class GetMsgContactsResp {
    public int totalCount;
    public MsgContact[] msgContacts;
}
