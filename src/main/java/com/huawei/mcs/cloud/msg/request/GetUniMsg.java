/*
 * Posts the packed GetUniMsgInput XML to the IMessage device path and parses the XML reply into
 * output. Input must be non-null, or an McsException with IllegalInputParam is thrown before
 * packing.
 */
package com.huawei.mcs.cloud.msg.request;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgOutput;
import com.huawei.mcs.util.XmlParser;

public class GetUniMsg extends MsgRequest {

	public GetUniMsgInput input;
	public GetUniMsgOutput output;
	public static final String TAG = "GetUniMsg";

	public GetUniMsg(Object reqParam, McsCallback callback) {
		super(reqParam, callback);
	}

	@Override
	protected String getRequestBody() throws McsException {
		if (input == null) {
			McsException exception = new McsException(
					McsError.IllegalInputParam, "GetUniMsg is null", 0);
			throw exception;
		}
		return input.pack();
	}

	@Override
	protected int onSuccess() {
		try {
			XmlParser parser = new XmlParser();
			output = parser.parseXmlString(
					GetUniMsgOutput.class, mcsResponse);
		} catch (Exception e) {
			// On a malformed reply the error lands in result while output keeps its prior value; 0
			// is still returned.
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
		return "/richlifeApp/devapp/IMessage";
	}
}
