/*
 * Posts the packed DelCatalogMsgInput XML to the ICatalog path and parses the XML reply into
 * output. A missing input is rejected as an McsException with IllegalInputParam before any body is
 * packed.
 */
package com.huawei.mcs.cloud.msg.request;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.delcatalogmsg.DelCatalogMsgInput;
import com.huawei.mcs.cloud.msg.data.delcatalogmsg.DelCatalogMsgOutput;
import com.huawei.mcs.util.XmlParser;

public class DelCatalogMsg extends MsgRequest {

    public DelCatalogMsgInput input;
    public DelCatalogMsgOutput output;
    public static final String TAG = "DelCatalogMsg";

    public DelCatalogMsg(Object reqParam, McsCallback callback) {
        super(reqParam, callback);
    }

    @Override
    protected String getRequestBody() throws McsException {
        // Fails early with an McsException so the caller's error handling sees IllegalInputParam
        // instead of a NullPointerException from pack.
        if (input == null) {
            McsException exception = new McsException(McsError.IllegalInputParam, "delCatalogMsgInput is null", 0);
            throw exception;
        }
        return input.pack();
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(
                    DelCatalogMsgOutput.class, mcsResponse);
        } catch (Exception e) {
            // Parse errors are recorded in result, not thrown; output stays as it was and 0 is
            // returned either way.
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
        return "/richlifeApp/devapp/ICatalog";
    }
}
