/*
 * Runs a single challenge signature and reports through a SignCallback rather than an activity.
 * start fetches an access token, and checkKeyState refuses a PIN-locked key. prepareSign picks the
 * first COORDINATION USE_PIN policy and gets a PIN when none was given, by PIN dialog or by
 * fingerprint with PIN fallback. requestSignChallenge asks the server for data to sign, and
 * signAndFinish signs it locally, posts the signatures and merges the server's per-job results
 * back before calling onSuccess. The fields accessToken, pin, algoPolicy and signType are set by
 * earlier steps and read by later ones, so the steps only work in this order.
 */
package cn.org.bjca.signet.component.core.sign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.ChallengePinRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.bean.protocols.RequestBase;
import cn.org.bjca.signet.component.core.bean.protocols.SignFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.SignFinishResponse;
import cn.org.bjca.signet.component.core.bean.protocols.SignInitResponse;
import cn.org.bjca.signet.component.core.callback.AuthCallback;
import cn.org.bjca.signet.component.core.callback.ResponseCallback;
import cn.org.bjca.signet.component.core.callback.TokenCallback;
import cn.org.bjca.signet.component.core.exception.SignException;
import cn.org.bjca.signet.component.core.storage.LocalStore;
import cn.org.bjca.signet.component.core.util.ApiClient2;
import cn.org.bjca.signet.component.core.util.FingerprintAuthHelper;
import cn.org.bjca.signet.component.core.util.JsonUtils;
import cn.org.bjca.signet.component.core.util.PinInputHelper;
import cn.org.bjca.signet.component.core.util.SharedPrefs;
import cn.org.bjca.signet.component.core.util.SignDataProcessor;
import cn.org.bjca.signet.component.core.util.TimeFormatter;

import java.util.List;

/**
 * 签名控制器
 */
public class SignController {

    private final String userId;
    /**
     * Receives the flow's success result and each of its errors.
     */
    private cn.org.bjca.signet.component.core.callback.SignCallback callback;
    /**
     * Caller-supplied PIN; when empty, prepareSign replaces it with the PIN from the dialog or
     * fingerprint auth, and onSuccess hands the final value back.
     */
    private String pin;
    /**
     * Must be a SignetCoreApiActivity, since prepareSign and requestSignChallenge cast it to hide
     * and show loading.
     */
    private final Context context;
    private String accessToken;
    private final LocalStore keyStore;
    /**
     * algoPolicy and signType are filled by prepareSign from the chosen policy and passed to the
     * challenge request.
     */
    private String algoPolicy;
    private String signType;

    public SignController(Context context, String userId, String pin,
                          cn.org.bjca.signet.component.core.callback.SignCallback callback) {
        this.context = context;
        this.userId = userId;
        this.pin = pin;
        this.callback = callback;
        this.keyStore = LocalStore.getInstance(context);
    }

