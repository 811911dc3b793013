/*
 * One page of a conversation's messages with the server's total count.
 */
package com.huawei.mcs.cloud.msg.data.getunimsg;

import com.huawei.mcs.cloud.msg.data.UniMsg;

/**
 * 一个会话中的消息
 */
public class GetUniMsgOutput {
    public int totalCount;
    public UniMsg[] uniMsgs;
}
