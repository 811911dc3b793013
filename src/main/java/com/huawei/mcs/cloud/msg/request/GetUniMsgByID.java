/*
 * Posts the packed GetUniMsgByIDInput XML to the IMessage device path and turns the reply into
 * output. The reply is either plain XML or a multipart body framed by BOUNDARY; in the multipart
 * case the XML part is parsed and the second part's Base64 text is decoded into output.attachment.
 * Any failure on either path is recorded in result as IllegalOutputParam rather than thrown.
 */
package com.huawei.mcs.cloud.msg.request;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.base.mms.Base64;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDInput;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDOutput;
import com.huawei.mcs.util.XmlParser;

public class GetUniMsgByID extends MsgRequest {

	public GetUniMsgByIDInput input;
	public GetUniMsgByIDOutput output;
	public static final String TAG = "GetUniMsgByID";
	private static final String BOUNDARY = "-----------------------------7d9950509b4";

	public GetUniMsgByID(Object reqParam, McsCallback callback) {
		super(reqParam, callback);
	}

	@Override
	protected String getRequestBody() throws McsException {
		if (input == null) {
			McsException exception = new McsException(
					McsError.IllegalInputParam, "GetUniMsgByID is null", 0);
			throw exception;
		}
		return input.pack();
	}

	@Override
	protected int onSuccess() {
		try {
			  // A multipart response carries the XML in the first part and the Base64 attachment in the second
			  if(mcsResponse.startsWith("\r\n"+BOUNDARY+"\r\n")){

                // Because the reply begins with the delimiter, split yields an empty first piece,
                // so the XML is pieces[1] and the attachment part is pieces[2].
                String[] pieces = mcsResponse.split("\r\n"+BOUNDARY+"\r\n");
				
	              XmlParser parser = new XmlParser();
				  output = parser.parseXmlString(
				          GetUniMsgByIDOutput.class, pieces[1]);
				  // The part's header lines end at the first blank line, and the text after it
				  // holds the Base64 data.
				  String attachRaw = pieces[2].split("\r\n\r\n")[1];
				  // Cuts at the closing delimiter; if that delimiter is absent, indexOf returns -1
				  // and substring throws, which the catch records.
				  attachRaw = attachRaw.substring(0,attachRaw.indexOf("\r\n"+BOUNDARY+"--"));
				  output.attachment = Base64.decode(attachRaw,2);
			          
			  }else{
			      XmlParser parser = new XmlParser();
			      output = parser.parseXmlString(
			              GetUniMsgByIDOutput.class, mcsResponse);
			  }
		} catch (Exception e) {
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
