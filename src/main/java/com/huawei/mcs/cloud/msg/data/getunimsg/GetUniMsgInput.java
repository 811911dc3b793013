/*
 * Request body for a page of messages in one conversation, addressed by catalogID with a 1-based
 * inclusive range that defaults to 1..200.
 */
package com.huawei.mcs.cloud.msg.data.getunimsg;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.msg.data.MsgXml;
import com.huawei.tep.utils.StringUtil;

/**
 * 查询一个会话中消息的请求体，序号从 1 开始
 */
public class GetUniMsgInput extends McsInput {
    public String msisdn;
    public String catalogID;
    public int startNumber = 1;
    public int endNumber = 200;

    @Override
    public String pack() throws McsException {
        // MSISDN and catalogID must both be non-empty, and the range must satisfy 1 <= start <=
        // end; for example 201..400 passes and 0..10 fails.
        if (StringUtil.isNullOrEmpty(msisdn) || StringUtil.isNullOrEmpty(catalogID) || startNumber < 1 || endNumber < startNumber) {
            throw new McsException(McsError.IllegalInputParam, "getUniMsg input is error", 0);
        }
        return "<getUniMsg><MSISDN>" + MsgXml.escape(msisdn) + "</MSISDN><catalogID>" + MsgXml.escape(catalogID)
                + "</catalogID><startNumber>" + startNumber + "</startNumber><endNumber>" + endNumber + "</endNumber></getUniMsg>";
    }
}