    /**
     * Signs the challenge locally, then submits it; signDataInfosList is passed to signDataList,
     * put in the finish request and, after merging, handed to onSuccess.
     */
    private void signAndFinish(SignInitResponse data) {
        String certAlgo = data.getAlgoPolicy();
        String signType = data.getSignType();
        String dataType = data.getDataType();
        String signDataGroupId = data.getSignDataGroupId();
        List<SignDataInfos> signDataInfosList = data.getSignDataInfos();

        try {
            // A SignException ends the flow with a local error before any finish request is sent.
            SignDataProcessor.signDataList(context, signDataInfosList, certAlgo, signType, dataType,
                    userId, pin);
        } catch (SignException e) {
            e.printStackTrace();
            callback.onError("0x12200000", e.getMessage());
            return;
        }

        SignFinishRequest request = new SignFinishRequest();
        request.setAccessToken(accessToken);
        request.setSignDataGroupId(signDataGroupId);
        request.setSignDataInfos(signDataInfosList);

        ApiClient2.request(context, "m2/signdatafinish", request, SignFinishResponse.class,
                new ResponseCallback<SignFinishResponse>() {

                    @Override
                    public void onSuccess(SignFinishResponse data) {
                        String errCode = data.getErrCode();
                        if ("0".equalsIgnoreCase(errCode)) {
                            // Sign type AUTH picks the auth certificate, and any other type picks
                            // the sign certificate.
                            boolean signOrAuth = "AUTH".equalsIgnoreCase(signType);

                            String certConst = "";
                            // The algorithm is matched by substring with RSA tested first, e.g.
                            // SM3WITHSM2 contains SM2 and selects _SM2_SIGN_CERT for a non-AUTH
                            // type.
                            if (certAlgo.contains("RSA")) {
                                certConst = signOrAuth ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT";
                            } else if (certAlgo.contains("SM2")) {
                                certConst = signOrAuth ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT";
                            }

                            String retCert = keyStore.getValue(userId, certConst);
                            List<SignDataInfos> result = data.getSignDataInfos();

                            // Merges server results into the local list by job id, ignoring case.
                            // Signature, errCode and businessId are overwritten, while signParame
                            // is filled only if it was empty locally. Local entries with no
                            // matching server entry keep their values.
                            for (int i = 0; i < signDataInfosList.size(); i++) {
                                SignDataInfos infos1 = signDataInfosList.get(i);
                                for (int j = 0; j < result.size(); j++) {
                                    SignDataInfos infos2 = result.get(j);
                                    if (infos1.getSignDataJobID()
                                            .equalsIgnoreCase(infos2.getSignDataJobID())) {
                                        infos1.setSignature(infos2.getSignature());
                                        infos1.setErrCode(infos2.getErrCode());
                                        infos1.setBusinessId(infos2.getBusinessId());
                                        if (TextUtils.isEmpty(infos1.getSignParame())) {
                                            infos1.setSignParame(infos2.getSignParame());
                                        }
                                    }
                                }
                            }

                            // Returns the merged list, the stored certificate and the PIN used,
                            // which may be the one entered during prompting.
                            callback.onSuccess(signDataInfosList, retCert, pin);
                        } else {
                            callback.onError(errCode, data.getErrMsg());
                        }
                    }

                    @Override
                    public void onError(String errCode, String errMsg) {
                        callback.onError(errCode, errMsg);
                    }
                });
    }

    /**
     * The parameters shadow the fields of the same names, so the algorithm rewrite below changes
     * only the local value.
     */
    private void requestSignChallenge(String accessToken, String algoPolicy, String signType) {
        ((SignetCoreApiActivity) context).showLoading();

        // Maps a key-algorithm prefix to a signature algorithm, e.g. " rsa" becomes SHA256WITHRSA
        // and "SM2" becomes SM3WITHSM2; other values are sent unchanged.
        if (algoPolicy.toUpperCase().trim().startsWith("RSA")) {
            algoPolicy = "SHA256WITHRSA";
        } else if (algoPolicy.toUpperCase().trim().startsWith("SM2")) {
            algoPolicy = "SM3WITHSM2";
        }

        ChallengePinRequest request = new ChallengePinRequest();
        request.setAlgoPolicy(algoPolicy);
        request.setMemo("");
        request.setSignType(signType);
        request.setAccessToken(accessToken);

        ApiClient2.request(context, "m2/reqchallengesign", request,
                SignInitResponse.class, new ResponseCallback<SignInitResponse>() {


                    @Override
                    public void onSuccess(SignInitResponse data) {
                        String errCode = data.getErrCode();
                        if ("0".equalsIgnoreCase(errCode)) {
                            // A successful reply carries the data to sign and the group id that
                            // signAndFinish submits.
                            signAndFinish(data);
                        } else {
                            callback.onError(errCode, data.getErrMsg());
                        }
                    }

                    @Override
                    public void onError(String errCode, String errMsg) {
                        callback.onError(errCode, errMsg);
                    }
                });
    }

