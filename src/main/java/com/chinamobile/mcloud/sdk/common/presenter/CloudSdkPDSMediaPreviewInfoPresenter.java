/*
 * Requests a playback preview for audio or video files from the PDS preview endpoint, tagging each
 * call so it can be cancelled. The two public getters differ only in the category string and share
 * getPreviewInfo. That method builds the request from the current user, the file id and a fixed
 * link lifetime. Results go to a listener passed per call rather than stored, so one presenter can
 * serve several concurrent requests.
 */
package com.chinamobile.mcloud.sdk.common.presenter;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSMediaInfoReq;
import com.chinamobile.mcloud.sdk.common.data.McsPDSMediaPreviewInfoRsp;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 音视频的播放地址（/videoPreview/getPreviewInfo），请求以tag标记，可按tag取消
 */
public class CloudSdkPDSMediaPreviewInfoPresenter {
    /**
     * Requested lifetime of the preview link in seconds: 24 * 60 * 60 = 86400, one day.
     */
    private static final int EXPIRE_SEC = 24 * 60 * 60;

    public void getVideoInfo(String fileId, String tag, LoadResultListener<McsPDSMediaPreviewInfoRsp> listener) {
        getPreviewInfo(fileId, "video", tag, listener);
    }

    public void getAudioInfo(String fileId, String tag, LoadResultListener<McsPDSMediaPreviewInfoRsp> listener) {
        getPreviewInfo(fileId, "audio", tag, listener);
    }

    /**
     * The listener is final and captured by the callback, so each request reports to its own
     * caller.
     */
    private void getPreviewInfo(String fileId, String category, String tag, final LoadResultListener<McsPDSMediaPreviewInfoRsp> listener) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsPDSMediaInfoReq req = new McsPDSMediaInfoReq();
        req.setFileId(fileId);
        req.setUserId(userInfo.getUserId());
        req.setCategory(category);
        req.setExpireSec(EXPIRE_SEC);
        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + "/videoPreview/getPreviewInfo";
        Map<String, String> header = NetworkUtil.constructPDSJsonHeader(userInfo.getAuthorization());
        // The caller's tag is attached here, so cancel(tag) can abort this call; requests that
        // share a tag are cancelled together.
        CloudSdkBaseNetWork.getInstance().requestJson(tag, url, JsonUtil.object2JsonString(req), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelled calls also arrive in onFailure. Skipping them keeps a deliberate
                // cancel from surfacing as onException.
                if (!call.isCanceled()) listener.onException(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    McsPDSMediaPreviewInfoRsp rsp = JsonUtil.parseJsonObject(response.body().string(), McsPDSMediaPreviewInfoRsp.class);
                    if (rsp != null && rsp.success) {
                        listener.onSuccess(rsp);
                    } else {
                        // An unparsable body and a server rejection both go to onError, the first
                        // with a fixed message and the second with the server's message.
                        listener.onError(rsp == null ? "请求错误" : rsp.message);
                    }
                }
            }
        });
    }

    /** 取消以tag标记的请求 */
    public void cancel(String tag) {
        // Goes through the shared network instance, so it also cancels matching requests started
        // by other presenter objects.
        CloudSdkBaseNetWork.getInstance().cancelTag(tag);
    }
}
