/*
 * Sends a batch add-message request as the packed AddMultiMsgReq XML to the message endpoint and
 * parses the XML reply into output. input must be set before the body is built, since it is packed
 * with no null check.
 */
package com.huawei.mcs.cloud.msg.request;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgReq;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgRes;
import com.huawei.mcs.util.XmlParser;

public class AddMultiMsg extends MsgRequest {

    public AddMultiMsgReq input;
    public AddMultiMsgRes output;
    private static final String TAG = "AddMultiMsg";

    public AddMultiMsg(Object reqParam, McsCallback callback) {
        super(reqParam, callback);
    }

    @Override
    protected String getRequestBody() throws McsException {
        return input.pack();
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(
                    AddMultiMsgRes.class, mcsResponse);
            Logger.d(TAG, "parse(), addMultiMsgRes = " + output);
        } catch (Exception e) {
            // Parse failures are recorded in result rather than thrown; output keeps its prior
            // value and the method still returns 0, as onError does.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }


    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/extIntf/IMessage";
    }
}