    /**
     * Runs after the token is set; unlike BatchSignController.queryKeyState, errCode is checked
     * before the lock state, so a lock is reported only on a "0" reply.
     */
    private void checkKeyState() {
        RequestBase request = new GetKeyStateRequest();
        request.setAccessToken(accessToken);

        ApiClient2.request(context, "m2/getuserkeystate", request, GetKeyStateResponse.class,
                new ResponseCallback<GetKeyStateResponse>() {

                    @Override
                    public void onSuccess(GetKeyStateResponse data) {
                        String errCode = data.getErrCode();
                        // Case-sensitive comparison here, unlike the equalsIgnoreCase used for the
                        // other errCode checks.
                        if ("0".equals(errCode)) {
                            if ("PIN_LOCKED".equalsIgnoreCase(data.getState())) {
                                callback.onError("0x12200000", "密钥已冻结,请 " +
                                        TimeFormatter.format(data.getLockTime()) + "后重试");
                            } else {
                                prepareSign();
                            }
                        } else {
                            callback.onError(errCode, data.getErrMsg());
                        }
                    }

                    @Override
                    public void onError(String errCode, String errMsg) {
                        callback.onError(errCode, errMsg);
                    }
                });
    }

    @SuppressLint("NewApi")
    private void prepareSign() {
        // Reads the app policy saved under APP_POLICY and takes the first COORDINATION policy with
        // USE_PIN; its algo policy and sign type drive the challenge, and without one the flow
        // ends as unsupported.
        String strategyJson = SharedPrefs.getString(context, "APP_POLICY");
        final AppPolicy strategy = JsonUtils.fromJson(strategyJson, AppPolicy.class);
        List<CertPolicy> strategies = strategy.getCertPolicys();

        boolean retVal = false;
        for (CertPolicy certPolicy : strategies) {
            if ("COORDINATION".equalsIgnoreCase(certPolicy.getCertGenType()) &&
                    "USE_PIN".equalsIgnoreCase(certPolicy.getUsePINPolicy())) {
                algoPolicy = certPolicy.getAlgoPolicy();
                signType = certPolicy.getSignType();
                retVal = true;
                break;
            }
        }
        if (!retVal) {
            callback.onError("0x12200000", "暂不支持此功能");
            return;
        }
        // With a PIN already given, the prompt is skipped and the challenge is requested directly.
        if (TextUtils.isEmpty(pin)) {
            ((SignetCoreApiActivity) context).hideLoading();
            // A stored fingerprint IV selects fingerprint auth; otherwise the PIN dialog is shown,
            // after loading was hidden above and before requestSignChallenge shows it again.
            if (TextUtils.isEmpty(keyStore.getValue(userId, "_FINGER_IV"))) {
                PinInputHelper.show(context, new PinInputHelper.PinInputCallback() {

                    @Override
                    public void onCancel() {
                        callback.onError("0x11000001", "用户取消操作");
                    }

                    @Override
                    public void onPinEntered(String lockedPin) {
                        // Stored in the field so that signAndFinish signs with it and onSuccess
                        // returns it.
                        pin = lockedPin;

                        requestSignChallenge(accessToken, algoPolicy, signType);
                    }
                });
            } else {
                FingerprintAuthHelper.authenticate(context, userId, new AuthCallback() {

                    @Override
                    public void onSuccess(String lockedPin) {
                        pin = lockedPin;

                        requestSignChallenge(accessToken, algoPolicy, signType);
                    }

                    @Override
                    public void onCancel() {
                        callback.onError("0x11000001", "用户取消操作");
                    }

                    @Override
                    public void onFallback() {
                        // Fingerprint fallback opens the same PIN dialog, and its result continues
                        // the flow in the same way.
                        PinInputHelper.show(context, new PinInputHelper.PinInputCallback() {

                            @Override
                            public void onPinEntered(String lockedPin) {
                                pin = lockedPin;

                                requestSignChallenge(accessToken, algoPolicy, signType);
                            }

                            @Override
                            public void onCancel() {
                                callback.onError("0x11000001", "用户取消操作");
                            }
                        });
                    }

                    @Override
                    public void onError(String errMsg) {
                        callback.onError("0x12200000", errMsg);
                    }
                });
            }
        } else {
            requestSignChallenge(accessToken, algoPolicy, signType);
        }
    }

    /**
     * Entry point: the token is stored before checkKeyState because every later request reads the
     * field.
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
