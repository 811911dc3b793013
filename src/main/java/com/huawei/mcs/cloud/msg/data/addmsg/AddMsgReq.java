/*
 * Request body for adding a single message: pack checks the input, then wraps the escaped MSISDN
 * and the message's own XML in <addMsg>.
 */
package com.huawei.mcs.cloud.msg.data.addmsg;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.msg.data.MsgXml;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.tep.utils.StringUtil;

/**
 * 备份一条消息的请求体
 */
public class AddMsgReq extends McsInput {
    public String msisdn;
    public UniMsg uniMsg;

    @Override
    public String pack() throws McsException {
        // An empty MSISDN or a missing message fails with IllegalInputParam before any XML is
        // built.
        if (StringUtil.isNullOrEmpty(msisdn) || uniMsg == null) {
            throw new McsException(McsError.IllegalInputParam, "addMsg msisdn or uniMsg is null", 0);
        }
        return "<addMsg><MSISDN>" + MsgXml.escape(msisdn) + "</MSISDN>" + uniMsg.pack() + "</addMsg>";
    }
}
