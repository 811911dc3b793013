/*
 * Builds and sends the request for a cloud file's watch URL: the caller's content ID, path and
 * cloud ID go into a McsGetFileWatchURLReq with fixed cloud and catalog types and the current
 * user's account. The request is serialized to JSON and sent to the PSBO base URL, and the
 * response goes straight to the caller's okhttp Callback. A separate helper reports whether an
 * active network connection exists.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.createMovie.model;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.getfilewatchurl.McsGetFileWatchURLReq;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import okhttp3.Callback;

import java.util.Map;

public class CreateMovieModel {

    public void getFileWatchURL(String contentID,String path,String cloudID, Callback callback) {
        McsGetFileWatchURLReq request = new McsGetFileWatchURLReq();
        // The signed-in user's info from CloudSdkAccountManager supplies the account for the
        // request body and, with its token, the headers built below.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo accountInfo = new CommonAccountInfo();
        accountInfo.account = userInfo.getAccount();
        accountInfo.accountType = "1";
        request.commonAccountInfo = accountInfo;
        request.contentID = contentID;
        request.path = path;
        request.cloudID = cloudID;
        request.cloudType = 1;
        request.catalogType = 5;
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/getFileWatchURL";
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String json = JsonUtil.object2JsonString(request);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headers, callback);
    }

    public boolean isNetWorkConnected(Context mContext) {
        return NetworkUtil.isActiveNetworkConnected(mContext);
    }
}
