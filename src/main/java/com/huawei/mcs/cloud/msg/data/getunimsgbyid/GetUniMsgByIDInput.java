/*
 * Request body that fetches a single message by its ID; MSISDN and msgID are both required and are
 * escaped into <getUniMsgByID>.
 */
package com.huawei.mcs.cloud.msg.data.getunimsgbyid;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.msg.data.MsgXml;
import com.huawei.tep.utils.StringUtil;

/**
 * 按 ID 取一条消息（含附件）的请求体
 */
public class GetUniMsgByIDInput extends McsInput {
    public String msisdn;
    public String msgID;

    @Override
    public String pack() throws McsException {
        // Either value being null or empty throws IllegalInputParam before any XML is built.
        if (StringUtil.isNullOrEmpty(msisdn) || StringUtil.isNullOrEmpty(msgID)) {
            throw new McsException(McsError.IllegalInputParam, "getUniMsgByID input is error", 0);
        }
        return "<getUniMsgByID><MSISDN>" + MsgXml.escape(msisdn) + "</MSISDN><msgID>" + MsgXml.escape(msgID)
                + "</msgID></getUniMsgByID>";
    }
}
