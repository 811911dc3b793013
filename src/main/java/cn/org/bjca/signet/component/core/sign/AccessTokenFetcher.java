/*
 * Requests an access token for one user from m2/gettoken and reports it through a TokenCallback.
 * fetch fills the request from the user id, the stored key id, the current app id and the device
 * id, then sends it through ApiClient2. ApiClient2 delivers its callbacks on the main thread.
 */
package cn.org.bjca.signet.component.core.sign;

import android.content.Context;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.component.core.bean.protocols.GetTokenRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetTokenResponse;
import cn.org.bjca.signet.component.core.callback.ResponseCallback;
import cn.org.bjca.signet.component.core.callback.TokenCallback;
import cn.org.bjca.signet.component.core.storage.LocalStore;
import cn.org.bjca.signet.component.core.util.ApiClient2;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.util.DeviceInfo;

/**
 * 以本地用户与密钥标识申请 m2 接口的访问令牌
 */
class AccessTokenFetcher {

    private final Context context;
    private final String userId;
    private final TokenCallback callback;

    /**
     * Only stores its arguments; nothing is sent until fetch is called.
     */
    AccessTokenFetcher(Context context, String userId, TokenCallback callback) {
        this.context = context;
        this.userId = userId;
        this.callback = callback;
    }

    void fetch() {
        GetTokenRequest request = new GetTokenRequest();
        request.setUserId(userId);
        // The key id is the "_KEY_ID" entry for this user under the current app id, the same entry
        // activation checks to see whether the user already has keys.
        request.setKeyId(LocalStore.getInstance(context).getValue(userId, "_KEY_ID"));
        request.setAppId(CossApiCore.getInstance().getAppId());
        try {
            request.setDeviceId(DeviceInfo.getImei(context));
        } catch (PkiException e) {
            callback.onError("0x12200000", e.getMessage());
            return;
        }
        ApiClient2.request(context, "m2/gettoken", request, GetTokenResponse.class, new ResponseCallback<GetTokenResponse>() {
            @Override
            public void onSuccess(GetTokenResponse data) {
                // The server signals success with errCode "0"; any other code is passed on with
                // its message unchanged.
                if ("0".equals(data.getErrCode())) {
                    callback.onSuccess(data.getAccessToken());
                } else {
                    callback.onError(data.getErrCode(), data.getErrMsg());
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });
    }
}
