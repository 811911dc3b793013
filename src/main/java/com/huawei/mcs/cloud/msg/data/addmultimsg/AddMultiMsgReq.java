/*
 * Request body for adding many messages in one call; BackupMsg fills it with up to 100 messages
 * per batch.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.msg.data.MsgXml;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.tep.utils.StringUtil;

/**
 * 批量备份消息的请求体
 */
public class AddMultiMsgReq extends McsInput {
    public String msisdn;
    public UniMsg[] uniMsgs;

    @Override
    public String pack() throws McsException {
        // An empty array is rejected like a null one, so every packed batch carries at least one
        // message.
        if (StringUtil.isNullOrEmpty(msisdn) || uniMsgs == null || uniMsgs.length == 0) {
            throw new McsException(McsError.IllegalInputParam, "addMultiMsg msisdn or uniMsgs is empty", 0);
        }
        StringBuilder xml = new StringBuilder("<addMultiMsg><MSISDN>").append(MsgXml.escape(msisdn)).append("</MSISDN>");
        // The count attribute is the array length; three messages give length="3" followed by
        // three <uniMsg> elements, and a null element makes pack fail.
        xml.append("<uniMsgs length=\"").append(uniMsgs.length).append("\">");
        for (UniMsg msg : uniMsgs) {
            xml.append(msg.pack());
        }
        return xml.append("</uniMsgs></addMultiMsg>").toString();
    }
}
