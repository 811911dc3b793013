/*
 * Singleton that posts family-cloud JSON requests and hands the replies to small listener
 * interfaces. Each method builds the request body, takes its URL from CloudSdkEncryptRequest and
 * POST headers from FamilyCommonUtil, then calls CloudSdkBaseNetWork.requestJson. Transport errors
 * reach onFailed. Any HTTP response goes to onSuccess with whatever JsonUtil.parseObject produced,
 * so callers such as SwitchFamilyPresenter check the result code themselves. A null listener is
 * allowed, and its outcome is then dropped.
 */
package com.chinamobile.mcloud.sdk.family.util;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentinfo.QueryContentInfoReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentinfo.QueryContentInfoRsp;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkEncryptRequest;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.family.fragment.AlbumMovieTabFragment;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class CloudFamilyRequestManager {

    /**
     * Holder idiom: the instance is built by JVM class initialization on the first getInstance
     * call, which makes creation lazy and thread-safe without locking.
     */
    private static class SingletonHolder {
        private final static CloudFamilyRequestManager INSTANCE = new CloudFamilyRequestManager();
    }

    public static CloudFamilyRequestManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private CloudFamilyRequestManager() {}

    /**
     * 取文件内容
     *
     * @param req      请求参数
     * @param callback 回调
     */
    public void queryContentInfo(QueryContentInfoReq req, OnQueryContentInfoListener callback) {
        String queryContentInfoUrl = CloudSdkEncryptRequest.getQueryContentInfoUrl();
        String requestJson = JsonUtil.object2JsonString(req);
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();

        // The first argument of requestJson is AlbumMovieTabFragment.REQUEST_ALBUM_TAG here,
        // whereas queryMembers passes an empty string in that position.
        CloudSdkBaseNetWork.getInstance().requestJson(AlbumMovieTabFragment.REQUEST_ALBUM_TAG, queryContentInfoUrl, requestJson, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure is logged before the listener is told, so it is recorded even when
                // no listener was given.
                Logger.e("queryContentInfo", "", e);
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed even without a listener, unlike in queryMembers.
                QueryContentInfoRsp rsp = JsonUtil.parseObject(response, QueryContentInfoRsp.class);
                if (callback != null) {
                    callback.onSuccess(rsp);
                }
            }
        });
    }

    /**
     * 查询家庭云成员
     *
     * @param cloudID  家庭云ID
     * @param pageInfo 分页信息
     * @param callback 回调
     */
    public void queryMembers(String cloudID, PageInfo pageInfo, OnQueryMemberListener callback) {
        // The request is rebuilt on every call from the caller's cloud ID and page info plus the
        // current common account info.
        QueryCloudMemberReq req = new QueryCloudMemberReq();
        req.cloudID = cloudID;
        req.commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        // filter is always sent as 0; callers cannot change it.
        req.filter = 0;
        req.pageInfo = pageInfo;

        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        String queryCloudMemberUrl = CloudSdkEncryptRequest.getQueryCloudMemberUrl();
        CloudSdkBaseNetWork.getInstance().requestJson("", queryCloudMemberUrl,
                JsonUtil.object2JsonString(req), headers, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Parsing happens only when a listener exists, so without one the response
                        // body is never read.
                        if (callback != null) {
                            QueryCloudMemberRsp rsp = JsonUtil.parseObject(response, QueryCloudMemberRsp.class);
                            callback.onSuccess(rsp);
                        }
                    }
                });
    }

    /**
     * onSuccess means a response arrived, not that the server accepted the request; the result
     * code must be checked.
     */
    public interface OnQueryContentInfoListener {
        void onSuccess(QueryContentInfoRsp rsp);

        void onFailed();
    }

    /**
     * Same contract as OnQueryContentInfoListener: onFailed covers only transport errors.
     */
    public interface OnQueryMemberListener {
        void onSuccess(QueryCloudMemberRsp rsp);

        void onFailed();
    }
}
