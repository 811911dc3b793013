/*
 * Uploads file content for the PDS flow through a PDSUploadRequest aimed at input.url, using the
 * transfer HTTP client. getRequestUrl returns an empty string. getRequestBody also returns an
 * empty string and only checks that input is set. The input object itself is handed to the request
 * object in createHttpRequest.
 */
package com.huawei.mcs.cloud.trans.request;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.api.patch.Request;
import com.huawei.mcs.api.patch.request.PDSUploadRequest;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PDSPcUploadFileInput;

public class PDSPcUploadFile extends McsRequest {
    
    public PDSPcUploadFileInput input;
    
    public PDSPcUploadFile(Object invoker,
            McsCallback callback) {
        super(invoker, callback);        
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if(input == null) {
            // A null input fails here with IllegalInputParam.
            throw new McsException(McsError.IllegalInputParam, "pcUploadFileInput is null", 0);
        }
        
        return "";
    }

    
    @Override
    protected Request createHttpRequest(){
    	Logger.i("PcUploadFile", "createHttpRequest, pcUploadFileInput = " + this.input + "; hiCloud_GZip_Upload = " + McsConfig.getObject("hiCloud_GZip_Upload"));
        
        PDSUploadRequest httpRequest = new PDSUploadRequest();
        // The URL is used as given; PcUploadFile passes its URL through replaceSpecialStrs first.
        httpRequest.setRequestUrl(this.input.url);
        // Integer.valueOf throws NumberFormatException if Mcs_Request_SocketBuffer is missing or
        // not numeric.
        httpRequest.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
        httpRequest.setInput(this.input);
        
        return httpRequest;
    }
	

	@Override
	protected HttpClient getHttpClient() throws McsException {
		// The client is stored in mHttpClient as well as returned; a null client fails with
		// McsError.
		this.mHttpClient = McsClient.getTransHttpClient();
		if(this.mHttpClient == null) {
			throw new McsException(McsError.McsError, "httpClient is null", 0);
		}
		return this.mHttpClient;
	}
    
    
    /**
     * Stores the path in the inherited mLocalPath field.
     */
    public void setLocalPath(String filePath){
    	this.mLocalPath = filePath;
    }
    
    public void setUri(String uri){
    	this.mUri = uri;
    }
    
	@Override
    protected int onError() {
        return 0;
    }

    @Override
    protected int onSuccess() {
        return 0;
    }
}
