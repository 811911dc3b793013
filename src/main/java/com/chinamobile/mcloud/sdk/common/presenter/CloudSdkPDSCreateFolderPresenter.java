/*
 * Creates a folder under a given parent by posting JSON to the PDS create endpoint and reports the
 * outcome through the listener passed to the constructor. pdsCreateFolder builds the body from the
 * name and parent id and the header from the signed-in user. The network callback sorts transport
 * failure, an unparsable reply, a server rejection and success into onError or onSuccess.
 */
package com.chinamobile.mcloud.sdk.common.presenter;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSCreateFolderReq;
import com.chinamobile.mcloud.sdk.common.data.McsPDSCreateFolderRsp;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 新建文件夹（/file/create，type folder，重名时拒绝）
 */
public class CloudSdkPDSCreateFolderPresenter {
    /**
     * Public and reassignable; the callbacks read it only when the response arrives, so replacing
     * it redirects results of requests already in flight.
     */
    public LoadResultListener mListener;

    public CloudSdkPDSCreateFolderPresenter(LoadResultListener listener) {
        mListener = listener;
    }

    public void pdsCreateFolder(String name, String parentFileId) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsPDSCreateFolderReq req = new McsPDSCreateFolderReq();
        req.name = name;
        req.parentFileId = parentFileId;
        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + "/file/create";
        Map<String, String> header = NetworkUtil.constructPDSJsonHeader(userInfo.getAuthorization());
        // Passes an empty tag, so this call cannot be singled out with cancelTag the way media
        // preview requests are.
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException gets the same fixed message, and the exception text is dropped.
                mListener.onError("创建失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With a null body, neither listener method is called.
                if (response.body() != null) {
                    McsPDSCreateFolderRsp rsp = JsonUtil.parseJsonObject(response.body().string(), McsPDSCreateFolderRsp.class);
                    // Null here means the body could not be parsed into the response type. On
                    // success the listener gets rsp.data, which is not checked and may be null.
                    if (rsp == null) {
                        mListener.onError("请求错误");
                    } else if (rsp.success) {
                        mListener.onSuccess(rsp.data);
                    } else {
                        mListener.onError(rsp.message);
                    }
                }
            }
        });
    }

    public interface LoadResultListener {
        void onError(String error);

        void onSuccess(McsPDSCreateFolderRsp rsp);
    }
}
