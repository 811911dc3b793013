/*
 * Builds an XML download request for a fixed service path and parses the XML reply into output.
 * getRequestBody requires input and puts an XML declaration before input.pack(). onSuccess fills
 * output from mcsResponse.
 */
package com.huawei.mcs.cloud.trans.request;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestInput;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestOutput;
import com.huawei.mcs.util.XmlParser;

/**
 * DownloadRequest 下载请求类
 *
 */
public class DownloadRequest extends TransRequest{

	private static final String TAG = "DownloadRequest";

	private boolean needSessionId;

	public DownloadRequestInput input;

	public DownloadRequestOutput output;


	public DownloadRequest(Object invoker, McsCallback callback, boolean needSessionId) {
		super(invoker, callback);
		this.needSessionId = needSessionId;
	}
	
	@Override
	protected String getRequestBody() throws McsException {
		if(input == null) {
			// A null input fails before any body is built, with IllegalInputParam.
			throw new McsException(McsError.IllegalInputParam, "downloadRequestInput is null", 0);
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append(this.input.pack());
	
		return buffer.toString();
	}


	@Override
	protected int onSuccess() {
		try {
			// If parsing fails, output stays unset and result records xmlParseError; 0 is returned
			// either way.
			this.output = new XmlParser().parseXmlString(DownloadRequestOutput.class, this.mcsResponse);
        } catch (Exception e) {
			this.result.mcsError = McsError.xmlParseError;
			this.result.mcsDesc = "parse xml error";
			
			Logger.e(TAG, "parse(), exception = " + e);
        }
		return 0;
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected void setRequestHead() throws McsException {
		super.setRequestHead();
	}

	@Override
	protected String getRequestUrl() throws McsException {
		// The path is fixed and does not depend on input.
		return "/richlifeApp/devapp/IUploadAndDownload";
	}

}
