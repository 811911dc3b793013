/*
 * Requests one page of activity cards from the PDS activity/list endpoint, 20 per page by cursor,
 * with FILE_LIMIT sent as the file limit and thumbnails requested in four styles. The parsed
 * response goes to a generic LoadResultListener, and the request is sent under a tag made from
 * this class's TAG and the session id.
 */
package com.chinamobile.mcloud.sdk.common.presenter;

import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSActivityListReq;
import com.chinamobile.mcloud.sdk.common.data.McsPDSActivityListRsp;
import com.chinamobile.mcloud.sdk.common.data.PageInfoParam;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class CloudSdkPDSActivityListPresenter implements IPDSRequest {

    private static final String TAG = "CloudSdkPDSActivityListPresenter";

    /**
     * Sent as fileLimit in every request that query builds.
     */
    private static final int FILE_LIMIT = 4;

    @Override
    public String getTag(String sessionId) {
        // Same scheme as the activity-file presenter, but with this class's TAG in front of the
        // IPDSRequest default tag.
        return TAG + "_" + IPDSRequest.super.getTag(sessionId);
    }

    /**
     * 事件列表卡片查询
     */
    public void query(final String nextCursor, final String sessionId, final LoadResultListener<McsPDSActivityListRsp> listener) {
        McsPDSActivityListReq req = new McsPDSActivityListReq();

        PageInfoParam pageInfoParam = new PageInfoParam();
        pageInfoParam.setPageSize(20);
        // Null becomes an empty string before being sent.
        pageInfoParam.setPageCursor(nextCursor == null ? "" : nextCursor);
        // Asks for all four named thumbnail styles at once, in the order written.
        req.setImageThumbnailStyleList(new String[]{"Small", "Middle", "Big", "Large"});

        req.setPageInfo(pageInfoParam);
        req.setFileLimit(FILE_LIMIT);
        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + "/activity/list";
        Map<String, String> header = NetworkUtil.constructPDSJsonHeader(CloudSdkAccountManager.getUserInfo().getAuthorization());
        CloudSdkBaseNetWork.getInstance().requestJson(getTag(sessionId), url, JsonUtil.object2JsonString(req), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only a transport failure reaches onException, carrying the IOException message,
                // which may be null.
                LoadResultListener resultListener = listener;
                if (resultListener != null) {
                    resultListener.onException(e.getMessage());
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String result = response.body().string();
                    BasePDSResponse<com.chinamobile.mcloud.sdk.common.data.McsPDSActivityListData> pdsResponse = JsonUtil.parseJsonObject(result, McsPDSActivityListRsp.class);
                    LoadResultListener resultListener = listener;
                    // Without a listener or a parsed response, nothing is reported. Otherwise the
                    // success flag decides between onSuccess with the whole response and onError
                    // with the server message.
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
