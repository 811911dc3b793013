/*
 * Static SDK entry points. initialCtidIdentify checks the liveness plugin, builds ApplyData, and
 * downloads and verifies the certificate. It caches that certificate under KEY_CERT and returns
 * the encrypted apply JSON in Base64. actionCtidIdentify checks the plugin and the caller's auth
 * model, merges them with the final info stored under transAuthId, and hands off to
 * IdentifyCallBack.jump. Because the certificate cached here is what the callback's encryption
 * step reads first, running initialCtidIdentify beforehand lets that step skip a download when the
 * cached certificate still verifies.
 */
package cn.org.bjca.identifycore.impl;

import android.content.Context;

import cn.org.bjca.identifycore.callback.CertCallback;
import cn.org.bjca.identifycore.callback.IdentifyCallBack;
import cn.org.bjca.identifycore.config.AppKeys;
import cn.org.bjca.identifycore.config.ModelRegistry;
import cn.org.bjca.identifycore.enums.CtidActionType;
import cn.org.bjca.identifycore.enums.CtidModelEnum;
import cn.org.bjca.identifycore.params.ApplyData;
import cn.org.bjca.identifycore.params.BJCAAuthModel;
import cn.org.bjca.identifycore.params.BJCAAuthModelImpl;
import cn.org.bjca.identifycore.params.CtidFinalInfo;
import cn.org.bjca.identifycore.params.CtidReturnParams;
import cn.org.bjca.identifycore.util.AppInfo;
import cn.org.bjca.identifycore.util.CertDownloader;
import cn.org.bjca.identifycore.util.CryptoUtil;
import cn.org.bjca.identifycore.util.PluginChecker;
import cn.org.bjca.identifycore.util.PrefsStore;

import java.io.UnsupportedEncodingException;

/*
 * SDK API接口
 */
public final class BJCAIdentifyAPI {
    /**
     * Shared by all calls and replaced by each download result, including the empty string on
     * failure.
     */
    private static String authCert = "";

    private static void action(final Context context, String transAuthId, CtidModelEnum model, CtidActionType actionType, BJCAAuthModel authModel, final IdentifyCallBack cb) {
        final CtidReturnParams result = new CtidReturnParams();
        BJCAAuthModelImpl data = new BJCAAuthModelImpl();
        // 活体组件包检测
        if (ModelRegistry.PLUGIN_REQUIRED.contains(model)) {
        	if(!PluginChecker.isPluginInstalled()){
        		result.setStatus("0x0015");
        		result.setMessage("未找到活体组件包");
        		cb.onIdentifyCallBack(result);
        		return;
        	}
        }
        // 认证信息校验不通过时使用空的认证模型
        if (ModelRegistry.CERT_WITH_INFO.contains(model)) {
        	if(!PluginChecker.checkModel(authModel, true)){
        		authModel = new BJCAAuthModel();
        	}
        }
        if (ModelRegistry.CERT_WITHOUT_INFO.contains(model)) {
        	if(!PluginChecker.checkModel(authModel, false)){
        		authModel = new BJCAAuthModel();
        	}
        }
        // The transaction id, random number and token come from the final info stored under
        // transAuthId; the identity fields come from the possibly replaced auth model.
        CtidFinalInfo obj = PrefsStore.fetchFinalInfo(context, transAuthId);
        data.setTransId(obj.getTransId());
        data.setRandomNumber(obj.getRandomNumber());
        data.setToken(obj.getToken());
        data.setCertInfo(authModel.getCertInfo());
        data.setName(authModel.getName());
        data.setIdNumber(authModel.getIdNumber());
        data.setValidFrom(authModel.getValidFrom());
        data.setValidEnd(authModel.getValidEnd());
        data.setShowPersonInfo(authModel.isShowPersonInfo());
        // cb is both the receiver and an argument of jump.
        cb.jump(context, model, data, cb);
    }

    public static void actionCtidIdentify(Context context, String transAuthId, CtidModelEnum model, CtidActionType actionType, BJCAAuthModel authModel, IdentifyCallBack cb) {
        action(context, transAuthId, model, actionType, authModel, cb);
    }

    public static CtidFinalInfo finalizeCtidIdentify(Context context, String transAuthId) {
        return PrefsStore.fetchFinalInfo(context, transAuthId);
    }

    public static void initialCtidIdentify(Context context, CtidModelEnum model, CtidActionType actionType, IdentifyCallBack cb) {
        // SDK初始化
        final IdentifyCallBack identifyCallBack = cb;
        final CtidReturnParams result = new CtidReturnParams();
        // 组件包检测
        if (ModelRegistry.PLUGIN_REQUIRED.contains(model)) {
        	if(!PluginChecker.isPluginInstalled()){
        		result.setStatus("0x0015");
        		result.setMessage("未找到活体组件包");
        		cb.onIdentifyCallBack(result);
        		return;
        	}
        }
        // A null model is reported as 0x0008.
        if (model == null) {
            result.setStatus("0x0008");
            result.setMessage("MISSING NESSARY INPUT");
            cb.onIdentifyCallBack(result);
            return;
        }
        final ApplyData applyData = new ApplyData();
        applyData.setAppName(AppInfo.getAppName(context));
        applyData.setAppVersion(AppInfo.getAppVersion(context));
        // Fixed version strings sent as they are in the apply data.
        applyData.setAuthCodeControlVersion("0501.0001.0101.0001");
        applyData.setCardReaderVersion("0501.0001.0101.0001");
        applyData.setAuthMode(ModelRegistry.modelConfig.get(model));
        // For an enum, String.valueOf gives its toString(), which by default is its constant name.
        applyData.setLivenessChannel(String.valueOf(actionType));
        final String initData = PluginChecker.toJson(applyData);
        final byte[] aesKey = AppInfo.loadKey(context, AppKeys.AES_KEY);
        // Every branch of this callback ends at the single onIdentifyCallBack call below, so the
        // caller gets exactly one result per download.
        CertDownloader.download(context, new CertCallback() {

            @Override
            public void onResult(String strCert) {
                authCert = strCert;
                if ("".equals(authCert)) {
                    result.setValue("");
                    result.setStatus("0x0019");
                    result.setMessage("证书下载失败");
                } else {
                    if (CryptoUtil.verify(aesKey, authCert)) {
                        // Only a certificate that passes the check is cached, and it is cached
                        // before encrypting.
                        PrefsStore.save(context, PrefsStore.KEY_CERT, authCert);
                        byte[] cipherRequest = new byte[0];
                        try {
                            cipherRequest = CryptoUtil.encrypt(authCert, initData.getBytes("UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if (cipherRequest != null) {
                            String b64CipherAuth = CryptoUtil.encode(cipherRequest);
                            result.setValue(b64CipherAuth);
                            result.setStatus("0x0000");
                            result.setMessage("成功");
                        }
                    } else {
                        result.setValue(null);
                        result.setStatus("0x0020");
                        result.setMessage("证书核验失败");
                    }
                }
                identifyCallBack.onIdentifyCallBack(result);
            }
        });
    }

    /**
     * Stores the URL in PrefsStore under KEY_AUTH_URL; nothing else in this file reads it.
     */
    public static void setAuthUrl(Context context, String authUrl) {
        PrefsStore.save(context, PrefsStore.KEY_AUTH_URL, authUrl);
    }
}
