/*
 * Drives one signing or login operation against the platform as a chain of asynchronous callbacks.
 * start obtains an access token, checkKeyState stops on a frozen key, requestSignInit fetches the
 * data to sign, and handleSignInit gets a PIN in the way the cached policy and the stored
 * fingerprint data allow. doSign then signs locally, posts the signatures to m2/signdatafinish and
 * merges the server's reply into the signed list. Each failure is reported through
 * callback.onError and ends the chain, and the accessToken and pin fields are filled by earlier
 * steps and read by later ones.
 */
package cn.org.bjca.signet.component.core.sign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.bean.protocols.RequestBase;
import cn.org.bjca.signet.component.core.bean.protocols.SignFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.SignFinishResponse;
import cn.org.bjca.signet.component.core.bean.protocols.SignInitResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitRequest;
import cn.org.bjca.signet.component.core.storage.LocalStore;
import cn.org.bjca.signet.component.core.exception.SignException;
import cn.org.bjca.signet.component.core.callback.AuthCallback;
import cn.org.bjca.signet.component.core.callback.ResponseCallback;
import cn.org.bjca.signet.component.core.callback.SignCallback;
import cn.org.bjca.signet.component.core.callback.TokenCallback;
import cn.org.bjca.signet.component.core.util.ApiClient2;
import cn.org.bjca.signet.component.core.util.FingerprintAuthHelper;
import cn.org.bjca.signet.component.core.util.JsonUtils;
import cn.org.bjca.signet.component.core.util.PinInputHelper;
import cn.org.bjca.signet.component.core.util.SharedPrefs;
import cn.org.bjca.signet.component.core.util.SignDataProcessor;
import cn.org.bjca.signet.component.core.util.TimeFormatter;
import cn.org.bjca.signet.component.core.widget.ConfirmDialog2;

import java.util.List;

/**
 * 签名服务
 * 代表了签名/登录操作
 *
 */

public class SignFlow {
    /**
     * PIN used by doSign; it starts as the caller's value and is replaced by the PIN typed in, the
     * PIN returned by fingerprint authentication, or the stored random PIN.
     */
    String pin;
    /**
     * Must be a SignetCoreApiActivity, because loading is shown and hidden through casts of this
     * field.
     */
    Context context;
    SignCallback callback;
    private final String userId;
    /**
     * Group id sent to m2/signinit; doSign sends the group id returned in the init response
     * instead.
     */
    private final String signDataGroupId;
    private final LocalStore store;
    /**
     * Set only when the token fetch in start succeeds; every later request carries it, so the
     * other steps must run after that callback.
     */
    private String accessToken;

    /**
     * Only stores its arguments, and no request is made until start is called; the signDataJobId
     * argument becomes the group id for sign init.
     */
    public SignFlow(Context context, String userId, String signDataJobId, String pin, SignCallback callback) {
        this.context = context;
        this.userId = userId;
        this.signDataGroupId = signDataJobId;
        this.pin = pin;
        this.callback = callback;
        store = LocalStore.getInstance(context);
    }

    /**
     * Cancel handler for the no-PIN confirmation dialog, reporting the same cancellation code as
     * the PIN and fingerprint prompts.
     */
    private void onCancel(View view) {
        callback.onError("0x11000001", "用户取消操作");
    }

