/*
 * Runs a device's side of co-signed certificate setup as a chain of asynchronous HTTP calls:
 * authenticate, obtain a PIN (given, typed, or unlocked by fingerprint), sign the server's
 * challenge, then generate keys and request certificates for each coordination policy. Each step
 * starts the next one from its success callback, and failures go to listener.onError with a code
 * and message. The IMEI, the PIN and a per-policy random value derive the client secret, so the
 * random bytes created in generateKeys are carried to requestCertificates and then persisted so
 * later authentications rebuild the same secret. certPolicies must be set before key generation,
 * either from the confirm response or by the two-argument generateKeys.
 */
package cn.org.bjca.signet.coss.impl.flow;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.UpdatingDataBean;
import cn.org.bjca.signet.coss.impl.bean.protocol.AuthenticationData;
import cn.org.bjca.signet.coss.impl.bean.protocol.AuthenticationRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.AuthenticationResponse;
import cn.org.bjca.signet.coss.impl.bean.protocol.CertPolicy;
import cn.org.bjca.signet.coss.impl.bean.protocol.ConfirmRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossAppPolicy;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossGenKeyRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossGenKeyResponse;
import cn.org.bjca.signet.coss.impl.bean.protocol.GenKeyData;
import cn.org.bjca.signet.coss.impl.bean.protocol.GenKeyParams;
import cn.org.bjca.signet.coss.impl.bean.protocol.RegWithAuthCodeData;
import cn.org.bjca.signet.coss.impl.bean.protocol.RegWithAuthCodeResponse;
import cn.org.bjca.signet.coss.impl.callback.FlowCallback;
import cn.org.bjca.signet.coss.impl.callback.ResponseCallback;
import cn.org.bjca.signet.coss.impl.callback.SignCallback;
import cn.org.bjca.signet.coss.impl.store.LocalStore;
import cn.org.bjca.signet.coss.impl.exception.FlowException;
import cn.org.bjca.signet.coss.impl.util.CertHashUtils;
import cn.org.bjca.signet.coss.impl.util.CryptoUtils;
import cn.org.bjca.signet.coss.impl.util.DeviceInfo;
import cn.org.bjca.signet.coss.impl.util.FingerprintAuth;
import cn.org.bjca.signet.coss.impl.util.HttpClient2;
import cn.org.bjca.signet.coss.impl.util.JsonUtils;
import cn.org.bjca.signet.coss.impl.util.PinDialog;
import cn.org.bjca.signet.coss.impl.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CertFlow {

    SignetCossApiActivity activity;
    FlowCallback listener;
    private String msspId;
    /**
     * Comes from the constructor or, when empty, from the dialog or fingerprint callback in
     * ensurePin; it feeds every secret derivation, so it must be set before signing or key
     * generation.
     */
    String pin;
    private LocalStore localStore;
    private String appId;
    /**
     * Stays null when reading it failed in the constructor; requestAuthentication and generateKeys
     * then return without calling the listener again.
     */
    private String imei;
    /**
     * List of policies iterated by generateKeys and saveGenKeyResults; it is null until the
     * confirm response or generateKeys(accessToken, appPolicy) assigns it.
     */
    private ArrayList<CertPolicy> certPolicies;

    /**
     * Shows the loading indicator first; an IMEI read failure is reported straight to the
     * listener, but the object is still built.
     */
    public CertFlow(SignetCossApiActivity activity, String msspId, String pin, FlowCallback listener) {
        activity.showLoading();
        this.activity = activity;
        this.msspId = msspId;
        this.pin = pin;
        this.listener = listener;
        this.appId = CossApiCore.getInstance().getAppId();
        localStore = LocalStore.getInstance(activity);
        try {
            imei = DeviceInfo.getImei(activity);
        } catch (PkiException e) {
            e.printStackTrace();
            listener.onError("0x12200000", e.getMessage());

        }
    }

    /**
     * 请求鉴权数据
     */
    public void requestAuthentication() {
        if (imei == null) {
            return;
        }
        final AuthenticationRequest request = new AuthenticationRequest();
        request.setMsspId(msspId);
        // Reads the key id that saveGenKeyResults stores under the same msspId, appId and suffix.
        request.setKeyId(localStore.get(msspId, appId, "_KEY_ID"));
        request.setImei(imei);
        request.setOsVersion(DeviceInfo.getOsVersion());
        request.setAppVersion("1.0");
        request.setDeviceName(DeviceInfo.getDeviceName());
        request.setAppId(appId);
        // Success with status 200 moves on to obtaining the PIN; the expired-certificate status
        // gets its own code and fixed message, and any other status is passed through.
        HttpClient2.post("/mobile/v1/authentication", request, AuthenticationResponse.class, new ResponseCallback<AuthenticationResponse>() {
            @Override
            public void onResponse(AuthenticationResponse response) {
                int responseCode = response.getStatus();
                if (responseCode == 200) {
                    ensurePin(response.getData());
                } else if (responseCode == 89004041){
                    //证书过期重新下载
                    listener.onError("89004041", "\u8bc1\u4e66\u8fc7\u671f\u8d85\u8fc7\u4e00\u4e2a\u6708\uff0c\u8bf7\u53bb\u91cd\u65b0\u4e0b\u8f7d\u8bc1\u4e66");
                } else {
                    listener.onError(String.valueOf(responseCode), response.getMessage());
                }
            }

            @Override
            public void onFailure(String error, String message) {
                listener.onError(error, message);
            }
        });
    }

    /**
     * 确保pin
     */
    @SuppressLint("NewApi")
    private void ensurePin(final AuthenticationData authData) {
        // A PIN supplied up front skips all prompting; otherwise loading is hidden so the user can
        // answer a prompt.
        if (TextUtils.isEmpty(pin)) {
            activity.hideLoading();
            // A stored fingerprint IV decides the unlock method: with one, fingerprint unlock is
            // tried; without one, the PIN dialog is shown.
            String ivs = localStore.get(msspId, appId, "_FINGER_IV");
            if (TextUtils.isEmpty(ivs)) {
                PinDialog.show(activity, new PinDialog.PinListener() {

                    @Override
                    public void onConfirm(String psw) {
                        // Writes the field, so the later derivations in generateKeys and
                        // requestCertificates reuse this same PIN.
                        pin = psw;
                        signAndConfirm(authData);
                    }

                    @Override
                    public void onCancel() {
                        listener.onError("0x11000001", "\u7528\u6237\u53d6\u6d88\u64cd\u4f5c");
                    }
                });
            } else {
                FingerprintAuth.authenticate(activity, msspId, new SignCallback() {
                    @Override
                    public void onSuccess(String pin) {
                        // The callback parameter shadows the field, so the outer instance is named
                        // explicitly.
                        CertFlow.this.pin = pin;
                        signAndConfirm(authData);
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError("0x12200000", error);
                    }

                    @Override
                    public void onCancel() {
                        listener.onError("0x11000001", "\u7528\u6237\u53d6\u6d88\u64cd\u4f5c");
                    }

                    @Override
                    public void onUsePin() {
                        // The user chose to type the PIN instead, so the same dialog path as the
                        // no-fingerprint case runs.
                        PinDialog.show(activity, new PinDialog.PinListener() {

                            @Override
                            public void onConfirm(String psw) {
                                pin = psw;
                                signAndConfirm(authData);
                            }

                            @Override
                            public void onCancel() {
                                listener.onError("0x11000001", "\u7528\u6237\u53d6\u6d88\u64cd\u4f5c");
                            }
                        });
                    }
                });
            }
        } else {
            signAndConfirm(authData);
        }
    }

    /**
     * 对鉴权数据签名
     */
    final void signAndConfirm(final AuthenticationData authData) {
        // Loading was hidden while the user was prompted, so it is shown again before the signing
        // work.
        activity.showLoading();
        // Example: a policy of " sm2 " becomes "SM2" and picks the _SM2_ keys; RSA is tested
        // first, so a value containing both picks the RSA keys.
        String algoPolicy = authData.getAlgoPolicy().toUpperCase().trim();
        // Any sign type other than AUTH, compared case-insensitively, is treated as SIGN.
        String signType = "AUTH".equalsIgnoreCase(authData.getSignType()) ? "AUTH" : "SIGN";
        String certName = "";
        String randomName = "";
        if (algoPolicy.contains("RSA")) {
            certName = "AUTH".equalsIgnoreCase(signType) ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT";
            randomName = "AUTH".equalsIgnoreCase(signType) ? "_RSA_AUTH_RANDOM" : "_RSA_SIGN_RANDOM";
        } else if (algoPolicy.contains("SM2")) {
            certName = "AUTH".equalsIgnoreCase(signType) ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT";
            randomName = "AUTH".equalsIgnoreCase(signType) ? "_SM2_AUTH_RANDOM" : "_SM2_SIGN_RANDOM";
        }
        // This random is the one saveGenKeyResults stored for the matching algorithm and sign
        // type.
        byte[] random = Base64.decode(localStore.get(msspId, appId, randomName), Base64.NO_WRAP);
        byte[] hashData = Base64.decode(authData.getWaitSignJobHash(), Base64.NO_WRAP);
        byte[] signParame = Base64.decode(authData.getSignParame(), Base64.NO_WRAP);
        String signature;
        try {
            // Uses the same IMEI, random and PIN as at key generation, so it rebuilds the secret
            // the server's key share was created against.
            byte[] secret = CryptoUtils.deriveSecret(imei.getBytes(), random, pin.getBytes());
            // For CLEAR_DATA the server sent raw data, which is hashed together with the stored
            // certificate; otherwise the bytes are already a hash and are signed as they are.
            byte[][] result = CryptoUtils.coSign(signParame, secret, "CLEAR_DATA".equalsIgnoreCase(authData.getDataType()) ? CertHashUtils.computeHash(localStore.get(msspId, appId, certName), hashData) : hashData);
            // The three co-signing outputs are each Base64-encoded and joined with semicolons in
            // result order.
            signature = Base64.encodeToString(result[0], Base64.NO_WRAP) + ";" + Base64.encodeToString(result[1], Base64.NO_WRAP)
                    + ";" + Base64.encodeToString(result[2], Base64.NO_WRAP);
        } catch (PkiException e) {
            e.printStackTrace();
            listener.onError("0x12200000", e.getMessage());
            return;
        }
        final ConfirmRequest request = new ConfirmRequest();
        request.setKeyId(localStore.get(msspId, appId, "_KEY_ID"));
        request.setSignature(signature);
        request.setSignJobId(authData.getSignJobId());
        request.setVersion("2.0");
        HttpClient2.post("/mobile/v1/signConfirm", request, RegWithAuthCodeResponse.class, new ResponseCallback<RegWithAuthCodeResponse>() {
            @Override
            public void onResponse(RegWithAuthCodeResponse response) {
                int responseCode = response.getStatus();
                if (responseCode == 200) {
                    RegWithAuthCodeData data = response.getData();
                    // The policy arrives as a JSON string inside the response data and is parsed
                    // to obtain the certificate policies.
                    CossAppPolicy appPolicy = JsonUtils.fromJson(data.getPolicy(), CossAppPolicy.class);
                    certPolicies = appPolicy.getCertPolicys();
                    // The access token from the confirm step authorizes the key-generation and
                    // certificate requests that follow.
                    generateKeys(data.getAccessToken());
                } else {
                    listener.onError(String.valueOf(responseCode), response.getMessage());
                }
            }

            @Override
            public void onFailure(String error, String message) {
                listener.onError(error, message);
            }
        });
    }

    /**
     * 新激活用户：按激活返回的应用策略生成密钥
     */
    public void generateKeys(final String accessToken, CossAppPolicy appPolicy) {
        // The field must be assigned before delegating, because the one-argument overload iterates
        // it.
        certPolicies = appPolicy.getCertPolicys();
        generateKeys(accessToken);
    }

    /**
     * 为协同证书策略生成密钥
     */
    public void generateKeys(final String accessToken) {
        if (imei == null) {
            return;
        }
        // Keeps each policy's random bytes by policy id in memory until requestCertificates and
        // saveGenKeyResults use them.
        final HashMap<String, byte[]> randomMap = new HashMap<String, byte[]>();
        CossGenKeyRequest request = new CossGenKeyRequest();
        List<GenKeyParams> params = new ArrayList<GenKeyParams>();
        try {
            for (CertPolicy policy : certPolicies) {
                // Only coordination policies take part; others get no random, no secret and no
                // entry in the request.
                if (!policy.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                    continue;
                }
                GenKeyParams param = new GenKeyParams();
                param.setId(policy.getId());
                // A fresh 32-byte random per policy, so each policy's secret differs even with the
                // same IMEI and PIN.
                byte[] random = CryptoUtils.randomBytes(32);
                randomMap.put(policy.getId(), random);
                byte[] secret = CryptoUtils.deriveSecret(imei.getBytes(), random, pin.getBytes());
                // Only the value computed from the secret is sent; the derived secret itself stays
                // on the device.
                secret = CryptoUtils.computeClientSecret(secret);
                param.setClientSecret(Base64.encodeToString(secret, Base64.NO_WRAP));
                params.add(param);
            }
        } catch (PkiException e) {
            e.printStackTrace();
            listener.onError("0x12200000", e.getMessage());
            return;
        }
        request.setData(JsonUtils.toJson(params));
        request.setAccessToken(accessToken);
        HttpClient2.post("/mobile/v1/genkey", request, CossGenKeyResponse.class, new ResponseCallback<CossGenKeyResponse>() {
            @Override
            public void onResponse(CossGenKeyResponse response) {
                int responseCode = response.getStatus();
                if (responseCode == 200) {
                    // Forwards the same token and randoms, plus the server's per-policy signing
                    // parameters.
                    requestCertificates(accessToken, randomMap, response.getData());
                } else {
                    listener.onError(String.valueOf(responseCode), response.getMessage());
                }
            }

            @Override
            public void onFailure(String error, String message) {
                listener.onError(error, message);
            }
        });
    }

    /**
     * 请求证书
     */
    private void requestCertificates(String accessToken, final HashMap<String, byte[]> randomMap, final GenKeyData data) {
        // The server returns one entry per policy id, each carrying a signing parameter and a hash
        // for the client's share of the signature.
        List<GenKeyParams> clientSigns = JsonUtils.toList(data.getData(), GenKeyParams.class);
        try {
            for (GenKeyParams clientSign : clientSigns) {
                // The random is looked up by the id the server returned, which must match an id
                // generated in generateKeys.
                byte[] secret = CryptoUtils.deriveSecret(imei.getBytes(), randomMap.get(clientSign.getId()), pin.getBytes());
                byte[][] signResult = CryptoUtils.coSign(Base64.decode(clientSign.getSignParam(), Base64.NO_WRAP), secret, Base64.decode(clientSign.getHash(), Base64.NO_WRAP));
                // Uses the same semicolon-joined three-part encoding as the authentication
                // signature.
                clientSign.setClientSign(Base64.encodeToString(signResult[0], Base64.NO_WRAP) + ";" + Base64.encodeToString(signResult[1], Base64.NO_WRAP)
                        + ";" + Base64.encodeToString(signResult[2], Base64.NO_WRAP));
            }
        } catch (PkiException e) {
            e.printStackTrace();
            listener.onError("0x12200000", e.getMessage());
            return;
        }
        CossGenKeyRequest request = new CossGenKeyRequest();
        request.setData(JsonUtils.toJson(clientSigns));
        request.setAccessToken(accessToken);
        HttpClient2.post("/mobile/v1/reqcert", request, CossGenKeyResponse.class, new ResponseCallback<CossGenKeyResponse>() {
            @Override
            public void onResponse(CossGenKeyResponse response) {
                int responseCode = response.getStatus();
                if (responseCode == 200) {
                    List<GenKeyParams> genKeyParams = JsonUtils.toList(response.getData().getData(), GenKeyParams.class);
                    // An empty certificate list counts as a server data error rather than success.
                    if (genKeyParams.size() > 0) {
                        try {
                            // The key id comes from the genkey response data, not from this
                            // response.
                            saveGenKeyResults(genKeyParams, data.getKeyId(), randomMap);
                        } catch (FlowException e) {
                            e.printStackTrace();
                            listener.onError("0x12200000", e.getMessage());
                        }
                    } else {
                        listener.onError("0x12200000", "\u670d\u52a1\u7aef\u8fd4\u56de\u6570\u636e\u5f02\u5e38");
                    }
                } else {
                    listener.onError(String.valueOf(responseCode), response.getMessage());
                }
            }

            @Override
            public void onFailure(String error, String message) {
                listener.onError(error, message);
            }
        });
    }

    /**
     * 保存证书
     * 证书未就绪时，加密保存待更新数据
     */
    private void saveGenKeyResults(List<GenKeyParams> genKeyParams, String keyId, HashMap<String, byte[]> randomMap) throws FlowException {
        boolean hasInvalidCert = false;
        // Every policy whose id matches a returned entry is handled, so a duplicated id stores
        // values more than once.
        for (GenKeyParams params : genKeyParams) {
            for (CertPolicy policy : certPolicies) {
                if (policy.getId().equals(params.getId())) {
                    // Exact match, unlike the substring test in signAndConfirm; any value other
                    // than SM2 falls to RSA. Example: algoPolicy SM2 with signType AUTH gives
                    // _SM2_AUTH_RANDOM and _SM2_AUTH_CERT.
                    boolean isSM2 = "SM2".equalsIgnoreCase(policy.getAlgoPolicy());
                    boolean isSign = "SIGN".equalsIgnoreCase(policy.getSignType());
                    String randomKey, certKey;
                    if (isSM2) {
                        randomKey = isSign ? "_SM2_SIGN_RANDOM" : "_SM2_AUTH_RANDOM";
                        certKey = isSign ? "_SM2_SIGN_CERT" : "_SM2_AUTH_CERT";
                    } else {
                        randomKey = isSign ? "_RSA_SIGN_RANDOM" : "_RSA_AUTH_RANDOM";
                        certKey = isSign ? "_RSA_SIGN_CERT" : "_RSA_AUTH_CERT";
                    }
                    String cert = params.getCert();
                    String certStatus = params.getCertStatus();
                    // A missing certificate or WAITING status marks the flow as pending and skips
                    // storing that policy's cert and random.
                    if (TextUtils.isEmpty(cert) || "WAITING".equals(certStatus)) {
                        hasInvalidCert = true;
                        continue;
                    }
                    // Stores the cert, its random and the key id under the suffixes signAndConfirm
                    // later reads; the key id is rewritten for each stored certificate.
                    localStore.put(msspId, appId, certKey, cert);
                    String randomBase64 = Base64.encodeToString(randomMap.get(policy.getId()), Base64.NO_WRAP);
                    localStore.put(msspId, appId, randomKey, randomBase64);
                    localStore.put(msspId, appId, "_KEY_ID", keyId);
                }
            }
        }
        // When any certificate is pending, the key id and the whole random map, including randoms
        // already stored above, are saved for a later update.
        if (hasInvalidCert) {
            UpdatingDataBean updatingData = new UpdatingDataBean();
            updatingData.setKeyId(keyId);
            updatingData.setRandomMap(randomMap);
            try {
                String content = CryptoUtils.encrypt(activity, JsonUtils.toJson(updatingData));
                // Encrypted and kept per msspId, so a later flow for the same account can pick up
                // the pending certificates.
                PreferenceStore.put(activity, "updatingData_" + msspId, content);
                // true tells the listener that some certificates are still pending.
                listener.onComplete(true);
            } catch (PkiException e) {
                e.printStackTrace();
                listener.onError("0x12200000", e.getMessage());
            }
        } else {
            // false means every returned certificate was stored.
            listener.onComplete(false);
        }
    }
}
