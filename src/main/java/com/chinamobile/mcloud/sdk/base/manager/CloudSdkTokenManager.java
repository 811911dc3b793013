/*
 * Lazily created singleton that refreshes the login token. refreshToken posts an XML request
 * holding the current token and account to the AAS refresh path through CloudSdkBaseNetWork. When
 * a reply carries a non-empty token, it stores that token in the shared UserInfo, caches it, and
 * records the refresh time under the key that CloudSdkApplication's compareTime reads. A
 * registered onUnsnualListener is also told when that reply carries code 200050432. setInstance
 * lets another object replace the singleton.
 */
package com.chinamobile.mcloud.sdk.base.manager;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.refreshtoken.AutoTokenReq;
import com.chinamobile.mcloud.sdk.base.data.refreshtoken.AutoTokenRsp;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class CloudSdkTokenManager {

    private static final String TAG = "CloudSdkTokenManager";
    private static CloudSdkTokenManager instance;

    private CloudSdkTokenManager() {}

    /**
     * 单例模式创建TokenManager对象
     * @return TokenManager
     */
    public static synchronized CloudSdkTokenManager getInstance() {
        if (instance == null) {
            instance = new CloudSdkTokenManager();
        }
        return instance;
    }

    public static void setInstance(CloudSdkTokenManager instance) {
        CloudSdkTokenManager.instance = instance;
    }

    public void refreshToken(Context context, String uToken) {
        // A null or empty token sends no request and changes nothing.
        if (TextUtils.isEmpty(uToken)) {
            return;
        }
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        final AutoTokenReq req = new AutoTokenReq();
        req.token = uToken ;
        req.account = userInfo.getAccount() ;
        //获取请求报文内容
        StringBuilder url = new StringBuilder();
        url.append(CloudSdkBaseUrlConfig.BASE_URL_AAS).append("/tellin/authTokenRefresh.do") ;
        // The header map is built from the same account and token as the body, and the body is req
        // serialized to XML.
        Map<String, String> soapBody = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), uToken);
        String postDate = XmlUtil.Object2XmlString(req) ;
        // The request is asynchronous. okhttp runs these callbacks on a background thread, so
        // UserInfo and the listener are touched off the main thread.
        CloudSdkBaseNetWork.getInstance().requestXml("", url.toString(), postDate, soapBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only printed. The token and saved time stay unchanged, so the next
                // lifecycle switch tries again.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if(body != null){
                    String xml = body.string() ;
                    AutoTokenRsp tokenMessage = XmlUtil.xml2Object(xml, AutoTokenRsp.class);
                    if(tokenMessage != null){
                        // A reply with an empty token saves nothing and never reaches the
                        // listener, even if its code matches.
                        if (!TextUtils.isEmpty(tokenMessage.token)) {
                            userInfo.setToken(tokenMessage.token);
                            userInfo.cache();
                            //存取新的时间
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA) ;
                            String time = sdf.format(new Date().getTime()) ;
                            SharePreferencesUtil.putString("mcs_login_fist_time", time);

                            // The code is only checked once a non-empty token has been saved.
                            if (200050432 == tokenMessage.code) {
                                if(onUnsnualListener != null)
                                    onUnsnualListener.onUnusual(tokenMessage.code);
                            }
                        }
                    }
                }
            }
        });
    }

    public interface onUnsnualListener {
        void onUnusual(int code) ;
    }

    /**
     * Public field that can be set directly or through the setter. When it is null, no
     * notification is sent.
     */
    public onUnsnualListener onUnsnualListener ;

    public void setOnUnsnualListener(CloudSdkTokenManager.onUnsnualListener onUnsnualListener) {
        this.onUnsnualListener = onUnsnualListener;
    }

}