    @SuppressLint("NewApi")
    private void handleSignInit(SignInitResponse response) {
        // Decided from the locally cached app policy matched against the algorithm and sign type
        // in the response; see isNoPinAllowed.
        boolean noPin = isNoPinAllowed(response.getAlgoPolicy(), response.getSignType());
        // 无Pin
        if (!TextUtils.isEmpty(pin)) { // 有人传Pin
            // A caller-supplied PIN under a no-PIN policy is rejected before anything is signed;
            // with a PIN policy the caller's PIN is used directly with no prompt.
            if (noPin) { // 无pin策略，却传Pin
                callback.onError("0x12200001", "无Pin策略下请勿传Pin调用签名，以免造成集成误解");
                return;
            }
            doSign(response, noPin);
        } else { // 并未传入pin，需要确认pin是否需要（根据后台策略）
            ((SignetCoreApiActivity) context).hideLoading();
            if (noPin) {
                // No-PIN policy: the user only confirms, with the server memo appended to the
                // message, and the stored random PIN is then used for signing.
                new ConfirmDialog2(
                    context,
                    "",
                    "请确认为本人操作\n" + response.getMemo(),
                    "取消",
                    "确定",
                    //用户取消
                    this::onCancel,
                    //用户确定，用户无感密码（无PIN）
                    view -> fetchRandomPinAndSign(response, noPin, view)
                ).show();
            } else {
                // Fingerprint is offered only when a fingerprint IV is stored for this user;
                // otherwise the PIN pad is shown directly.
                if (TextUtils.isEmpty(store.getValue(userId,"_FINGER_IV"))) {
                    PinInputHelper.show(context, new PinInputHelper.PinInputCallback() {
                        @Override
                        public void onCancel() {
                            SignFlow.this.callback.onError("0x11000001", "用户取消操作");
                        }

                        @Override
                        public void onPinEntered(String pin) {
                            SignFlow.this.pin = pin;
                            doSign(response, noPin);
                        }
                    });
                } else {
                    // Fingerprint success yields the PIN itself; fallback opens the same PIN pad
                    // as the branch above, and an error message is reported with code 0x12200000.
                    FingerprintAuthHelper.authenticate(context, userId, new AuthCallback() {
                        @Override
                        public void onCancel() {
                            SignFlow.this.callback.onError("0x11000001", "用户取消操作");
                        }

                        @Override
                        public void onSuccess(String pin) {
                            SignFlow.this.pin = pin;
                            doSign(response, noPin);
                        }

                        @Override
                        public void onFallback() {
                            PinInputHelper.show(context, new PinInputHelper.PinInputCallback() {
                                @Override
                                public void onCancel() {
                                    SignFlow.this.callback.onError("0x11000001", "用户取消操作");
                                }

                                @Override
                                public void onPinEntered(String pin) {
                                    SignFlow.this.pin = pin;
                                    doSign(response, noPin);
                                }
                            });
                        }

                        @Override
                        public void onError(String errMsg) {
                            callback.onError("0x12200000", errMsg);
                        }
                    });
                }

            }
        }
    }

