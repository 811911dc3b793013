/*
 * Builds an UploadRequest that sends a local file to input.url, using the transfer HTTP client. It
 * adds range, task, size and network-type headers and may turn on gzip. getRequestBody checks
 * input and returns input.pack(). createHttpRequest takes the start offset from the Range value
 * and decides gzip from both the file and the configuration.
 */
package com.huawei.mcs.cloud.trans.request;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.api.patch.Request;
import com.huawei.mcs.api.patch.request.UploadRequest;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.GzipConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PcUploadFileInput;
import com.huawei.mcs.cloud.trans.util.NetworkUtil;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class PcUploadFile extends McsRequest {

    public PcUploadFileInput input;

    public PcUploadFile(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "pcUploadFileInput is null", 0);
        }
        
        return this.input.pack();
    }

    @Override
    protected Request createHttpRequest(){
    	Logger.i("PcUploadFile", "createHttpRequest, pcUploadFileInput = " + this.input + "; hiCloud_GZip_Upload = " + McsConfig.getObject("hiCloud_GZip_Upload"));
        
        UploadRequest httpRequest = new UploadRequest();
        // Special strings in the URL are replaced by CommonUtil.replaceSpecialStrs before the URL
        // is set.
        httpRequest.setRequestUrl(CommonUtil.replaceSpecialStrs(this.input.url));
        httpRequest.setFileName(this.input.localFilePath);
        //设置offset信息：
        if(this.input.range != null){
        	// The offset is the text before the first "-"; for example, "1048576-2097151" gives
        	// 1048576. The range must contain "-" with a number before it, or substring or
        	// Long.valueOf throws.
        	String tmpStr = this.input.range.substring(0, this.input.range.indexOf("-"));
        	Long offset = Long.valueOf(tmpStr);

        	httpRequest.setStartPosition(offset);
        }

        httpRequest.addRequestProperty("Content-Type", input.contentType);
        httpRequest.addRequestProperty("Range", input.range);
        String value = McsConfig.get("mcs_application_release");
        // x-MM-Source falls back to "000" when the release value is null or empty.
        if (StringUtil.isNullOrEmpty(value)) {
            value = "000";
        }
        httpRequest.addRequestProperty("x-MM-Source", value);
        httpRequest.addRequestProperty("UploadtaskID", this.input.uploadTaskID);
        httpRequest.addRequestProperty("contentSize", this.input.contentSize);
        // add netType
        final int netType = NetworkUtil.getNetType(McsRuntime.getContext());
        // x-NetType is sent only when the network type is not NET_TYPE_NONE.
        if (NetworkUtil.NET_TYPE_NONE != netType) {
            // not unkown network type
            httpRequest.addRequestProperty("x-NetType", String.valueOf(netType));
        }
        //判断文件是否需要启用gzip压缩：
        if (GzipConfigUtil.checkCompress(this.input.localFilePath) ) {
            // Gzip is used only when the file passes checkCompress and the hiCloud_GZip_Upload
            // flag is true. Unboxing throws NullPointerException if the flag is unset.
            if((Boolean)McsConfig.getObject("hiCloud_GZip_Upload")){
                httpRequest.setWriteWithGzip(true);
            }else{
                httpRequest.setWriteWithGzip(false);
            }
        } else {
            httpRequest.setWriteWithGzip(false);
        }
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
     * Stores the path in the inherited mLocalPath field; the request itself uses
     * input.localFilePath.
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
