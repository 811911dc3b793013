/*
 * Public entry point for certificate download, QR signing, signature images and local user
 * management. One instance, tied to the application context, calls CossApiCore.init when it is
 * created. User lookups and deletion go through LocalStore under the app id that CossApiCore
 * reports. Certificate download and QR signing each store a listener in a static field of the
 * target activity and then start that activity; its later result is converted into this API's
 * result types. Signing and signature-image requests for a user without a local key entry fail at
 * once with 0x14300001, without opening any screen.
 */
package cn.org.bjca.unifysdk.signet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.anysign.android.api.core.SignatureConfig;
import cn.org.bjca.anysign.android.api.core.SignatureInputView;
import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.results.QrGeneralResult;
import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.enums.SetSignImgType;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.store.LocalStore;
import cn.org.bjca.signet.coss.impl.util.PreferenceStore;
import cn.org.bjca.unifysdk.bean.UserBean;
import cn.org.bjca.unifysdk.signet.bean.ReqCertResult;
import cn.org.bjca.unifysdk.signet.bean.SignDataResult;
import cn.org.bjca.unifysdk.signet.bean.UserListResult;
import cn.org.bjca.unifysdk.signet.callback.ReqCertCallBack;
import cn.org.bjca.unifysdk.signet.callback.SetSignImageResultCallBack;
import cn.org.bjca.unifysdk.signet.callback.SignDataResultCallBack;

/**
 * 协同签名对外接口：下载证书、扫码签名、签章图片、本地用户与证书管理
 */
public class SignetApi {

    private static final String SUCCESS = "0x00000000";
    private static SignetApi instance;
    private final Context context;

    private SignetApi(Context context) {
        // Keeps the application context, so the shared instance never holds on to an activity.
        this.context = context.getApplicationContext();
        CossApiCore.getInstance().init(this.context);
    }