    /**
     * Signs the init response's data infos in place, then posts that same list; after the server
     * replies, the list is completed and handed to the caller.
     */
    private void doSign(SignInitResponse response, boolean noPin) {
        ((SignetCoreApiActivity) context).showLoading();
        String algoPolicy = response.getAlgoPolicy();
        String signType = response.getSignType();
        String dataType = response.getDataType();
        String signDataGroupId = response.getSignDataGroupId();
        List<SignDataInfos> requestInfos = response.getSignDataInfos(); // 请求信息
        // A local signing failure ends the flow here, and no request is sent.
        try {
            SignDataProcessor.process(context, requestInfos, algoPolicy, signType, dataType, userId, pin);
        } catch (SignException e) {
            e.printStackTrace();
            callback.onError("0x12200000", e.getMessage());
            return;
        }
        // 发送结果到平台
        SignFinishRequest req = new SignFinishRequest();
        req.setAccessToken(accessToken);
        req.setSignDataGroupId(signDataGroupId);
        req.setSignDataInfos(requestInfos);

        ApiClient2.request(context, "m2/signdatafinish", req, SignFinishResponse.class, new ResponseCallback<SignFinishResponse>() {
            @Override
            public void onSuccess(SignFinishResponse response) {
                String errCode = response.getErrCode();
                if ("0".equalsIgnoreCase(errCode)) {
                    // 到此已完成签名
                    // 附上签名证书
                    boolean isAuth = "AUTH".equalsIgnoreCase(signType); // 鉴别签名证书
                    String certKey = "";
                    // RSA is checked first. For example, algoPolicy SM2 with signType AUTH reads
                    // _SM2_AUTH_CERT, and an algorithm containing neither name reads with an empty
                    // key.
                    if (algoPolicy.contains("RSA")) {
                        certKey = isAuth ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT";
                    } else if (algoPolicy.contains("SM2")) {
                        certKey = isAuth ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT";
                    }
                    String cert = store.getValue(userId, certKey);
                    // 回填服务端
                    List<SignDataInfos> responseInfos = response.getSignDataInfos();
                    // Matches each request info to the reply infos by job id, ignoring case.
                    // Signature, error code and business id come from the server, a signing
                    // parameter already set locally is kept, and an info with no match keeps its
                    // local values.
                    for (int i = 0; i < requestInfos.size(); i++) {
                        SignDataInfos info = requestInfos.get(i);
                        for (int j = 0; j < responseInfos.size(); j++) {
                            SignDataInfos infoResponse = responseInfos.get(j);
                            if (info.getSignDataJobID().equalsIgnoreCase(infoResponse.getSignDataJobID())) {
                                info.setSignature(infoResponse.getSignature());
                                info.setErrCode(infoResponse.getErrCode());
                                info.setBusinessId(infoResponse.getBusinessId());
                                if (TextUtils.isEmpty(info.getSignParame())) {
                                    info.setSignParame(infoResponse.getSignParame());
                                }
                            }
                        }
                    }
                    // Under a no-PIN policy the random PIN is not passed back, and the caller
                    // receives null.
                    String pinStr = !noPin ? pin : null;
                    callback.onSuccess(requestInfos, cert, pinStr);
                } else {
                    callback.onError(errCode, response.getErrMsg());
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });

    }

    /**
     * Called only from the no-PIN confirmation; it reads the random PIN stored for this user
     * instead of asking for one.
     */
    private void fetchRandomPinAndSign(SignInitResponse response, boolean noPin, View view) {
        pin = store.getValue(userId, "_RANDOM_PIN");
        doSign(response, noPin);

    }

    /**
     * Reads APP_POLICY from shared preferences on each call. It returns true at the first cert
     * policy that is COORDINATION-generated, uses NO_PIN and has the same sign type ignoring case,
     * and whose algorithm is a substring of algoPolicy. For example, a policy algorithm SM2
     * matches an algoPolicy containing SM2.
     */
    private boolean isNoPinAllowed(String algoPolicy, String signType) {
        String appConfig = SharedPrefs.getString(context, "APP_POLICY");
        AppPolicy appPolicy = JsonUtils.fromJson(appConfig, AppPolicy.class);
        List<CertPolicy> policys = appPolicy.getCertPolicys();
        for (CertPolicy policy : policys) {
            if ("COORDINATION".equalsIgnoreCase(policy.getCertGenType())
                && algoPolicy.contains(policy.getAlgoPolicy())
                && signType.equalsIgnoreCase(policy.getSignType())
                && "NO_PIN".equalsIgnoreCase(policy.getUsePINPolicy())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * A PIN_LOCKED state stops the flow with the formatted lock time in the message; any other
     * state with error code 0 goes on to sign init.
     */
    private void checkKeyState() {
        RequestBase req = new GetKeyStateRequest();
        req.setAccessToken(accessToken);
        ApiClient2.request(context, "m2/getuserkeystate", req, GetKeyStateResponse.class, new ResponseCallback<GetKeyStateResponse>() {
            @Override
            public void onSuccess(GetKeyStateResponse response) {
                String errCode = response.getErrCode();
                if ("0".equals(errCode)) {
                    if ("PIN_LOCKED".equalsIgnoreCase(response.getState())) {
                        callback.onError("0x12200000", "密钥已冻结,请 " + TimeFormatter.format(response.getLockTime()) + "后重试");
                    } else {
                        requestSignInit();
                    }
                } else {
                    callback.onError(errCode, response.getErrMsg());
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });
    }

    /**
     * Only error code 0 continues to PIN handling; any other code and message are passed to the
     * caller unchanged.
     */
    private void requestSignInit() {
        UserSignInitRequest req = new UserSignInitRequest();
        req.setAccessToken(accessToken);
        req.setSignDataGroupId(this.signDataGroupId);
        ApiClient2.request(context, "m2/signinit", req, SignInitResponse.class, new ResponseCallback<SignInitResponse>() {
            @Override
            public void onSuccess(SignInitResponse response) {
                String errCode = response.getErrCode();
                if ("0".equalsIgnoreCase(errCode)) {
                    handleSignInit(response);
                } else {
                    callback.onError(errCode, response.getErrMsg());
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });
    }

    /**
     * Entry point. The token is stored before checkKeyState runs, because every following request
     * reads accessToken.
     */
    public void start() {
        AccessTokenFetcher fetcher = new AccessTokenFetcher(context, userId, new TokenCallback() {
            @Override
            public void onSuccess(String token) {
                accessToken = token;
                checkKeyState();
            }

            @Override
            public void onError(String errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });
        fetcher.fetch();
    }
}
