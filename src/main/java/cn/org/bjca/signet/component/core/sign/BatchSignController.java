/*
 * Drives a batch signature against the server. start fetches an access token, queryKeyState stops
 * on a PIN-locked key, and requestBatchSignInit sends the group ids and hands the reply to
 * BatchSignInitListener. That listener, directly or through the PIN, fingerprint or confirm
 * prompts, calls finishBatchSign, which signs each group locally and posts the signatures to the
 * finish endpoint. State shared along this chain lives in fields: the token set in start's
 * callback, and pin, which the prompt callbacks overwrite before finishBatchSign reads it. Results
 * and errors are reported through the activity's returnResult and returnError.
 */
package cn.org.bjca.signet.component.core.sign;

import android.annotation.SuppressLint;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.protocols.BatchSignDataFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.BatchSignDataFinishResponse;
import cn.org.bjca.signet.component.core.bean.protocols.BatchSignInitRequest;
import cn.org.bjca.signet.component.core.bean.protocols.BatchSignInitResponse;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.bean.protocols.RequestBase;
import cn.org.bjca.signet.component.core.bean.results.BatchSignResult;
import cn.org.bjca.signet.component.core.callback.ResponseCallback;
import cn.org.bjca.signet.component.core.callback.TokenCallback;
import cn.org.bjca.signet.component.core.exception.SignException;
import cn.org.bjca.signet.component.core.util.ApiClient2;
import cn.org.bjca.signet.component.core.util.JsonUtils;
import cn.org.bjca.signet.component.core.util.SharedPrefs;
import cn.org.bjca.signet.component.core.util.SignDataProcessor;
import cn.org.bjca.signet.component.core.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量签名控制器
 */
public class BatchSignController {

    /**
     * Hosts the loading indicator and receives the final result or error of the batch.
     */
    final SignetCoreApiActivity activity;
    final String userId;
    final cn.org.bjca.signet.component.core.storage.LocalStore keyStore;
    /**
     * Starts as the caller's encryptedPin argument; the listener uses its emptiness to decide
     * whether to prompt, and the PIN or fingerprint callbacks replace it before finishing.
     */
    String pin;
    /**
     * Set only in start's token callback; every later request reads it, so the other steps must
     * run after that callback.
     */
    private String accessToken;
    /**
     * Sent unchanged as the group id list of the batch init request.
     */
    private final ArrayList<String> signDataGroupIds;

    public BatchSignController(SignetCoreApiActivity activity, String userId,
                               ArrayList<String> signDataGroupIds, String encryptedPin) {
        // Loading is shown at construction, before start runs; the listener hides it before any
        // prompt.
        activity.showLoading();
        this.activity = activity;
        this.userId = userId;
        this.signDataGroupIds = signDataGroupIds;
        this.pin = encryptedPin;
        // Per-user local values: the random PIN used for non-PIN policies here, and the
        // fingerprint IV checked by the listener.
        this.keyStore = cn.org.bjca.signet.component.core.storage.LocalStore.getInstance(activity);
    }

    /**
     * 完成批量签名并提交结果到服务端
     *
     * @param response 批量签名初始化响应
     */
    final void finishBatchSign(BatchSignInitResponse response) {
        // Shown again because the listener hid the loading before prompting or confirming.
        activity.showLoading();

        try {
            List<BatchSignDataFinishRequest.SignDataFinishListBean> resultList = new ArrayList<>();
            List<BatchSignInitResponse.BatchUserSignDataGroupInitListBean> groupList =
                    response.getBatchUserSignDataGroupInitList();
            // One signature per group returned by init; the finish list keeps the same order as
            // the init list.
            for (BatchSignInitResponse.BatchUserSignDataGroupInitListBean group : groupList) {
                BatchSignInitResponse.BatchUserSignDataGroupInitListBean.SignDataDetailBean detail =
                        group.getSignDataInfo();
                String algoPolicy = group.getAlgoPolicy();
                String signType = group.getSignType();
                String dataType = group.getDataType();
                String groupId = group.getSignDataGroupId();

                // The app policy is read and parsed again for each group.
                String appPolicyJson = SharedPrefs.getString(activity, "APP_POLICY");
                AppPolicy appPolicy = JsonUtils.fromJson(appPolicyJson, AppPolicy.class);
                List<CertPolicy> strategies = appPolicy.getCertPolicys();

                // Stays null when no COORDINATION policy matches this group, and that null is
                // passed on to signData.
                String signPin = null;
                // Each matching policy overwrites signPin, so the last match in the list decides.
                // A match needs the group's algo policy to contain the policy's algo string and
                // equal sign types ignoring case, e.g. group algo SM3WITHSM2 matches policy algo
                // SM2.
                for (CertPolicy strategy : strategies) {
                    if (!strategy.getCertGenType().equalsIgnoreCase("COORDINATION")) continue;
                    if (algoPolicy.contains(strategy.getAlgoPolicy()) &&
                            signType.equalsIgnoreCase(strategy.getSignType())) {
                        // USE_PIN policies sign with the PIN gathered earlier; any other PIN
                        // policy uses the value stored for this user under _RANDOM_PIN.
                        signPin = strategy.getUsePINPolicy().equalsIgnoreCase("USE_PIN") ? pin :
                                keyStore.getValue(userId, "_RANDOM_PIN");
                    }
                }

                // A SignException thrown for any group jumps to the catch below, so nothing is
                // sent to the server.
                String signature = SignDataProcessor.signData(activity, detail, algoPolicy,
                        signType, dataType, userId, signPin);

                BatchSignDataFinishRequest.SignDataFinishListBean.ClientSignDataDetailBean clientDetail =
                        new BatchSignDataFinishRequest.SignDataFinishListBean.ClientSignDataDetailBean();
                clientDetail.setSignDataJobID(detail.getSignDataJobID());
                clientDetail.setSignature(signature);

                BatchSignDataFinishRequest.SignDataFinishListBean item =
                        new BatchSignDataFinishRequest.SignDataFinishListBean();
                item.setSignDataGroupId(groupId);
                item.setClientSignDataDetail(clientDetail);
                resultList.add(item);
            }

            // The finish request carries the token from start plus one entry per group pairing its
            // group id with the job id and signature.
            BatchSignDataFinishRequest finishRequest = new BatchSignDataFinishRequest();
            finishRequest.setAccessToken(accessToken);
            finishRequest.setSignDataFinishList(resultList);

            ApiClient2.request(activity, "/m2/batchSignDataFinish", finishRequest,
                    BatchSignDataFinishResponse.class, new ResponseCallback<BatchSignDataFinishResponse>() {

                        @Override
                        public void onSuccess(BatchSignDataFinishResponse data) {
                            // Only errCode "0" counts as success; a new BatchSignResult is
                            // returned without setting any field.
                            if ("0".equalsIgnoreCase(data.getErrCode())) {
                                BatchSignResult result = new BatchSignResult();
                                activity.returnResult(result);
                            } else {
                                activity.returnError(data.getErrCode(), data.getErrMsg());
                            }
                        }

                        @Override
                        public void onError(String errCode, String errMsg) {
                            activity.returnError(errCode, errMsg);
                        }
                    });

        } catch (SignException e) {
            // Only SignException is caught here; signatures already produced for earlier groups
            // are discarded.
            activity.returnError("0x12200000", e.getMessage());
        }

    }

