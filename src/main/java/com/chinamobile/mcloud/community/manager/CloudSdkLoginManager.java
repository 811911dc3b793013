/*
 * Handles sign-in for the cloud SDK. It keeps login settings in shared preferences, sends the
 * third-party login request, and applies the server's reply to the account store and to the static
 * URLs in CloudSdkBaseUrlConfig. The public login methods first wipe the previous user state, keep
 * the caller's CloudSdkLoginCallback in one shared field, and hand off to pdsDoLogin. pdsDoLogin
 * posts a JSON request, decrypts the data of a successful reply and passes it to savePDSLoginInfo.
 * Results reach the caller only through doLoginSuccess and doLoginFailed, which read the callback
 * field when the reply arrives. Other helpers fetch verification codes over XML, and a parallel
 * XML login path (doLogin) decrypts its reply with a key built from the request's own fields.
 */
package com.chinamobile.mcloud.community.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.pdsthirdlogin.ExtInfo;
import com.chinamobile.mcloud.sdk.base.data.pdsthirdlogin.PDSAfterDecryptionMcsThirdLoginRsp;
import com.chinamobile.mcloud.sdk.base.data.pdsthirdlogin.PDSBeforeDecryptionMcsThirdLoginRsp;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginData;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetDyncPasswdReq;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetDyncPasswdRsp;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetPuzzleVerifyCodeReq;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetPuzzleVerifyCodeRsp;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsServiceInfo;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsThirdLoginReq;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsThirdLoginRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkPuzzleCodeCallback;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.AesUtil;
import com.chinamobile.mcloud.sdk.base.util.Base64Util;
import com.chinamobile.mcloud.sdk.base.util.CipherUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkThreadUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.NumberUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CloudSdkLoginManager {

    private final String TAG = getClass().getSimpleName();
    /**
     * Lazily created single instance, so the callback field and the login flow are shared by every
     * caller in the process.
     */
    private static CloudSdkLoginManager instance;

    private CloudSdkLoginManager() {
    }

    /**
     * Synchronized so that two threads calling first at the same moment cannot each create an
     * instance and end up with different callback fields.
     */
    public static synchronized CloudSdkLoginManager getInstance() {
        if (null == instance) {
            instance = new CloudSdkLoginManager();
        }
        return instance;
    }

    /**
     * Holds only the most recent callback. Each login overwrites it, and reply handlers read it
     * when the reply arrives, so a slow reply to an earlier login reports to the newest caller's
     * callback.
     */
    private CloudSdkLoginCallback mCallback;

    public void setLoginStateCallback(CloudSdkLoginCallback callback) {
        this.mCallback = callback;
    }

    public CloudSdkLoginCallback getLoginStateCallback() {
        return mCallback;
    }

    // ====================================
    // 保存登录配置
    // ====================================
    public void saveLoginInfo(McsLoginInfo loginInfo) {
        // A null argument is ignored and nothing is written. The channel and version are also
        // copied into static Constant fields so that later requests can read them without going to
        // preferences.
        if (null != loginInfo) {
            // 存储sdk登录所需要的配置
            Constant.xhuaweichannedSrc = loginInfo.getChannel();
            Constant.xVersionCode = loginInfo.getVersionCode();
            SharePreferencesUtil.putString("channel", loginInfo.getChannel());
            // The SDK channel is stored Base64-encoded, so any reader of "sdk_channel" must decode
            // it first.
            SharePreferencesUtil.putString("sdk_channel", Base64Util.encodeToString(loginInfo.getSdk_channel()));
            SharePreferencesUtil.putString("mcs_VersionCode", loginInfo.getVersionCode());
            SharePreferencesUtil.putString("mcs_wechat_app_id", loginInfo.getWeChatAppId());

            // Merges with the copy saved earlier, so fields the new info leaves null keep their
            // old stored values instead of being wiped.
            McsLoginInfo mergeLoginInfo = mergeLoginInfo(loginInfo, getLoginInfo());
            SharePreferencesUtil.putObject("key_save_sdk_login_info", mergeLoginInfo);
        }
    }

    /**
     * Returns an empty string when no login has stored an app id yet.
     */
    public String getWeChatAppId() {
        return SharePreferencesUtil.getString("mcs_wechat_app_id", "");
    }

    /**
     * 第一个参数 新的
     * 第二个参数 老的
     */
    public McsLoginInfo mergeLoginInfo(McsLoginInfo loginInfo, McsLoginInfo oldLoginInfo) {
        // Returns the non-null argument when only one is given, and null when both are null. When
        // both exist, oldLoginInfo is changed in place and returned, and each listed field takes
        // the new value only if that value is non-null. Fields not listed here, such as passid,
        // ssoToken, pintype and the WeChat app id, always keep the old object's values. For
        // example, if the new info has versionCode set and cpid null, the result has the new
        // versionCode and the old cpid.
        if (oldLoginInfo == null && loginInfo == null) {
            return null;
        }
        if (oldLoginInfo == null) {
            return loginInfo;
        }
        if (loginInfo == null) {
            return oldLoginInfo;
        }

        oldLoginInfo.setVersionCode(loginInfo.getVersionCode() == null ? oldLoginInfo.getVersionCode() : loginInfo.getVersionCode());
        oldLoginInfo.setClientType(loginInfo.getClientType() == null ? oldLoginInfo.getClientType() : loginInfo.getClientType());
        oldLoginInfo.setCpid(loginInfo.getCpid() == null ? oldLoginInfo.getCpid() : loginInfo.getCpid());
        oldLoginInfo.setChannel(loginInfo.getChannel() == null ? oldLoginInfo.getChannel() : loginInfo.getChannel());
        oldLoginInfo.setSsoKey(loginInfo.getSsoKey() == null ? oldLoginInfo.getSsoKey() : loginInfo.getSsoKey());
        oldLoginInfo.setSdk_channel(loginInfo.getSdk_channel() == null ? oldLoginInfo.getSdk_channel() : loginInfo.getSdk_channel());
        oldLoginInfo.setCloudModuleTypes(loginInfo.getCloudModuleTypes() == null ? oldLoginInfo.getCloudModuleTypes() : loginInfo.getCloudModuleTypes());

        oldLoginInfo.setMemberLinkUrl(loginInfo.getMemberLinkUrl() == null ? oldLoginInfo.getMemberLinkUrl() : loginInfo.getMemberLinkUrl());
        oldLoginInfo.setExtInfos(loginInfo.getExtInfos() == null ? oldLoginInfo.getExtInfos() : loginInfo.getExtInfos());

        return oldLoginInfo;
    }

    // 登录前的验证码
    public void requestVerifyCode(McsGetDyncPasswdReq req, final CloudSdkVerifyCodeCallback callback) {
        // Posts the request as XML to the AAS endpoint and builds the header from the account and
        // token of the currently stored user. This means it uses whatever user info is present at
        // call time, possibly none, before login.
        String url = CloudSdkBaseUrlConfig.BASE_URL_AAS + "/tellin/getDyncPasswd.do";
        String reqXml = XmlUtil.Object2XmlString(req);
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CloudSdkBaseNetWork.getInstance().requestXml("", url, reqXml,
                NetworkUtil.constructXMLHeaderNoDeviceInfoAndUserAgent(userInfo.getAccount(), userInfo.getToken()),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed(null);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read fully into a string here, so it can be consumed only
                        // once. A missing body leaves rsp null, and that ends in onFailed.
                        ResponseBody body = response.body();
                        McsGetDyncPasswdRsp rsp = null;
                        if (body != null) {
                            rsp = XmlUtil.xml2Object(body.string(), McsGetDyncPasswdRsp.class);
                        }

                        // Success means the reply parsed and its result is exactly "0". Every
                        // other case, including an unparseable body, falls through to onFailed
                        // with whatever rsp was parsed, possibly null.
                        if (rsp != null && "0".equals(rsp.result)) {
                            if (callback != null) {
                                callback.onSuccess(rsp);
                                return;
                            }
                        }

                        // A network failure reports null, while a server-side failure reports the
                        // parsed response, so the callback can tell the two apart by checking for
                        // null.
                        if (callback != null) {
                            callback.onFailed(rsp);
                        }
                    }
                });
    }

    public void requestPuzzleVerifyCode(McsGetPuzzleVerifyCodeReq req, final CloudSdkPuzzleCodeCallback callback) {
        // Same flow as requestVerifyCode against the puzzle-code endpoint, except that the header
        // is built with constructXMLHeaderWithID. A null callback makes both outcomes silent.
        String url = CloudSdkBaseUrlConfig.BASE_URL_AAS + "/tellin/verfycode.do";
        String reqXml = XmlUtil.Object2XmlString(req);
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CloudSdkBaseNetWork.getInstance().requestXml("", url, reqXml,
                NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken()),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.getPuzzleCodeFailed(null);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();
                        McsGetPuzzleVerifyCodeRsp rsp = null;
                        if (body != null) {
                            rsp = XmlUtil.xml2Object(body.string(), McsGetPuzzleVerifyCodeRsp.class);
                        }

                        // Only result "0" counts as success. A null rsp means the body was missing
                        // or did not parse, and it goes to getPuzzleCodeFailed the same way as a
                        // network error.
                        if (rsp != null && "0".equals(rsp.result)) {
                            if (callback != null) {
                                callback.getPuzzleCodeSuccess(rsp);
                                return;
                            }
                        }

                        if (callback != null) {
                            callback.getPuzzleCodeFailed(rsp);
                        }
                    }
                });
    }

    // 登录UI的自动登录
    public void login(Activity activity, McsLoginInfo loginInfo, final CloudSdkLoginCallback callback) {
        // The order matters. Clearing first drops the previous user and resets the server URLs.
        // Saving next merges the new settings into stored preferences, which the
        // account-and-password login later reads back. The callback is set before pdsDoLogin so
        // that its onLogin and result calls reach this caller.
        clearLoginInfo();// 去除之前的登录相关信息，使用新的
        saveLoginInfo(loginInfo);
        this.mCallback = callback;
        pdsDoLogin(activity, loginInfo);
    }

    // 登录
    public void login(final String account, final String password, final CloudSdkLoginCallback callback) {
        // Unlike the Activity overload, this saves no new settings. pdsDoLogin(account, password)
        // relies on login info stored by an earlier saveLoginInfo and fails with code 7 if there
        // is none.
        clearLoginInfo();// 去除之前的登录相关信息，使用新的
        this.mCallback = callback;
        pdsDoLogin(account, password);
    }

    // 退出登录
    public void loginOut() {
        // Clears the user's cache and user info, signs out the SDK modules and closes the SDK's
        // activities. It leaves the stored login settings and the transfer and image caches, which
        // clearCache handles, in place.
        CloudSdkAccountManager.getUserInfo().clearCache();
        CloudSdkAccountManager.getUserInfo().clearUserInfo();
        CloudSdkApplication.getInstance().signOutModule();
        CloudSdkLifeCycleManager.getInstance().clearAllSdkActivity();
    }

    public void clearCache() {
        // Does nothing when the application has no global context yet. The memory cache is cleared
        // on the calling thread, so this should be called from the main thread.
        Context globalContext = CloudSdkApplication.getInstance().getGlobalContext();
        if (globalContext != null) {
            TransferUtil.clearTransferCache(globalContext);
            Glide.get(globalContext).clearMemory();
            // Glide clears its disk cache only off the main thread
            new Thread(() -> Glide.get(globalContext).clearDiskCache()).start();
        }
    }

    /**
     * onLogin fires just before the network request is sent, and each attempt that gets past
     * validation then ends in exactly one onLoginSuccess or onLoginFailed call.
     */
    public interface CloudSdkLoginCallback {
        void onLogin();

        void onLoginSuccess();

        /**
         * errorCode is either one of the local CODE_ constants or the server's own code passed
         * through. errorMessage is never null because doLoginFailed replaces null with an empty
         * string.
         */
        void onLoginFailed(int errorCode, String errorMessage);

        void onLoginInvalid();
    }

    /**
     * onFailed receives null after a network error and the parsed response, possibly null, after a
     * server-side failure.
     */
    public interface CloudSdkVerifyCodeCallback {
        void onSuccess(McsGetDyncPasswdRsp rsp);

        void onFailed(McsGetDyncPasswdRsp rsp);
    }

    public void initLoginData(McsLoginData loginData) {
        // Lets an app that already holds a token skip the network login. Without both token and
        // account it logs and returns, changing nothing.
        if (loginData == null || TextUtils.isEmpty(loginData.getToken()) || TextUtils.isEmpty(loginData.getAccount())) {
            Logger.e(TAG, "token或account必要字段不能为空");
            return;
        }
        Logger.e(TAG, "initLoginData(...)初始化数据成功");

        // Only channel and version code are set here. Because saveLoginInfo merges, every other
        // stored login field survives from the earlier saved info.
        McsLoginInfo loginInfo = new McsLoginInfo();
        loginInfo.setChannel(loginData.getChannel());
        loginInfo.setVersionCode(loginData.getVersionCode());
        saveLoginInfo(loginInfo);

        // A response object is filled in by hand so that the same account-saving path as a real
        // login response can be reused. Its serverinfo is not set here, so the server URLs are
        // left as they are unless the class gives it a default.
        McsThirdLoginRsp thirdLoginRsp = new McsThirdLoginRsp();
        thirdLoginRsp.account = loginData.getAccount();
        thirdLoginRsp.userid=loginData.getUserId();
        thirdLoginRsp.token = loginData.getToken();
        thirdLoginRsp.areaCode = loginData.getAreaCode();
        thirdLoginRsp.provCode = loginData.getProvCode();

        saveLoginInfo(thirdLoginRsp);
    }

    /**
     * Unlike the two-argument overload, an empty ISBO or charge URL keeps the current static value
     * instead of falling back to the base default.
     */
    private void saveLoginInfo(McsThirdLoginRsp rsp) {
        CloudSdkAccountManager.saveUserInfo(rsp);
        McsServiceInfo serviceInfo = rsp.serverinfo;
        if (serviceInfo != null) {
            CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER = TextUtils.isEmpty(serviceInfo.isboUrl) ? CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER : rsp.serverinfo.isboUrl;
            CloudSdkBaseUrlConfig.VSBO_SERVERL = TextUtils.isEmpty(rsp.serverinfo.chargeUrl) ? CloudSdkBaseUrlConfig.VSBO_SERVERL : rsp.serverinfo.chargeUrl;
        }
    }

    public boolean isCorrectHttpsIp(String baseURL) {
        if (baseURL.contains(":")) {
            int portIndex = baseURL.lastIndexOf(":");
            baseURL = baseURL.substring(8, portIndex > 8 ? portIndex : baseURL.length());
        }
        String IPADDRESS_PATTERN = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
        // The pattern requires exactly four dot-separated groups of one to three digits, so
        // hostnames, IPv6 and partial addresses all return false.
        boolean isCorrect = baseURL.matches(IPADDRESS_PATTERN);
        if (isCorrect) {
            // The regex allows values up to 999, so each group is range-checked. For example, a
            // first group of 999 matches the pattern but fails the check against 255. Because the
            // regex allows only digits, parseInt cannot fail here.
            String[] split = baseURL.split("\\.");
            for (int i = 0; i < split.length; i++) {
                int i1 = Integer.parseInt(split[i]);
                if (i1 < 0 || i1 > 255) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Null or empty input returns an empty string, not an empty CDATA block. Otherwise, for
     * example, "abc" becomes "<![CDATA[abc]]>". The content is not escaped, so a "]]>" inside it
     * would end the section early.
     */
    public static String addCDATA(String responseContent) {
        if (TextUtils.isEmpty(responseContent)) {
            return "";
        }
        return String.format("<![CDATA[%1$s]]>", responseContent);
    }

    /**
     * Defaults to "000" when no channel has been saved.
     */
    public String getChannel() {
        return SharePreferencesUtil.getString("channel", "000");
    }

    /**
     * Returns null when nothing was saved, and the account-and-password login checks for that.
     */
    public McsLoginInfo getLoginInfo() {
        return SharePreferencesUtil.getObject("key_save_sdk_login_info", McsLoginInfo.class);
    }

    // 清除登录配置
    private void clearLoginInfo() {
        // Resets the ISBO and VSBO servers to their base defaults so that URLs set by the previous
        // user's response do not carry over. Other URLs changed by savePDSLoginInfo are not reset
        // here.
        CloudSdkAccountManager.clearUserInfo();
        CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER = CloudSdkBaseUrlConfig.BASE_URL_ISBO;
        CloudSdkBaseUrlConfig.VSBO_SERVERL = CloudSdkBaseUrlConfig.BASE_URL_VSBO;
        clearTime();
    }

    /**
     * These flags are set by failures with codes 9430 and 200050432. Removing them before each
     * attempt keeps a stale flag from an earlier failure out of the new attempt.
     */
    private void clearLoginError() {
        SharePreferencesUtil.remove("cloud_sdk_login_unregister");
        SharePreferencesUtil.remove("cloud_sdk_service_closed");
    }

    /**
     * Local validation and transport codes. Server error codes are passed through unchanged, so
     * callers tell the two apart by value.
     */
    private static final int CODE_USERNAME_EMPTY = 1;
    private static final int CODE_PASSWORD_EMPTY = 2;
    private static final int CODE_INTERNET_FAILED = 3;
    private static final int CODE_RESPONSE_ERROR = 4;
    private static final int CODE_PARSE_FAILED = 5;
    private static final int CODE_REGISTER_FAILED = 6;
    private static final int CODE_LOGIN_INFO_FAILED = 7;

    /**
     * Negative so that it stands apart from the small positive local codes. Only the channel check
     * in doLogin reports it.
     */
    private static final int CODE_CHANNEL_NULL = -111;

    /**
     * The callback is told first, then follow-up requests for card benefits and mini programs are
     * started. These requests run even when no callback is registered.
     */
    private void doLoginSuccess() {
        if (null != mCallback) {
            mCallback.onLoginSuccess();
        }
        CloudSdkCardManager.getInstance().requestISBOQueryAvailableBenefit();
        CloudSdkMiniProgramManager.getInstance().requestAndProcessExposedMiniProgram();
    }

    /**
     * Without a callback the failure is dropped silently, and no log is written here.
     */
    private void doLoginFailed(int errorCode, String errorMessage) {
        if (null != mCallback) {
            if (errorMessage == null) {
                errorMessage = "";
            }
            mCallback.onLoginFailed(errorCode, errorMessage);
        }
    }

    /**
     * The passid is required only for pin type 9, while the SSO token, sent as the password, is
     * always required. Validation failures report through the callback before onLogin is ever
     * called.
     */
    private void pdsDoLogin(Activity activity, McsLoginInfo loginInfo) {
        final String account = loginInfo.getPassid();
        final String password = loginInfo.getSsoToken();
        if (loginInfo.getPintype()==9&&TextUtils.isEmpty(account)) {
            doLoginFailed(CODE_USERNAME_EMPTY, "登录账号不能为空");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            doLoginFailed(CODE_PASSWORD_EMPTY, "登录密码不能为空");
            return;
        }
        clearLoginError();

        McsThirdLoginReq req = new McsThirdLoginReq();
        req.msisdn = account;
        // The request carries the SSO token twice, once raw as dycpwd and once digested as
        // secinfo.
        req.secinfo = SystemUtil.computeDigest(password);
        req.version = loginInfo.getVersionCode();
        req.clienttype = loginInfo.getClientType();
        req.cpid = loginInfo.getCpid();
        req.dycpwd = password;
        req.pintype = String.valueOf(loginInfo.getPintype());
        req.loginMode = "0";

        // The ExtInfo object belonging to loginInfo is reused and changed, so setting
        // ifOpenAccount to "0" also writes into the caller's loginInfo. The account-and-password
        // path sets "1" instead.
        ExtInfo extInfos=null;
        if (loginInfo.getExtInfos()!=null) {
            extInfos=loginInfo.getExtInfos();
        } else {
            extInfos=new ExtInfo();
        }

        extInfos.setIfOpenAccount("0");
        req.setExtInfo(extInfos);
        req.clientkey_decrypt = loginInfo.getSsoKey();

        String reqJson = JsonUtil.object2JsonString(req);

        final String url = CloudSdkBaseUrlConfig.PDS_BASE_URL_AAS + "/user/thirdlogin";

        // onLogin is called before the request is queued, so the caller sees it even if the
        // request fails at once.
        if (null != mCallback) {
            mCallback.onLogin();
        }

        Logger.e("===登录===", "请求登录...");
        // No extra headers are passed here, unlike the account-and-password path, which sends
        // constructPDSJsonHeader(null).
        CloudSdkBaseNetWork.getInstance().requestJson("", url, reqJson, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Logger.e("===登录===", "请求登录失败...");
                doLoginFailed(CODE_INTERNET_FAILED, "通信失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.e("===登录===", "请求登录成功...");
                ResponseBody body = response.body();
                if (body == null) {
                    Logger.e("===登录===", "请求登录body == null");
                    doLoginFailed(CODE_RESPONSE_ERROR, "返回数据错误");
                    return;
                }
                String resXml = body.string();

                // The body is JSON despite the variable name. A parse failure becomes code 5, the
                // same code as a decryption or inner-parse failure.
                PDSBeforeDecryptionMcsThirdLoginRsp beforeRsp = JsonUtil.parseJsonObject(resXml, PDSBeforeDecryptionMcsThirdLoginRsp.class);

                if (beforeRsp == null) {
                    doLoginFailed(CODE_PARSE_FAILED, "登录返回数据解析失败");
                    return;
                }

                // Only the exact string "0000" counts as success. The useful payload is the
                // encrypted data field, and the outer object holds just the code, message and
                // ciphertext.
                if ("0000".equals(beforeRsp.getCode())) {
                    // 解密
                    String decryption = beforeRsp.getData();
                    String data = "";

                    // Decrypts with a fixed key held in this class. An empty result is treated as
                    // a parse failure, not as a server error.
                    data = AesUtil.decrypt(decryption, "AES_KEY_PLACEHOLDER");

                    if (TextUtils.isEmpty(data)) {
                        doLoginFailed(CODE_PARSE_FAILED, "登录返回数据解析失败");
                        return;
                    }

                    PDSAfterDecryptionMcsThirdLoginRsp rsp = JsonUtil.parseJsonObject(data, PDSAfterDecryptionMcsThirdLoginRsp.class);

                    if (rsp == null) {
                      doLoginFailed(CODE_PARSE_FAILED, "登录返回数据解析失败");
                      return;
                    }
                    Logger.e("===登录===", "存储登录数据");
                    // The login is saved before success is reported, so when onLoginSuccess runs
                    // the account and server URLs are already in place for the follow-up requests.
                    savePDSLoginInfo(rsp, loginInfo);
                    doLoginSuccess();
                } else {

                    // Flags and dialogs are produced only when the caller asked for the unregister
                    // dialog. Otherwise these codes reach the callback like any other failure.
                    if (loginInfo.isShowUnRegisterDialog()) {
                        // The code is a string, so it is parsed as a number for comparison. Code
                        // 9430 sets the unregister flag and 200050432 sets the service-closed
                        // flag. Each dialog is posted to the main thread because it touches UI,
                        // and it uses the Activity captured from the login call.
                        if (NumberUtil.parseLong(beforeRsp.getCode()) == 9430) {
                            SharePreferencesUtil.putBoolean("cloud_sdk_login_unregister", true);
                            CloudSdkThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    CloudSdkDialogUtil.showUnRegisterDialog(activity);
                                }
                            });
                        } else if (NumberUtil.parseLong(beforeRsp.getCode()) == 200050432) {
                            SharePreferencesUtil.putBoolean("cloud_sdk_service_closed", true);
                            CloudSdkThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    CloudSdkDialogUtil.showCloseServiceDialog(activity);
                                }
                            });
                        }
                    }

                    // The server's code is reported as an int, with -1 when it cannot be parsed.
                    // The message may be null, and doLoginFailed turns that into an empty string.
                    doLoginFailed(NumberUtil.parseInt(beforeRsp.getCode(), -1), beforeRsp.getMessage());
                }
            }
        });
    }

    /**
     * Verification-code login. The password argument is the code, which is why the empty-password
     * message refers to a verification code.
     */
    private void pdsDoLogin(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            doLoginFailed(CODE_USERNAME_EMPTY, "登录账号不能为空");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            doLoginFailed(CODE_PASSWORD_EMPTY, "验证码不能为空");
            return;
        }

        // The version, client type, cpid, SSO key and ExtInfo all come from the login info saved
        // earlier, so a prior saveLoginInfo or Activity login is required.
        McsLoginInfo loginInfo = getLoginInfo();
        if (null == loginInfo) {
            doLoginFailed(CODE_LOGIN_INFO_FAILED, "登录参数信息不完整");
            return;
        }

        clearLoginError();

        McsThirdLoginReq req = new McsThirdLoginReq();
        req.msisdn = account;
        req.dycpwd = password;
        req.secinfo = SystemUtil.computeDigest(password);
        // version
        req.version = loginInfo.getVersionCode();
        req.clienttype = loginInfo.getClientType();
        req.cpid = loginInfo.getCpid();
        // 若为8 则密码表示，验证码登录
        req.pintype = "8";
        req.loginMode = "0";
        req.clientkey_decrypt = loginInfo.getSsoKey();


        ExtInfo extInfos=null;
        if (loginInfo.getExtInfos()!=null) {
            extInfos=loginInfo.getExtInfos();
        } else {
            extInfos=new ExtInfo();
        }

        // Setting ifOpenAccount to "1" changes the ExtInfo held by the stored login object fetched
        // above. The stored preferences are not rewritten here.
        extInfos.setIfOpenAccount("1");
        req.setExtInfo(extInfos);
        req.clientkey_decrypt = loginInfo.getSsoKey();

        String reqJson = JsonUtil.object2JsonString(req);

        final String url = CloudSdkBaseUrlConfig.PDS_BASE_URL_AAS + "/user/thirdlogin";

        if (null != mCallback) {
            mCallback.onLogin();
        }

        Logger.e("===登录===", "请求登录...");
        // Same endpoint and reply handling as the Activity path, but with a PDS JSON header.
        CloudSdkBaseNetWork.getInstance().requestJson("", url, reqJson,
                NetworkUtil.constructPDSJsonHeader(null), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Logger.e("===登录===", "请求登录失败...");
                doLoginFailed(CODE_INTERNET_FAILED, "通信失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.e("===登录===", "请求登录成功...");
                ResponseBody body = response.body();
                if (body == null) {
                    Logger.e("===登录===", "请求登录body == null");
                    doLoginFailed(CODE_RESPONSE_ERROR, "返回数据错误");
                    return;
                }
                String resXml = body.string();

                PDSBeforeDecryptionMcsThirdLoginRsp beforeRsp = JsonUtil.parseJsonObject(resXml, PDSBeforeDecryptionMcsThirdLoginRsp.class);

                if (beforeRsp == null) {
                    doLoginFailed(CODE_PARSE_FAILED, "登录返回数据解析失败");
                    return;
                }

                // On success the data is decrypted and saved just as in the Activity path. On
                // failure no flags are set and no dialog is shown, whatever the code.
                if ("0000".equals(beforeRsp.getCode())) {
                    // 解密
                    String decryption = beforeRsp.getData();
                    String data = "";

                    data = AesUtil.decrypt(decryption, "AES_KEY_PLACEHOLDER");

                    if (TextUtils.isEmpty(data)) {
                        doLoginFailed(CODE_PARSE_FAILED, "登录返回数据解析失败");
                        return;
                    }

                    PDSAfterDecryptionMcsThirdLoginRsp rsp = JsonUtil.parseJsonObject(data, PDSAfterDecryptionMcsThirdLoginRsp.class);

                    if (rsp == null) {
                        doLoginFailed(CODE_PARSE_FAILED, "登录返回数据解析失败");
                        return;
                    }
                    Logger.e("===登录===", "存储登录数据");
                    savePDSLoginInfo(rsp, loginInfo);
                    doLoginSuccess();
                } else {
                    doLoginFailed(NumberUtil.parseInt(beforeRsp.getCode(), -1), beforeRsp.getMessage());
                }
            }
        });
    }

    /**
     * An XML login against the /tellin/thirdlogin.do endpoint. It checks the same fields as
     * pdsDoLogin and also requires a non-empty channel, which fails with -111. It fills the
     * camel-case request fields that decodeThirdLoginXml later reads.
     */
    private void doLogin(Activity activity, McsLoginInfo loginInfo) {
        final String account = loginInfo.getPassid();
        final String password = loginInfo.getSsoToken();
        if (loginInfo.getPintype()==9&&TextUtils.isEmpty(account)) {
            doLoginFailed(CODE_USERNAME_EMPTY, "登录账号不能为空");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            doLoginFailed(CODE_PASSWORD_EMPTY, "登录密码不能为空");
            return;
        }

        if (TextUtils.isEmpty(loginInfo.getChannel())) {
            doLoginFailed(CODE_CHANNEL_NULL, "渠道号不能传空");
            return;
        }
        clearLoginError();

        McsThirdLoginReq req = new McsThirdLoginReq();
        req.msisdn = account;
        req.dycpwd = password;
        // secInfo and pinType are the fields that decodeThirdLoginXml uses to rebuild the
        // decryption key, so they must be set before the request is captured in finalReq.
        req.secInfo = SystemUtil.computeDigest(password);
        req.version = loginInfo.getVersionCode();
        req.clientType = loginInfo.getClientType();
        req.cpid = loginInfo.getCpid();
        req.pinType = String.valueOf(loginInfo.getPintype());
        req.loginMode = "0";
        req.clientkey_decrypt = loginInfo.getSsoKey();

        String reqXml = XmlUtil.Object2XmlString(req);

        final String url = CloudSdkBaseUrlConfig.BASE_URL_AAS + "/tellin/thirdlogin.do";

        if (null != mCallback) {
            mCallback.onLogin();
        }

        final McsThirdLoginReq finalReq = req;
        Logger.e("===登录===", "请求登录...");
        CloudSdkBaseNetWork.getInstance().requestXml("", url, reqXml, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Logger.e("===登录===", "请求登录失败...");
                doLoginFailed(CODE_INTERNET_FAILED, "通信失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.e("===登录===", "请求登录成功...");
                ResponseBody body = response.body();
                if (body == null) {
                    Logger.e("===登录===", "请求登录body == null");
                    doLoginFailed(CODE_RESPONSE_ERROR, "返回数据错误");
                    return;
                }

                String resXml = body.string();
                String decodedXml = resXml;
                // A body that does not start with "<root>" is taken to be encrypted and is
                // decrypted with a key built from the request.
                if (!resXml.startsWith("<root>")) {
                    // maybe encryption
                    decodedXml = decodeThirdLoginXml(resXml, finalReq);
                }
                McsThirdLoginRsp rsp = XmlUtil.xml2Object(decodedXml, McsThirdLoginRsp.class);
                // If the decrypted text does not parse, the raw body is parsed instead. A reply is
                // rejected only when both attempts fail.
                if (rsp == null) {
                    // may not be encrypted
                    rsp = XmlUtil.xml2Object(resXml, McsThirdLoginRsp.class);
                }

                if (rsp == null) {
                    doLoginFailed(CODE_PARSE_FAILED, "登录返回数据解析失败");
                } else {
                    // A resultCode of 0 means success. Unlike the PDS path, saveLoginInfo here
                    // copies the ISBO and charge URLs from the response's serverinfo, falling back
                    // to the base defaults.
                    if (rsp.resultCode == 0) {
                        Logger.e("===登录===", "存储登录数据");
                        saveLoginInfo(rsp, loginInfo);
                        doLoginSuccess();
                    } else {
                        // Same flag-and-dialog rules as pdsDoLogin, but here the codes are already
                        // numeric.
                        if (loginInfo.isShowUnRegisterDialog()) {
                            long resultCode = rsp.resultCode;
                            if (resultCode == 9430) {
                                SharePreferencesUtil.putBoolean("cloud_sdk_login_unregister", true);
                                CloudSdkThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CloudSdkDialogUtil.showUnRegisterDialog(activity);
                                    }
                                });
                            } else if (resultCode == 200050432) {
                                SharePreferencesUtil.putBoolean("cloud_sdk_service_closed", true);
                                CloudSdkThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CloudSdkDialogUtil.showCloseServiceDialog(activity);
                                    }
                                });
                            }
                        }

                        // The long result code is narrowed to int, so values beyond the int range
                        // would wrap. desc may be null.
                        doLoginFailed((int) rsp.resultCode, rsp.desc);
                    }
                }
            }
        });
    }

    /**
     * The XML counterpart of pdsDoLogin(account, password). It reads the stored login info and
     * marks the request as verification-code login.
     */
    private void doLogin(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            doLoginFailed(CODE_USERNAME_EMPTY, "登录账号不能为空");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            doLoginFailed(CODE_PASSWORD_EMPTY, "验证码不能为空");
            return;
        }

        // Fails with code 7 when no login info was saved beforehand.
        McsLoginInfo loginInfo = getLoginInfo();
        if (null == loginInfo) {
            doLoginFailed(CODE_LOGIN_INFO_FAILED, "登录参数信息不完整");
            return;
        }

        clearLoginError();

        McsThirdLoginReq req = new McsThirdLoginReq();
        req.msisdn = account;
        req.dycpwd = password;
        req.secInfo = SystemUtil.computeDigest(password);
        // version
        req.version = loginInfo.getVersionCode();
        req.clientType = loginInfo.getClientType();
        req.cpid = loginInfo.getCpid();
        // 若为8 则密码表示，验证码登录
        req.pintype = "8";
        req.loginMode = "0";
        req.clientkey_decrypt = loginInfo.getSsoKey();

        String reqXml = XmlUtil.Object2XmlString(req);

        final String url = CloudSdkBaseUrlConfig.BASE_URL_AAS + "/tellin/thirdlogin.do";

        if (null != mCallback) {
            mCallback.onLogin();
        }

        final McsThirdLoginReq finalReq = req;
        CloudSdkBaseNetWork.getInstance().requestXml("", url, reqXml, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                doLoginFailed(CODE_INTERNET_FAILED, "通信失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) {
                    doLoginFailed(CODE_RESPONSE_ERROR, "返回数据错误");
                    return;
                }

                String resXml = body.string();
                String decodedXml = resXml;
                // Same two-step parse as the Activity XML path: decrypt when the body is not plain
                // "<root>" XML, and otherwise fall back to the raw body.
                if (!resXml.startsWith("<root>")) {
                    // maybe encryption
                    decodedXml = decodeThirdLoginXml(resXml, finalReq);
                }
                McsThirdLoginRsp rsp = XmlUtil.xml2Object(decodedXml, McsThirdLoginRsp.class);
                if (rsp == null) {
                    // may not be encrypted
                    rsp = XmlUtil.xml2Object(resXml, McsThirdLoginRsp.class);
                }

                if (rsp == null) {
                    doLoginFailed(CODE_PARSE_FAILED, "登录返回数据解析失败");
                } else {
                    long resultCode = rsp.resultCode;
                    if (resultCode == 0) {
                        saveLoginInfo(rsp, loginInfo);
                        doLoginSuccess();
                    } else {
                        // Here the unregister and service-closed flags are set whatever the dialog
                        // setting, and no dialog is shown.
                        if (resultCode == 9430) {
                            SharePreferencesUtil.putBoolean("cloud_sdk_login_unregister", true);
                        } else if (resultCode == 200050432) {
                            SharePreferencesUtil.putBoolean("cloud_sdk_service_closed", true);
                        }

                        doLoginFailed((int) rsp.resultCode, rsp.desc);
                    }
                }
            }
        });
    }

    /**
     * Saves the user, stamps the login time, records the platform type and then applies per-module
     * server URLs from the router list. The loop writes both the static config and preferences, so
     * later code can use either one.
     */
    private void savePDSLoginInfo(PDSAfterDecryptionMcsThirdLoginRsp rsp, McsLoginInfo loginInfo) {
        CloudSdkAccountManager.savePDSUserInfo(rsp);
        saveDate();

        // Platforms 1 and 2 are both marked as PDS users and platform 0 is not. Any other value
        // leaves the previously stored platform and flag unchanged.
        if (rsp.getBelongsPlatform() == 1) {
            SharePreferencesUtil.putInt("mcs_user_platform", 1);
            SharePreferencesUtil.putBoolean("is_mcs_pds_user", true);
        } else if (rsp.getBelongsPlatform() == 0) {
            SharePreferencesUtil.putInt("mcs_user_platform", 0);
            SharePreferencesUtil.putBoolean("is_mcs_pds_user", false);
        } else if (rsp.getBelongsPlatform() == 2) {
            SharePreferencesUtil.putInt("mcs_user_platform", 2);
            SharePreferencesUtil.putBoolean("is_mcs_pds_user", true);
        }
        // An empty or missing router list leaves every URL as it was, including the share-group
        // and family values.
        List<PDSAfterDecryptionMcsThirdLoginRsp.RouterInfoBean> serverinfo = rsp.getRouterInfo();

        if (serverinfo != null && !serverinfo.isEmpty()) {
            for (PDSAfterDecryptionMcsThirdLoginRsp.RouterInfoBean bean : serverinfo) {
                String modName = bean.getModName();
                // Every case keeps the current URL when the response's https URL is empty. Unknown
                // module names are ignored.
                switch (modName) {
                    // 个人云
                    case "personal":
                        CloudSdkBaseUrlConfig.BASE_URL_PDS = TextUtils.isEmpty(bean.getHttpsUrl()) ? CloudSdkBaseUrlConfig.BASE_URL_PDS : bean.getHttpsUrl();
                        SharePreferencesUtil.putString("url_personal", CloudSdkBaseUrlConfig.BASE_URL_PDS);
                        break;
                    case "ose":
                        // Only the ose and aas URLs get a trailing "/" appended, so these two base
                        // URLs end with a slash while the others keep whatever the server sent.
                        CloudSdkBaseUrlConfig.BASE_URL_OSE = TextUtils.isEmpty(bean.getHttpsUrl()) ? CloudSdkBaseUrlConfig.BASE_URL_OSE : bean.getHttpsUrl() + "/";
                        SharePreferencesUtil.putString("url_ose", CloudSdkBaseUrlConfig.BASE_URL_OSE);
                        break;
                    case "aas":
                        CloudSdkBaseUrlConfig.BASE_URL_AAS = TextUtils.isEmpty(bean.getHttpsUrl()) ? CloudSdkBaseUrlConfig.BASE_URL_AAS : bean.getHttpsUrl() + "/";
                        SharePreferencesUtil.putString("url_aas", CloudSdkBaseUrlConfig.BASE_URL_AAS);
                        break;
                    case "shared":
                        CloudSdkBaseUrlConfig.PDS_BASE_URL_SHARE = TextUtils.isEmpty(bean.getHttpsUrl()) ? CloudSdkBaseUrlConfig.PDS_BASE_URL_SHARE : bean.getHttpsUrl();
                        SharePreferencesUtil.putString("url_shared", CloudSdkBaseUrlConfig.PDS_BASE_URL_SHARE);
                        break;
                    // 云相册半托管
                    case "csbo":
                        CloudSdkBaseUrlConfig.BASE_URL_CSBO = TextUtils.isEmpty(bean.getHttpsUrl()) ? CloudSdkBaseUrlConfig.BASE_URL_CSBO : bean.getHttpsUrl();
                        CloudSdkBaseUrlConfig.DSDP_CSBO_SERVER = CloudSdkBaseUrlConfig.BASE_URL_CSBO;
                        SharePreferencesUtil.putString("url_csbo", CloudSdkBaseUrlConfig.BASE_URL_CSBO);
                        break;
                    // 共享云集群
                    case "shareGroup":
                        // The share-group and family URLs go only to preferences here, falling
                        // back to the base defaults. They are applied to the static config after
                        // the loop.
                        SharePreferencesUtil.putString("url_share_group", TextUtils.isEmpty(bean.getHttpsUrl()) ? CloudSdkBaseUrlConfig.BASE_URL_ISBO : bean.getHttpsUrl());
                        break;
                    // 家庭云半托管
                    case "family":
                        SharePreferencesUtil.putString("url_family", TextUtils.isEmpty(bean.getHttpsUrl()) ? CloudSdkBaseUrlConfig.BASE_URL_PSBO : bean.getHttpsUrl());
                        break;
                    case "personal-dynamic":
                        CloudSdkBaseUrlConfig.BASE_URL_DYNAMIC = TextUtils.isEmpty(bean.getHttpsUrl()) ? CloudSdkBaseUrlConfig.BASE_URL_DYNAMIC : bean.getHttpsUrl();
                        SharePreferencesUtil.putString("personal_dynamic", CloudSdkBaseUrlConfig.BASE_URL_DYNAMIC);
                        break;
                    case "vsbo":
                        CloudSdkBaseUrlConfig.BASE_URL_VSBO = TextUtils.isEmpty(bean.getHttpsUrl()) ? CloudSdkBaseUrlConfig.BASE_URL_VSBO : bean.getHttpsUrl();
                        CloudSdkBaseUrlConfig.VSBO_SERVERL = CloudSdkBaseUrlConfig.BASE_URL_VSBO;
                        SharePreferencesUtil.putString("vsbo_serverl", CloudSdkBaseUrlConfig.BASE_URL_VSBO);
                        break;
                    default:
                        break;
                }
            }

            // Reads back from preferences, so a value stored by an earlier login still applies
            // when this response has no shareGroup entry. Both the ISBO base and its DSDP copy are
            // replaced.
            String shareGroup = SharePreferencesUtil.getString("url_share_group", "");
            if (!shareGroup.isEmpty()) { // 共享云集群
                CloudSdkBaseUrlConfig.BASE_URL_ISBO = shareGroup;
                CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER = shareGroup;
            }

            // The same read-back rule applies to the family URL, which replaces the PSBO base when
            // present.
            String family = SharePreferencesUtil.getString("url_family", "");
            if (!family.isEmpty()) { // 家庭云
                CloudSdkBaseUrlConfig.BASE_URL_PSBO = family;
            }
        }

        // The WeChat app id comes from the login request info, not the response, and it overwrites
        // whatever id was stored before.
        SharePreferencesUtil.putString("mcs_wechat_app_id", loginInfo.getWeChatAppId());
    }

    /**
     * Stores the login moment as local time formatted "yyyy-MM-dd HH:mm:ss". clearTime removes it
     * when a new login starts.
     */
    private void saveDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long downladTime = System.currentTimeMillis();
        Logger.i(TAG, "登录时间：" + downladTime);
        SharePreferencesUtil.putString("mcs_login_fist_time", simpleDateFormat.format(downladTime));
    }

    /**
     * Used by the XML paths. An empty ISBO or charge URL resets the server to its base default,
     * not to the current value.
     */
    private void saveLoginInfo(McsThirdLoginRsp rsp, McsLoginInfo loginInfo) {
        CloudSdkAccountManager.saveUserInfo(rsp);
        saveDate();
        McsServiceInfo serverinfo = rsp.serverinfo;
        if (serverinfo != null) {
            CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER = TextUtils.isEmpty(serverinfo.isboUrl) ? CloudSdkBaseUrlConfig.BASE_URL_ISBO : rsp.serverinfo.isboUrl;
            CloudSdkBaseUrlConfig.VSBO_SERVERL = TextUtils.isEmpty(rsp.serverinfo.chargeUrl) ? CloudSdkBaseUrlConfig.BASE_URL_VSBO : rsp.serverinfo.chargeUrl;
        }

        SharePreferencesUtil.putString("mcs_wechat_app_id", loginInfo.getWeChatAppId());

    }

    /**
     * Called from clearLoginInfo so that a new login attempt never shows the previous user's login
     * time.
     */
    private void clearTime() {
        Logger.i(TAG, "clearTime");
        SharePreferencesUtil.remove("mcs_login_fist_time");
    }

    /**
     * Rebuilds the decryption key from values sent in the request, so the reply can only be
     * decrypted with the same request object used to send it.
     */
    private String decodeThirdLoginXml(String resXml, McsThirdLoginReq finalReq) {
        String loginMode = finalReq.pinType;
        String secInfo = finalReq.secInfo;
        String dycPwd = finalReq.dycpwd;
        String decKey = finalReq.clientkey_decrypt;

        String pwd;
        // Pin type "9": the key source is the uppercased secInfo followed by the SSO key, hashed
        // with MD5. The comparison fails with an exception if pinType is null.
        if (loginMode.equals("9")) {
            // 为号码登录
            pwd = secInfo.toUpperCase() + decKey;
            pwd = SystemUtil.stringToMD5(pwd);
        } else {
            // 为账号、Email、uid登录
            pwd = SystemUtil.stringToMD5(dycPwd);
            // Other pin types hash the raw dynamic password, uppercase that digest, append the SSO
            // key and hash again, so the password is hashed twice.
            pwd = pwd.toUpperCase() + decKey;
            pwd = SystemUtil.stringToMD5(pwd);
        }
        // Uppercased because the cipher key must match exactly what the server built, and a
        // digest's letters could come out in lowercase.
        pwd = pwd.toUpperCase();

        // The result goes back to the caller, which tries to parse it as XML and falls back to the
        // raw body if that fails.
        return CipherUtil.decrypt(pwd, resXml);
    }
}
