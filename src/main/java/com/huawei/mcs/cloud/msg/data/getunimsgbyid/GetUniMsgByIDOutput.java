/*
 * A fetched message, with its attachment bytes held apart from the XML fields.
 */
package com.huawei.mcs.cloud.msg.data.getunimsgbyid;

import com.huawei.mcs.cloud.msg.data.UniMsg;

/**
 * 一条消息，附件内容在 attachment
 */
public class GetUniMsgByIDOutput {
    public UniMsg uniMsg;
    public byte[] attachment;
}
