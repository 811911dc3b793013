/*
 * Fetches advert data for screen positions from the advert server, and keeps the last reply for
 * four of those positions in shared preferences as XML. Each public request method passes a
 * position code to one of two endpoint wrappers. Both wrappers go through queryAdvert, which
 * builds headers and an XML request, posts it, parses the XML reply and reports to the
 * AdvertCallback. When a callback is given, a reply with result code 0 is cached for its position
 * and any other outcome clears that cache. As a result, the getAdvertFor readers return the last
 * good reply or null. The class is used as a lazily created singleton.
 */
package com.chinamobile.mcloud.community.manager;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertReq;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MainDataManager {
    /**
     * Only codes 5011, 5013, 5012 and 5010 have a cache slot in saveAdvert; replies for the other
     * codes go to the callback and are never stored.
     */
    private static final String TYPE_ADVERT_FOR_FUNCTION_CARD = "5011";                  // 请求首页“我的云盘”等功能入口区域的广告
    private static final String TYPE_ADVERT_FOR_FUNCTION_CARD_OPEN_CLOUD = "5013";       // 请求首页“开启云空间”等功能入口区域的广告
    private static final String TYPE_ADVERT_FOR_MAIN_ACTIVITY = "5012";                  // 请求首页内容区域的广告
    /**
     * Public, unlike the other codes, so outside callers can refer to this position; it is
     * requested through the getAdverts path and is not cached.
     */
    public static final String TYPE_ALBUM_BANNER = "5007";                        // 请求相册下面的广告
    private static final String TYPE_BANNER_FOR_MAIN_ACTIVITY = "5003";                  // 请求首页Banner广告
    private static final String TYPE_ADVERT_FOR_SDK_CARD = "5009";                       // 请求CloudSdk页面卡片区域的广告
    private static final String TYPE_ADVERT_FOR_SDK_EXPOSED_MINI_PROGRAM = "5010";       // 请求CloudSdk动态暴露的小程序页面广告
    /**
     * Runtime simple class name, used as the Logger tag for request outcomes.
     */
    private final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static MainDataManager instance;

    private MainDataManager() {

    }

    /**
     * For each request at most one of these two methods runs, and only when the callback passed in
     * is non-null; onSuccess receives a parsed reply whose resultCode is 0.
     */
    public interface AdvertCallback {
        void onFailed();
        void onSuccess(McsGetAdvertRsp response);
    }

    /**
     * Uses the /mcmm/api/getAdverts path and is used only by getAlbumAdvert and getCardAdvert;
     * neither of their codes has a cache branch, so saveAdvert does nothing for them.
     */
    private void getAdverts(String type, AdvertCallback callback) {
        queryAdvert(type, callback, "/mcmm/api/getAdverts");
    }

    /**
     * Synchronized so that two threads calling at once cannot each create their own instance.
     */
    public static synchronized MainDataManager getInstance() {
        if (instance == null) {
            instance = new MainDataManager();
        }
        return instance;
    }

    /**
     * Shared by both endpoints; only the path appended to the advert base URL differs. It needs a
     * signed-in user from CloudSdkAccountManager, because the account, area code and province code
     * are read from it.
     */
    private void queryAdvert(String type, AdvertCallback callback, String advertInterfacePath) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // Headers sent with the XML body; the two channel values come from shared preferences and
        // fall back to empty strings when unset.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("x-UserAgent", Constant.xUserAgent);
        paramsMap.put("x-huawei-channelSrc", SharePreferencesUtil.getString("channel", ""));
        paramsMap.put("x-sdk-channelSrc", SharePreferencesUtil.getString("sdk_channel", ""));
        paramsMap.put("x-DeviceInfo", Constant.xDeviceInfo);
        paramsMap.put("x-MM-Source", "0");
        McsGetAdvertReq request = new McsGetAdvertReq();
        // The account goes into the body in encrypted form, produced by the advert cipher helper,
        // not as plain text.
        request.account = CloudSdkAesCryptUtil.advertEncrypt("ADVERT_AES_KEY__", "ADVERT_AES_IV___", userInfo.getAccount());
        request.startNumber = -1L;
        request.advertPos = type;
        request.channel = SharePreferencesUtil.getString("channel", "");
        request.version = SharePreferencesUtil.getString("mcs_VersionCode", "");
        request.areaCode = userInfo.getAreaCode();
        request.provCode = userInfo.getProvCode();
        // The path is appended as is, for example the base URL followed by /mcmm/api/v2/IAdvert
        // for requestAdvert.
        String url = CloudSdkBaseUrlConfig.ADVERT_SERVERL + advertInterfacePath;
        String requestXml = XmlUtil.Object2XmlString(request);
        // The reply arrives asynchronously through the OkHttp Callback, so this method returns
        // before either callback method has run.
        CloudSdkBaseNetWork.getInstance().requestXml("", url, requestXml, paramsMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // On a transport failure the cache for this position is cleared before onFailed,
                // so a later getAdvertFor read returns null; with a null callback the cache is
                // left untouched.
                if (callback != null) {
                    saveAdvert(type, null);
                    callback.onFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body leaves rsp null, and the check below then treats the request as
                // failed.
                ResponseBody body = response.body();
                McsGetAdvertRsp rsp = null;
                if (body != null) {
                    // body.string() reads the whole reply into memory at once before it is mapped
                    // to McsGetAdvertRsp.
                    rsp = XmlUtil.xml2Object(body.string(), McsGetAdvertRsp.class);
                }
                // Success needs both a parsed reply and resultCode 0; a reply with resultCode 1,
                // for example, takes the else branch, clears the position's cache and calls
                // onFailed.
                if (rsp != null && rsp.resultCode == 0) {
                    Logger.i(LOG_TAG, "获取广告、卡片或首页功能卡成功");
                    if (callback != null) {
                        // The cache is written before onSuccess, so the callback can already read
                        // the reply back through the matching getAdvertFor method.
                        saveAdvert(type, rsp);
                        callback.onSuccess(rsp);
                    }
                } else {
                    Logger.i(LOG_TAG, "获取广告、卡片或首页功能卡失败");
                    if (callback != null) {
                        saveAdvert(type, null);
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * Uses the v2 path and serves the function-card, open-cloud card, main-activity, mini-program
     * and main-banner requests.
     */
    private void requestAdvert(String type, AdvertCallback callback) {
        queryAdvert(type, callback, "/mcmm/api/v2/IAdvert");
    }

    /**
     * A null rsp removes the stored entry. Codes with no branch here, such as 5003, 5007 and 5009,
     * fall through without any effect.
     */
    private void saveAdvert(String type, McsGetAdvertRsp rsp) {
        if (TYPE_ADVERT_FOR_FUNCTION_CARD.equals(type)) {
            saveAdvertForCard(rsp);
        } else if (TYPE_ADVERT_FOR_FUNCTION_CARD_OPEN_CLOUD.equals(type)) {
            saveAdvertForCardOpenCloud(rsp);
        } else if (TYPE_ADVERT_FOR_MAIN_ACTIVITY.equals(type)) {
            saveAdvertForMainActivity(rsp);
        } else if (TYPE_ADVERT_FOR_SDK_EXPOSED_MINI_PROGRAM.equals(type)) {
            saveAdvertForSdkExposedMiniProgram(rsp);
        }
    }

    /**
     * Each cached position has its own preferences key; the stored value is the whole reply
     * serialized to XML.
     */
    private static final String KEY_SAVE_ADVERT_FOR_CARD = "key_save_advert_for_card";                                              // 请求首页功能卡片等区域的广告, sp中存放对象的键
    private static final String KEY_SAVE_ADVERT_FOR_CARD_OPEN_CLOUD = "key_save_advert_for_card_open_cloud";                        // 请求开启云空间区域的广告, sp中存放对象的键
    private static final String KEY_SAVE_ADVERT_FOR_MAIN_ACTIVITY = "key_save_advert_for_main_activity";                            // 请求首页自定义卡片等区域的广告, sp中存放对象的键
    private static final String KEY_SAVE_ADVERT_FOR_SDK_EXPOSED_MINI_PROGRAM = "key_save_advert_for_sdk_exposed_mini_program";      // 请求CloudSdk页面小程序广告, sp中存放对象的键

    /**
     * Returns null when the key is absent or holds an empty string, and otherwise parses the
     * stored XML back into a reply; the three readers below follow the same pattern.
     */
    public McsGetAdvertRsp getAdvertForCard() {
        String xml = SharePreferencesUtil.getString(KEY_SAVE_ADVERT_FOR_CARD, "");
        return TextUtils.isEmpty(xml) ? null : XmlUtil.xml2Object(xml, McsGetAdvertRsp.class);
    }

    public McsGetAdvertRsp getAdvertForCardOpenCloud() {
        String xml = SharePreferencesUtil.getString(KEY_SAVE_ADVERT_FOR_CARD_OPEN_CLOUD, "");
        return TextUtils.isEmpty(xml) ? null : XmlUtil.xml2Object(xml, McsGetAdvertRsp.class);
    }

    public McsGetAdvertRsp getAdvertForMainActivity() {
        String xml = SharePreferencesUtil.getString(KEY_SAVE_ADVERT_FOR_MAIN_ACTIVITY, "");
        return TextUtils.isEmpty(xml) ? null : XmlUtil.xml2Object(xml, McsGetAdvertRsp.class);
    }

    public McsGetAdvertRsp getAdvertForSdkExposedMiniProgram() {
        String xml = SharePreferencesUtil.getString(KEY_SAVE_ADVERT_FOR_SDK_EXPOSED_MINI_PROGRAM, "");
        return TextUtils.isEmpty(xml) ? null : XmlUtil.xml2Object(xml, McsGetAdvertRsp.class);
    }

    /**
     * Requested through getAdverts with code 5007; the reply only reaches the callback and is
     * never cached.
     */
    public void getAlbumAdvert(AdvertCallback callback) {
        getAdverts(TYPE_ALBUM_BANNER, callback);
    }

    public void getCardAdvert(AdvertCallback callback) {
        getAdverts(TYPE_ADVERT_FOR_SDK_CARD, callback);
    }

    /**
     * With a non-null callback, a successful 5011 reply ends up under KEY_SAVE_ADVERT_FOR_CARD and
     * a failed one removes that key.
     */
    public void requestAdvertForCard(AdvertCallback callback) {
        requestAdvert(TYPE_ADVERT_FOR_FUNCTION_CARD, callback);
    }

    public void requestAdvertForCardOpenCloud(AdvertCallback callback) {
        requestAdvert(TYPE_ADVERT_FOR_FUNCTION_CARD_OPEN_CLOUD, callback);
    }

    public void requestAdvertForMainActivity(AdvertCallback callback) {
        requestAdvert(TYPE_ADVERT_FOR_MAIN_ACTIVITY, callback);
    }

    public void requestAdvertForSdkExposedMiniProgram(AdvertCallback callback) {
        requestAdvert(TYPE_ADVERT_FOR_SDK_EXPOSED_MINI_PROGRAM, callback);
    }

    /**
     * Code 5003 has no cache branch, so this reply is only handed to the callback.
     */
    public void requestBannerForMainActivity(AdvertCallback callback) {
        requestAdvert(TYPE_BANNER_FOR_MAIN_ACTIVITY, callback);
    }

    /**
     * Public, so callers can set or clear the cache directly. A null rsp removes the key rather
     * than storing an empty value, which keeps getAdvertForCard returning null. The three save
     * methods below follow the same rule.
     */
    public void saveAdvertForCard(McsGetAdvertRsp rsp) {
        if (rsp == null) {
            SharePreferencesUtil.remove(KEY_SAVE_ADVERT_FOR_CARD);
            return;
        }
        String xml = XmlUtil.Object2XmlString(rsp);
        SharePreferencesUtil.putString(KEY_SAVE_ADVERT_FOR_CARD, xml);
    }

    public void saveAdvertForCardOpenCloud(McsGetAdvertRsp rsp) {
        if (rsp == null) {
            SharePreferencesUtil.remove(KEY_SAVE_ADVERT_FOR_CARD_OPEN_CLOUD);
            return;
        }
        String xml = XmlUtil.Object2XmlString(rsp);
        SharePreferencesUtil.putString(KEY_SAVE_ADVERT_FOR_CARD_OPEN_CLOUD, xml);
    }

    public void saveAdvertForMainActivity(McsGetAdvertRsp rsp) {
        if (rsp == null) {
            SharePreferencesUtil.remove(KEY_SAVE_ADVERT_FOR_MAIN_ACTIVITY);
            return;
        }
        String xml = XmlUtil.Object2XmlString(rsp);
        SharePreferencesUtil.putString(KEY_SAVE_ADVERT_FOR_MAIN_ACTIVITY, xml);
    }

    public void saveAdvertForSdkExposedMiniProgram(McsGetAdvertRsp rsp) {
        if (rsp == null) {
            SharePreferencesUtil.remove(KEY_SAVE_ADVERT_FOR_SDK_EXPOSED_MINI_PROGRAM);
            return;
        }
        String xml = XmlUtil.Object2XmlString(rsp);
        SharePreferencesUtil.putString(KEY_SAVE_ADVERT_FOR_SDK_EXPOSED_MINI_PROGRAM, xml);
    }
}
