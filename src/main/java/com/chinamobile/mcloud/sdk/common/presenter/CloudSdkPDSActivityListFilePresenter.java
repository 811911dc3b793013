/*
 * Requests one page of the files inside a single activity from the PDS activity/listActivityFile
 * endpoint and delivers the parsed response to a generic LoadResultListener. Paging is by cursor
 * with 20 items per page. Each request is sent under a tag built from this class's TAG and the
 * session id.
 */
package com.chinamobile.mcloud.sdk.common.presenter;

import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSActivityListFileReq;
import com.chinamobile.mcloud.sdk.common.data.McsPDSActivityListFileRsp;
import com.chinamobile.mcloud.sdk.common.data.PageInfoParam;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class CloudSdkPDSActivityListFilePresenter implements IPDSRequest {

    private static final String TAG = "CloudSdkPDSActivityListFilePresenter";

    private static final int FILE_LIMIT = 4;

    /**
     * Puts this class's TAG and an underscore in front of the tag from IPDSRequest's default
     * getTag. Two presenters with different TAG values therefore give different tags for the same
     * session.
     */
    @Override
    public String getTag(String sessionId) {
        return TAG + "_" + IPDSRequest.super.getTag(sessionId);
    }

    /**
     * 事件列表卡片查询内部文件
     */
    public void query(final String activityId, final String nextCursor, final String sessionId, final LoadResultListener<McsPDSActivityListFileRsp> listener) {
        McsPDSActivityListFileReq req = new McsPDSActivityListFileReq();
        req.setActivityId(activityId);
        PageInfoParam pageInfoParam = new PageInfoParam();
        pageInfoParam.setPageSize(20);
        // A null cursor is sent as an empty string rather than being left null.
        pageInfoParam.setPageCursor(nextCursor == null ? "" : nextCursor);
        req.setPageInfo(pageInfoParam);
        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + "/activity/listActivityFile";
        Map<String, String> header = NetworkUtil.constructPDSJsonHeader(CloudSdkAccountManager.getUserInfo().getAuthorization());
        CloudSdkBaseNetWork.getInstance().requestJson(getTag(sessionId), url, JsonUtil.object2JsonString(req), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures go to onException, kept apart from onError, which carries a
                // server message.
                LoadResultListener resultListener = listener;
                if (resultListener != null) {
                    resultListener.onException(e.getMessage());
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String result = response.body().string();
                    // Parsed as McsPDSActivityListFileRsp but held through its BasePDSResponse
                    // type, which supplies the success flag and message read below.
                    BasePDSResponse<com.chinamobile.mcloud.sdk.common.data.McsPDSActivityListFileData> pdsResponse = JsonUtil.parseJsonObject(result, McsPDSActivityListFileRsp.class);
                    LoadResultListener resultListener = listener;
                    // A null listener, an empty body or unparseable JSON ends the call with no
                    // callback.
                    if (resultListener != null && pdsResponse != null) {
                        if (pdsResponse.success) {
                            resultListener.onSuccess(pdsResponse);
                        } else {
                            resultListener.onError(pdsResponse.message);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void cancel(String sessionId) {

    }

}