    /**
     * 检查是否无PIN策略
     *
     * @param certAlgo 证书算法策略
     * @param signType 签名类型
     * @return true=存在无PIN策略, false=不存在
     */
    final boolean hasNoPinPolicy(String certAlgo, String signType) {
        // Parses APP_POLICY on each call and returns at the first COORDINATION policy whose algo
        // string is contained in certAlgo, whose sign type equals signType ignoring case, and
        // whose PIN policy is NO_PIN.
        final AppPolicy strategy = JsonUtils
                .fromJson(SharedPrefs.getString(activity, "APP_POLICY"), AppPolicy.class);
        for (CertPolicy certPolicy : strategy.getCertPolicys()) {
            if ("COORDINATION".equalsIgnoreCase(certPolicy.getCertGenType()) &&
                    certAlgo.contains(certPolicy.getAlgoPolicy()) &&
                    signType.equalsIgnoreCase(certPolicy.getSignType()) &&
                    "NO_PIN".equalsIgnoreCase(certPolicy.getUsePINPolicy())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Second step after start: asks the server for the key state and moves on to batch init only
     * when the key is not PIN_LOCKED and errCode is "0".
     */
    private void queryKeyState() {
        RequestBase request = new GetKeyStateRequest();
        request.setAccessToken(accessToken);

        ApiClient2.request(activity, "m2/getuserkeystate", request, GetKeyStateResponse.class,
                new ResponseCallback<GetKeyStateResponse>() {

                    @Override
                    public void onSuccess(GetKeyStateResponse data) {
                        // The lock state is tested before errCode, so a locked reply reports the
                        // formatted lock time whatever its errCode.
                        if ("PIN_LOCKED".equalsIgnoreCase(data.getState())) {
                            activity.returnError("0x12200000", "密钥已冻结,请 " + TimeFormatter.format(data.getLockTime()) + "后重试");
                        } else {
                            if ("0".equalsIgnoreCase(data.getErrCode())) {
                                requestBatchSignInit();
                            } else {
                                activity.returnError(data.getErrCode(), data.getErrMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(String errCode, String errMsg) {
                        activity.returnError(errCode, errMsg);
                    }
                });
    }

    /**
     * 检查是否有PIN策略
     *
     * @param certAlgo 证书算法策略
     * @param signType 签名类型
     * @return true=存在PIN策略, false=不存在
     */
    final boolean hasPinPolicy(String certAlgo, String signType) {
        // Same matching as hasNoPinPolicy but for USE_PIN; a policy with any other PIN value
        // matches neither, so both methods can return false for the same group.
        final AppPolicy strategy = JsonUtils
                .fromJson(SharedPrefs.getString(activity, "APP_POLICY"), AppPolicy.class);
        for (CertPolicy certPolicy : strategy.getCertPolicys()) {
            if ("COORDINATION".equalsIgnoreCase(certPolicy.getCertGenType()) &&
                    certAlgo.contains(certPolicy.getAlgoPolicy()) &&
                    signType.equalsIgnoreCase(certPolicy.getSignType()) &&
                    "USE_PIN".equalsIgnoreCase(certPolicy.getUsePINPolicy())) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    private void requestBatchSignInit() {
        // The reply goes to BatchSignInitListener, which decides between prompting the user and
        // finishing directly.
        BatchSignInitRequest request = new BatchSignInitRequest();
        request.setAccessToken(accessToken);
        request.setSignDataGroupIdList(signDataGroupIds);

        ApiClient2.request(activity, "/m2/batchSignInit", request,
                BatchSignInitResponse.class, new BatchSignInitListener(this));
    }

    /**
     * Entry point: a token fetch failure ends the flow, and success stores the token and then
     * checks the key state.
     */
    public void start() {
        AccessTokenFetcher fetcher = new AccessTokenFetcher(activity, userId, new TokenCallback() {

            @Override
            public void onSuccess(String token) {
                // Must be stored before queryKeyState, which copies it into its request.
                accessToken = token;
                queryKeyState();
            }

            @Override
            public void onError(String errCode, String errMsg) {
                activity.returnError(errCode, errMsg);
            }
        });
        fetcher.fetch();
    }

}
