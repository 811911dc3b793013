/*
 * Singleton for the exposed mini program. requestAndProcessExposedMiniProgram fetches the advert
 * slot through MainDataManager and stores the response there. pullUpMiniProgram later reads that
 * stored response and launches its first entry. onFunctionMiniProgramClick performs the actual
 * launch for any mini program id and path through the WeChat open SDK.
 */
package com.chinamobile.mcloud.community.manager;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.data.getAdvert.AdvertInfo;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertRsp;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 小程序：登录后请求“动态暴露的小程序”广告位并缓存，拉起时经微信开放 SDK 交给微信（宿主的微信 app id、小程序 id 与路径）
 */
public class CloudSdkMiniProgramManager {
    private static final String TAG = "CloudSdkMiniProgramManager";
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
                // On failure nothing is saved, so a later pull-up uses whatever response was
                // stored before.
                Logger.i(TAG, "exposed mini program: request failed");
            }

            @Override
            public void onSuccess(McsGetAdvertRsp response) {
                // The whole response is saved, not just one advert; pullUpMiniProgram chooses the
                // entry.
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
        // The advert's tips field carries the mini program id, and linkUrl carries the page path.
        onFunctionMiniProgramClick(context, false, info.tips, info.linkUrl);
    }

    /**
     * @param userName 小程序原始 id
     * @param path     小程序页面路径
     */
    public void onFunctionMiniProgramClick(Context context, boolean fromCard, String userName, String path) {
        String appId = CloudSdkLoginManager.getInstance().getWeChatAppId();
        Logger.i(TAG, "launch mini program " + userName + " " + path + " appId " + appId + " fromCard " + fromCard);
        // A null context skips creating the API object and falls through to the toast below.
        IWXAPI api = context == null ? null : WXAPIFactory.createWXAPI(context, appId);
        // A missing WeChat app and an empty mini program id both show the same install-WeChat
        // toast.
        if (api == null || !api.isWXAppInstalled() || TextUtils.isEmpty(userName)) {
            CloudSdkToast.makeText().setText("请先安装微信").show();
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Always launches the release build of the mini program; fromCard only appears in the log
        // line.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
