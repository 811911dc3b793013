/*
 * On each connectivity broadcast, once the active network is connected and a user is signed in,
 * looks up that user's uploads that stopped on network errors and restarts those whose status is
 * ERROR. The lookup and the restarts run on the upload executor, not on the thread that delivers
 * the broadcast.
 */
package com.chinamobile.mcloud.sdk.trans;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGoUpload;
import com.chinamobile.mcloud.sdk.trans.okgo.db.UploadManager;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.util.UploadUtil;

/**
 * 网络变化的接收者：网络恢复时，重新开始因网络错误中断的手动上传任务
 */
public class NetWorkConnectChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "NetWorkConnectChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (!NetworkUtil.isActiveNetworkConnected(context)) {
            Logger.i(TAG, "network disconnected");
            return;
        }
        final UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // Without a signed-in user there is no user id to query, so nothing is restarted.
        if (userInfo == null) {
            return;
        }
        // userInfo is final so the background task reads the same user that was checked here.
        UploadUtil.mExecutor.execute(() -> {
            for (Progress progress : UploadManager.getInstance().getUploadingExceptionWithNetError(userInfo.getUserId())) {
                // Each result is checked again, so only entries still in ERROR are restarted.
                if (progress.status == Progress.ERROR) {
                    OkGoUpload.restore(progress).startAll();
                }
            }
        });
    }
}