    public static synchronized SignetApi getInstance(Context context) {
        // A new instance, with a new CossApiCore init, is created only when none exists or the
        // application context differs; synchronized so that concurrent first calls create a single
        // instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SignetApi(context);
        }
        return instance;
    }

    /**
     * 本地已有证书的用户
     */
    public UserListResult getUserList(Context context) {
        List<UserBean> users = new ArrayList<UserBean>();
        // Users are those with a _KEY_ID entry for the current app id, in unsorted order.
        for (String msspId : LocalStore.getInstance(context).getUsers(CossApiCore.getInstance().getAppId())) {
            UserBean user = new UserBean();
            user.setMsspID(msspId);
            users.add(user);
        }
        UserListResult result = new UserListResult();
        result.setUserList(users);
        return result;
    }

    /**
     * 下载证书
     *
     * @param data {"operType":"ActiveUser","version":"2.0","data":授权码}
     * @param pin  为空时由用户在安全键盘上设置
     */
    public void reqCert(Activity activity, String data, String pin, final ReqCertCallBack callBack) {
        // The listener lives in a static field, so starting another download before this one
        // reports replaces the earlier callback.
        SignetCossApiActivity.resultListener = new SignetCossApiActivity.ResultListener() {
            @Override
            public void onResult(String errCode, String errMsg, String msspId) {
                ReqCertResult result = new ReqCertResult();
                result.setErrCode(errCode);
                result.setErrMsg(errMsg);
                result.setMsspID(msspId);
                callBack.onReqCert(result);
            }
        };
        // data and pin are passed to the activity unchanged, including a null pin.
        activity.startActivity(new Intent(activity, SignetCossApiActivity.class)
                .putExtra(SignetCossApiActivity.EXTRA_DATA, data)
                .putExtra(SignetCossApiActivity.EXTRA_PIN, pin));
    }

    /**
     * 扫码签名
     *
     * @param qrCode  二维码内容（签名任务号）；为空时签署服务端为该用户待签的任务
     * @param isLogin 扫码登录（否则为扫码签名）
     */
    public void qrSignData(Activity activity, String msspId, String qrCode, boolean isLogin, final SignDataResultCallBack callBack) {
        // Checked before any UI: an empty msspId, or one without a local key entry, reports the
        // error synchronously on the caller's thread.
        if (TextUtils.isEmpty(msspId) || !LocalStore.getInstance(activity).getUsers(CossApiCore.getInstance().getAppId()).contains(msspId)) {
            SignDataResult result = new SignDataResult();
            result.setErrCode("0x14300001");
            result.setErrMsg("本地无证书");
            callBack.onSignResult(result);
            return;
        }
        SignetCoreApiActivity.resultListener = new SignetCoreApiActivity.ResultListener() {
            @Override
            public void onResult(SignetBaseResult baseResult) {
                SignDataResult result = new SignDataResult();
                result.setErrCode(baseResult.getErrCode());
                result.setErrMsg(baseResult.getErrMsg());
                cn.org.bjca.signet.component.core.bean.results.SignDataResult signResult = null;
                // A QrGeneralResult wraps its sign result, and a plain core SignDataResult is used
                // directly. Any other result type copies only the code and message, leaving cert,
                // sign data infos and job id unset.
                if (baseResult instanceof QrGeneralResult) {
                    signResult = ((QrGeneralResult) baseResult).getSignResult();
                } else if (baseResult instanceof cn.org.bjca.signet.component.core.bean.results.SignDataResult) {
                    signResult = (cn.org.bjca.signet.component.core.bean.results.SignDataResult) baseResult;
                }
                if (signResult != null) {
                    result.setCert(signResult.getCert());
                    result.setSignDataInfos(signResult.getSignDataInfos());
                    result.setSignDataJobId(signResult.getSignDataJobId());
                }
                callBack.onSignResult(result);
            }
        };
        // isLogin selects biz type 1204, otherwise 1207; the QR content is passed as the sign job
        // id.
        activity.startActivity(new Intent(activity, SignetCoreApiActivity.class)
                .putExtra(SignetCoreApiActivity.EXTRA_BIZ_TYPE, isLogin ? 1204 : 1207)
                .putExtra(SignetCoreApiActivity.EXTRA_USER_ID, msspId)
                .putExtra(SignetCoreApiActivity.EXTRA_SIGN_JOB_ID, qrCode));
    }

    /**
     * 设置签章图片：在签名板上手写，确定后以 PNG（Base64）返回
     */
    public void setSignPic(Activity activity, String msspId, SetSignImgType type, final SetSignImageResultCallBack callBack) {
        // A single result object shared by the local-user check and both signature pad callbacks.
        final SignImageResult result = new SignImageResult();
        if (TextUtils.isEmpty(msspId) || !LocalStore.getInstance(activity).getUsers(CossApiCore.getInstance().getAppId()).contains(msspId)) {
            result.setErrCode("0x14300001");
            result.setErrMsg("本地无证书");
            callBack.onSignImageResult(result);
            return;
        }
        // A one-element array, so that the callback can reach the view it is passed to while that
        // view is still being constructed.
        final SignatureInputView[] view = new SignatureInputView[1];
        view[0] = new SignatureInputView(activity, "", new SignatureConfig(), new SignatureInputView.Callback() {
            @Override
            public void onConfirm() {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect; the Base64 text has no
                // line breaks.
                view[0].finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                result.setSignImageSrc(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                callBack.onSignImageResult(result);
            }

            @Override
            public void onCancel() {
                result.setErrCode("0x11000001");
                result.setErrMsg("用户取消操作");
                callBack.onSignImageResult(result);
            }
        });
        view[0].show();
    }

    /**
     * 删除本地证书
     */
    public SignetBaseResult clearCert(Context context, String msspId) {
        // clear runs only for a non-empty msspId. It deletes every LocalStore entry of that user
        // for this app and returns false when there was none.
        if (TextUtils.isEmpty(msspId) || !LocalStore.getInstance(context).clear(msspId, CossApiCore.getInstance().getAppId())) {
            return new SignetBaseResult("0x14300001", "本地无此用户");
        }
        // Also removes the pending-update entry that PreferenceStore keeps under updatingData_
        // followed by the msspId.
        PreferenceStore.remove(context, "updatingData_" + msspId);
        return new SignetBaseResult(SUCCESS, "成功");
    }
}
