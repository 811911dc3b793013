/*
 * Result of a single add: the returned msgID, which toString shows for logs.
 */
package com.huawei.mcs.cloud.msg.data.addmsg;

/**
 * 备份一条消息的结果：云端的消息 ID
 */
public class AddMsgRes {
    public String msgID;

    @Override
    public String toString() {
        return "AddMsgRes [msgID=" + msgID + "]";
    }
}
