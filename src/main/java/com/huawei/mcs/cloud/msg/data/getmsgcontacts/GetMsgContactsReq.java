/*
 * Request body for one page of conversations, chosen by a 1-based inclusive index range that
 * defaults to the first 200.
 */
package com.huawei.mcs.cloud.msg.data.getmsgcontacts;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.msg.data.MsgXml;
import com.huawei.tep.utils.StringUtil;

/**
 * 查询云端会话（按联系人）的请求体，序号从 1 开始
 */
public class GetMsgContactsReq extends McsInput {
    public String msisdn;
    public int startNumber = 1;
    public int endNumber = 200;

    @Override
    public String pack() throws McsException {
        // Start must be at least 1 and end must not be below start, so 1..1 asks for one entry,
        // while 0..200 or 5..4 throw IllegalInputParam.
        if (StringUtil.isNullOrEmpty(msisdn) || startNumber < 1 || endNumber < startNumber) {
            throw new McsException(McsError.IllegalInputParam, "getMsgContacts msisdn or range is error", 0);
        }
        return "<getMsgContacts><MSISDN>" + MsgXml.escape(msisdn) + "</MSISDN><startNumber>" + startNumber
                + "</startNumber><endNumber>" + endNumber + "</endNumber></getMsgContacts>";
    }
}
