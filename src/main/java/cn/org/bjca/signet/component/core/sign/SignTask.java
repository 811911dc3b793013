/*
 * Runs one signing task for a SignetCoreApiActivity. It shows the loading spinner on construction,
 * starts a SignFlow with the caller's ids and PIN, and turns the flow's success into a result
 * object chosen by bizType before passing it to activity.returnResult. Errors from the flow go
 * straight to activity.returnError.
 */
package cn.org.bjca.signet.component.core.sign;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.component.core.bean.results.QrGeneralResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.SignCallback;

import java.util.List;

/**
 * 签名任务
 * 发起一次签名任务
 *
 */

public class SignTask {
    private final SignetCoreApiActivity activity;
    /**
     * Business code that selects the result type in start; only 1201, 1203, 1204, 1205, 1206 and
     * 1207 produce a result.
     */
    private final int bizType;
    private final String userId;
    private final String signDataJobId;
    private String pin;

    /**
     * Loading is shown here, before start runs, so the spinner also covers the token and key-state
     * requests.
     */
    public SignTask(SignetCoreApiActivity activity, int bizType, String userId, String signDataJobId, String pin) {
        activity.showLoading();
        this.activity = activity;
        this.bizType = bizType;
        this.userId = userId;
        this.signDataJobId = signDataJobId;
        this.pin = pin;
    }

    public void start() {
        SignFlow signFlow = new SignFlow(activity, userId, signDataJobId, pin, new SignCallback() {
            @Override
            public void onError(String errCode, String errMsg) {
                activity.returnError(errCode, errMsg);
            }

            @Override
            public void onSuccess(List<SignDataInfos> requestInfos, String cert, String pin) {
                SignetBaseResult result = null;
                // 登录特殊处理
                switch (bizType) {
                    // Both login codes wrap the infos, certificate, PIN and job id in a
                    // LoginResult.
                    case 1204:
                    case 1205:
                        LoginResult loginResult = new LoginResult();
                        result = loginResult;
                        loginResult.setPin(pin);
                        loginResult.setCert(cert);
                        loginResult.setSignDataInfos(requestInfos);
                        loginResult.setSignDataJobId(signDataJobId);
                        break;
                    case 1206:
                        SignDataPinResult signDataPinResult = new SignDataPinResult();
                        result = signDataPinResult;
                        signDataPinResult.setPin(pin);
                        signDataPinResult.setCert(cert);
                        signDataPinResult.setSignDataInfos(requestInfos);
                        signDataPinResult.setSignDataJobId(signDataJobId);
                        break;
                    case 1201:
                    case 1203:
                        SignDataResult signDataResult = new SignDataResult();
                        result = signDataResult;
                        signDataResult.setCert(cert);
                        signDataResult.setPin(pin);
                        signDataResult.setSignDataInfos(requestInfos);
                        signDataResult.setSignDataJobId(signDataJobId);
                        break;
                    // The QR case sets the same fields on a nested SignDataResult inside the QR
                    // result, not on the QR result itself.
                    case 1207:
                        QrGeneralResult qrGeneralResult = new QrGeneralResult();
                        result = qrGeneralResult;
                        SignDataResult signResult = new SignDataResult();
                        signResult.setCert(cert);
                        signResult.setSignDataInfos(requestInfos);
                        signResult.setPin(pin);
                        signResult.setSignDataJobId(signDataJobId);
                        qrGeneralResult.setSignResult(signResult);
                        break;
                    default:
                }
                // For any bizType outside the listed cases, result stays null and nothing is
                // returned to the activity.
                if (null != result) {
                    activity.returnResult(result);
                }
            }
        });
        signFlow.start();
    }
}
