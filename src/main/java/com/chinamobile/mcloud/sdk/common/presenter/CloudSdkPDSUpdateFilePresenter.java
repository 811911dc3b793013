/*
 * Renames one PDS file by posting its id and new name to the file update endpoint with the current
 * user's authorization header. The outcome goes to the listener given at construction. onSuccess
 * carries no data and fires when the server reports success; otherwise onError gets either a fixed
 * failure text or the server's message.
 */
package com.chinamobile.mcloud.sdk.common.presenter;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSUpdateFileReq;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class CloudSdkPDSUpdateFilePresenter {
    public LoadResultListener mListener;

    public CloudSdkPDSUpdateFilePresenter(LoadResultListener callback) {
        mListener = callback;
    }

    /**
     * toUpdateFileName is sent exactly as passed, with no trimming or suffix handling here.
     */
    public void updateFileName(String fileId, String toUpdateFileName) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsPDSUpdateFileReq param = new McsPDSUpdateFileReq();
        param.fileId = fileId;
        param.name = toUpdateFileName;
        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + "/file/update";
        Map<String, String> header = NetworkUtil.constructPDSJsonHeader(userInfo.getAuthorization());
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(param), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mListener.onError("请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String json = response.body().string();
                    // It is parsed as a raw BasePDSResponse because only the success flag and
                    // message are read. A null result from unparsable JSON reports the same fixed
                    // text as a transport failure, while a null body gets no callback.
                    BasePDSResponse rsp = JsonUtil.parseJsonObject(json, BasePDSResponse.class);
                    if (rsp == null) {
                        mListener.onError("请求失败");
                    } else if (rsp.success) {
                        mListener.onSuccess();
                    } else {
                        mListener.onError(rsp.message);
                    }
                }
            }
        });
    }



    public interface LoadResultListener {
        void onError(String toastRes);

        void onSuccess();
    }
}
