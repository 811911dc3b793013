/*
 * Runs one certificate operation described by intent extras and reports the outcome once. onCreate
 * parses the JSON data extra and either calls activate or starts re-authentication through
 * CertFlow. activate registers the device with the auth code and saves the returned policy. It
 * then re-authenticates, generates keys with the given PIN, or first asks for a PIN. Every path
 * ends in returnResult, which hands the result to the static listener and closes the page.
 */
package cn.org.bjca.signet.coss.impl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.component.core.util.SharedPrefs;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossAppPolicy;
import cn.org.bjca.signet.coss.impl.bean.protocol.RegWithAuthCodeData;
import cn.org.bjca.signet.coss.impl.bean.protocol.RegWithAuthCodeRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.RegWithAuthCodeResponse;
import cn.org.bjca.signet.coss.impl.callback.FlowCallback;
import cn.org.bjca.signet.coss.impl.callback.ResponseCallback;
import cn.org.bjca.signet.coss.impl.flow.CertFlow;
import cn.org.bjca.signet.coss.impl.store.LocalStore;
import cn.org.bjca.signet.coss.impl.util.DeviceInfo;
import cn.org.bjca.signet.coss.impl.util.HttpClient2;
import cn.org.bjca.signet.coss.impl.util.JsonUtils;
import cn.org.bjca.signet.coss.impl.util.PinDialog;

/**
 * 协同证书页面。ActiveUser：以授权码激活用户，设置 PIN 后生成密钥并申请证书（CertFlow）；本机已有该用户密钥时
 * 先以原 PIN 鉴权（CertFlow.requestAuthentication）再更新；
 * 其他操作按已有用户（msspId）重新鉴权并更新证书。结果交给 resultListener 后关闭。
 */
public class SignetCossApiActivity extends Activity {

    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_PIN = "pin";
    public static final String EXTRA_MSSP_ID = "msspId";

    public interface ResultListener {
        void onResult(String errCode, String errMsg, String msspId);
    }

    /**
     * Must be set before the page starts in order to receive a result; returnResult clears it, so
     * each setting gets at most one result.
     */
    public static ResultListener resultListener;
    private ProgressBar loading;
    /**
     * Starts as the intent's msspId and is replaced by the id returned from activation.
     */
    private String msspId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        loading = new ProgressBar(this);
        root.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        msspId = getIntent().getStringExtra(EXTRA_MSSP_ID);
        String pin = getIntent().getStringExtra(EXTRA_PIN);
        String operType;
        String authCode;
        try {
            // A missing data extra makes the JSONObject constructor throw NullPointerException,
            // handled like malformed JSON; absent keys give empty strings through optString.
            JSONObject data = new JSONObject(getIntent().getStringExtra(EXTRA_DATA));
            operType = data.optString("operType");
            authCode = data.optString("data");
        } catch (JSONException | NullPointerException e) {
            returnResult("0x12200002", "参数错误");
            return;
        }
        // Example: {"operType":"activeuser","data":"X"} activates with auth code X, case ignored;
        // any other operType, including an empty one, re-authenticates with the intent's msspId.
        if ("ActiveUser".equalsIgnoreCase(operType)) {
            if (TextUtils.isEmpty(authCode)) {
                returnResult("0x12200002", "授权码为空");
                return;
            }
            activate(authCode, pin);
        } else {
            new CertFlow(this, msspId, pin, flowCallback).requestAuthentication();
        }
    }

    private final FlowCallback flowCallback = new FlowCallback() {
        @Override
        public void onError(String errCode, String errMsg) {
            returnResult(errCode, errMsg);
        }

        @Override
        public void onComplete(boolean hasPending) {
            // Completion always reports the success code; hasPending only changes the message.
            returnResult("0x00000000", hasPending ? "证书待更新" : "成功");
        }
    };

    private void activate(String authCode, final String pin) {
        showLoading();
        RegWithAuthCodeRequest request = new RegWithAuthCodeRequest();
        request.setAuthCode(authCode);
        request.setAppId(CossApiCore.getInstance().getAppId());
        request.setDeviceName(DeviceInfo.getDeviceName());
        try {
            request.setImei(DeviceInfo.getImei(this));
        } catch (PkiException e) {
            returnResult("0x12200000", e.getMessage());
            return;
        }
        HttpClient2.post("/mobile/v1/activeuser", request, RegWithAuthCodeResponse.class, new ResponseCallback<RegWithAuthCodeResponse>() {
            @Override
            public void onResponse(RegWithAuthCodeResponse response) {
                // A status other than 200 is reported as its decimal text with the server message,
                // for example 401 becomes "401".
                if (response.getStatus() != 200) {
                    returnResult(String.valueOf(response.getStatus()), response.getMessage());
                    return;
                }
                final RegWithAuthCodeData data = response.getData();
                msspId = data.getMsspId();
                // The policy is saved before branching, so it stays stored even if a later step
                // fails.
                SharedPrefs.putString(SignetCossApiActivity.this, "APP_POLICY", data.getPolicy());
                final CossAppPolicy policy = JsonUtils.fromJson(data.getPolicy(), CossAppPolicy.class);
                // 本机已有该用户的密钥：以原 PIN 鉴权后更新密钥与证书
                if (!TextUtils.isEmpty(LocalStore.getInstance(SignetCossApiActivity.this).get(msspId, CossApiCore.getInstance().getAppId(), "_KEY_ID"))) {
                    new CertFlow(SignetCossApiActivity.this, msspId, pin, flowCallback).requestAuthentication();
                    return;
                }
                // A PIN from the intent skips the dialog; otherwise the spinner is hidden before
                // the PIN dialog is shown.
                if (!TextUtils.isEmpty(pin)) {
                    new CertFlow(SignetCossApiActivity.this, msspId, pin, flowCallback).generateKeys(data.getAccessToken(), policy);
                    return;
                }
                hideLoading();
                PinDialog.show(SignetCossApiActivity.this, new PinDialog.PinListener() {
                    @Override
                    public void onConfirm(String psw) {
                        // An empty entry ends the operation instead of reopening the dialog.
                        if (TextUtils.isEmpty(psw)) {
                            returnResult("0x12200002", "PIN码为空");
                            return;
                        }
                        new CertFlow(SignetCossApiActivity.this, msspId, psw, flowCallback).generateKeys(data.getAccessToken(), policy);
                    }

                    @Override
                    public void onCancel() {
                        returnResult("0x11000001", "用户取消操作");
                    }
                });
            }

            @Override
            public void onFailure(String error, String message) {
                returnResult(error, message);
            }
        });
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * The listener is read and cleared before the call, so later calls only finish the page. It
     * receives the current msspId, which is null when the intent had none and activation never set
     * one.
     */
    private void returnResult(String errCode, String errMsg) {
        ResultListener listener = resultListener;
        resultListener = null;
        if (listener != null) {
            listener.onResult(errCode, errMsg, msspId);
        }
        finish();
    }
}
