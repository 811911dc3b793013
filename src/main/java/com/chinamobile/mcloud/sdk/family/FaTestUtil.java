/*
 * Queries the current user's family clouds: it builds a QueryFamilyCloudReq from the logged-in
 * account, asks for the first page with up to 99 entries, and posts it as JSON with the family
 * POST headers to the family-cloud query URL. A network failure prints its stack trace, and a
 * response is parsed into QueryFamilyCloudRsp.
 */
package com.chinamobile.mcloud.sdk.family;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkEncryptRequest;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

 public class FaTestUtil {

    private static final String TAG = "FaTestUtil";
    public static ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static void queryFamilyCloud(){
        QueryFamilyCloudReq request = new QueryFamilyCloudReq();
        // getUserInfo must return a logged-in user, because its account is read right away to fill
        // the request's account info.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        commonAccountInfo.accountType = "1";
        request.commonAccountInfo = commonAccountInfo;
        PageInfo pageInfoNew = new PageInfo();
        pageInfoNew.setPageSize(99);
        pageInfoNew.setPageNum(1);
        request.pageInfo = pageInfoNew;
        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkEncryptRequest.getQueryFamilyCloudUrl();
        String jonStr = JsonUtil.object2JsonString(request);
        Logger.d(TAG, "jonStr = " + jonStr);

        CloudSdkBaseNetWork.getInstance().requestJson("",url, jonStr, headers,
                new Callback(){
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Unlike queryMovieContentList, this passes the Response object itself to
                        // JsonUtil.parseObject instead of reading the body string first.
                        QueryFamilyCloudRsp  rsp =  JsonUtil.parseObject(response, QueryFamilyCloudRsp.class);
                    }
                });
    }
}
