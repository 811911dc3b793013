/*
 * Fetches one file's details by id from the PDS file/get endpoint and passes the parsed
 * McsPDSFileDetailRsp to a LoadResultListener. A transport failure or an unparseable body reports
 * a fixed error text, a response flagged unsuccessful reports its own message, and a successful
 * one is passed whole to onSuccess.
 */
package com.chinamobile.mcloud.sdk.common.presenter;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.presenter.BasePresenter;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.common.data.McsFileDetailReq;
import com.chinamobile.mcloud.sdk.common.data.McsPDSFileDetailRsp;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class CloudSdkFileDetailPresenter extends BasePresenter {

    public interface LoadResultListener{

        public void onSuccess(McsPDSFileDetailRsp result);

        public void onError(String error);
    }

    public LoadResultListener mListener;

    /**
     * Leaves mListener null; it must be assigned before a request finishes, since both callbacks
     * call it without a null check.
     */
    public CloudSdkFileDetailPresenter(){}

    public CloudSdkFileDetailPresenter(LoadResultListener listener){
        this.mListener = listener;
    }

    /**
     * Only the file id goes into the request body; the user info supplies just the authorization
     * header.
     */
    public void pdsReqFileDetail(String fileId){
        McsFileDetailReq baseReq = new McsFileDetailReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        baseReq.fileId = fileId;
        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + "/file/get";
        Map<String, String> header = NetworkUtil.constructPDSJsonHeader(userInfo.getAuthorization());
        String jsonStr = JsonUtil.object2JsonString(baseReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, jsonStr, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception text is dropped in favor of the same fixed message used for an
                // unparseable body.
                mListener.onError("请求错误");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An empty body produces no callback, so the listener hears nothing for that
                // request.
                if (response.body() != null) {
                    String result = response.body().string();
                    McsPDSFileDetailRsp pdsResponse = JsonUtil.parseJsonObject(result, McsPDSFileDetailRsp.class);
                    if(pdsResponse == null){
                        mListener.onError("请求错误");
                    }else if(pdsResponse.success){
                        mListener.onSuccess(pdsResponse);
                    }else{
                        mListener.onError(pdsResponse.message);
                    }
                }
            }
        });
    }

}
