/*
 * Posts the packed GetMsgContactsReq XML to the IMessage device path and parses the XML reply into
 * output. A null input is rejected with IllegalInputParam before packing; a reply that does not
 * parse leaves output unchanged and marks result with IllegalOutputParam.
 */
package com.huawei.mcs.cloud.msg.request;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsReq;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsResp;
import com.huawei.mcs.util.XmlParser;

public class GetMsgContacts extends MsgRequest {

    public GetMsgContactsReq input;
    public GetMsgContactsResp output;
    private static final String TAG = "GetMsgContacts";

    public GetMsgContacts(Object reqParam, McsCallback callback) {
        super(reqParam, callback);
    }

    @Override
    protected String getRequestBody() throws McsException {
        // Checked here because pack would otherwise be called on null; the exception carries a
        // detail code of 0.
        if (input == null) {
            McsException exception = new McsException(McsError.IllegalInputParam, "GetMsgContacts pack() getMsgContactsReq is null or error.", 0);
            throw exception;
        }
        return input.pack();
    }

    @Override
    protected int onSuccess() {
        try {

            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(
                    GetMsgContactsResp.class, mcsResponse);

        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        // Returns 0 whether or not parsing succeeded, so callers must read result to tell the two
        // cases apart.
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IMessage";
    }
}
