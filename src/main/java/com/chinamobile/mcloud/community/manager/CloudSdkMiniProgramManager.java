package com.chinamobile.mcloud.community.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.data.getAdvert.AdvertInfo;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertRsp;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;

/**
 * 小程序：登录后请求“动态暴露的小程序”广告位并缓存，拉起时交给微信。微信开放 SDK 不在本工程中，
 * 拉起只打开已安装的微信（小程序 id 与路径见日志）
 */
public class CloudSdkMiniProgramManager {
    private static final String TAG = "CloudSdkMiniProgramManager";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static CloudSdkMiniProgramManager instance;

    public static synchronized CloudSdkMiniProgramManager getInstance() {
        if (instance == null) {
            instance = new CloudSdkMiniProgramManager();
        }
        return instance;
    }

    /**
     * 请求并缓存动态暴露的小程序
     */
    public void requestAndProcessExposedMiniProgram() {
        MainDataManager.getInstance().requestAdvertForSdkExposedMiniProgram(new MainDataManager.AdvertCallback() {
            @Override
            public void onFailed() {
                Logger.i(TAG, "exposed mini program: request failed");
            }

            @Override
            public void onSuccess(McsGetAdvertRsp response) {
                MainDataManager.getInstance().saveAdvertForSdkExposedMiniProgram(response);
            }
        });
    }

    /**
     * 拉起缓存的小程序
     */
    public void pullUpMiniProgram(Context context) {
        McsGetAdvertRsp rsp = MainDataManager.getInstance().getAdvertForSdkExposedMiniProgram();
        if (rsp == null || rsp.advertInfos == null || rsp.advertInfos.isEmpty()) {
            CloudSdkToast.makeText().setText("暂无可打开的小程序").show();
            return;
        }
        AdvertInfo info = rsp.advertInfos.get(0);
        onFunctionMiniProgramClick(context, false, info.tips, info.linkUrl);
    }

    /**
     * @param userName 小程序原始 id
     * @param path     小程序页面路径
     */
    public void onFunctionMiniProgramClick(Context context, boolean fromCard, String userName, String path) {
        String appId = SharePreferencesUtil.getString("mcs_wechat_app_id", "");
        Logger.i(TAG, "launch mini program " + userName + " " + path + " appId " + appId + " fromCard " + fromCard);
        Intent intent = context == null ? null : context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null || TextUtils.isEmpty(userName)) {
            CloudSdkToast.makeText().setText("请先安装微信").show();
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
