/*
 * Runs one identity-verification session and reports each outcome through the abstract
 * onIdentifyCallBack. jump copies the caller's model into sdkData and picks the ID-card side and
 * auth-mode string. invokeInfo then runs OCR, and may run a liveness check in invokeLiveness.
 * allDataBack starts encryptThread, which verifies the cached certificate or downloads and
 * verifies a new one, encrypts the JSON request, and posts the result to mHandler. State set in
 * jump (sdkData, ctidIDCardSide) is read by the later steps, so jump must run before allDataBack.
 */
package cn.org.bjca.identifycore.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.org.bjca.identifycore.activity.IDCardInformationActivity;
import cn.org.bjca.identifycore.config.AppKeys;
import cn.org.bjca.identifycore.config.ModelRegistry;
import cn.org.bjca.identifycore.enums.CtidIDCardSide;
import cn.org.bjca.identifycore.enums.CtidModelEnum;
import cn.org.bjca.identifycore.ocr.OcrService;
import cn.org.bjca.identifycore.params.BJCAAuthModelImpl;
import cn.org.bjca.identifycore.params.CtidReturnParams;
import cn.org.bjca.identifycore.params.LiveCheckParams;
import cn.org.bjca.identifycore.params.OCRParams;
import cn.org.bjca.identifycore.params.SdkData;
import cn.org.bjca.identifycore.util.AppInfo;
import cn.org.bjca.identifycore.util.CertDownloader;
import cn.org.bjca.identifycore.util.CryptoUtil;
import cn.org.bjca.identifycore.util.JsonParser;
import cn.org.bjca.identifycore.util.PrefsStore;
import cn.org.bjca.mobile.android.cframework.api.BJCAMobileACFApi;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * 身份识别结果回调
 */
public abstract class IdentifyCallBack {

    /**
     * Context from the constructor; the encryption thread and the OCR and liveness callbacks use
     * this one, not the Context passed to jump.
     */
    private Context context;
    /**
     * Every onIdentifyCallBack call in this class passes this one object, so a field set by an
     * earlier result stays unless overwritten. For example, cases 2 and 3 below set only status
     * and message, leaving any earlier value in place.
     */
    private CtidReturnParams ctidReturnParams = new CtidReturnParams();
    /**
     * Set by jump to BOTH_SIDE for MODEL_0X10/0X12 and INFO_SIDE for MODEL_0X40/0X42, then passed
     * to OcrService.recognize.
     */
    private CtidIDCardSide ctidIDCardSide;
    private String authMode;
    private SdkData sdkData;

    public IdentifyCallBack(Context context) {
        this.context = context;
    }

    public abstract void onPreExecute();

    public abstract void onIdentifyCallBack(CtidReturnParams ctidReturnParams);

    /**
     * A no-argument Handler binds to the Looper of the thread that built this callback, so results
     * reach onIdentifyCallBack on that thread rather than on encryptThread. what=1 carries the
     * Base64 ciphertext in obj; what=2 and what=3 are certificate failures.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // obj is the Base64 string built in wrapData.
                    String str = msg.obj.toString();
                    ctidReturnParams.setStatus("0x0000");
                    ctidReturnParams.setMessage("成功");
                    ctidReturnParams.setValue(str);
                    onIdentifyCallBack(ctidReturnParams);
                    break;
                case 2:
                    //证书下载失败
                    ctidReturnParams.setStatus("0x0019");
                    ctidReturnParams.setMessage("证书下载失败");
                    onIdentifyCallBack(ctidReturnParams);
                    break;
                case 3:
                    ctidReturnParams.setStatus("0x0020");
                    ctidReturnParams.setMessage("证书核验失败");
                    onIdentifyCallBack(ctidReturnParams);
                    break;
            }
        }
    };

    /**
     * onPreExecute runs on the calling thread before encryption starts. encryptThread is a single
     * Thread object, and Java allows start() only once per Thread, so this can run once per
     * IdentifyCallBack instance.
     */
    protected void allDataBack() {
        IdentifyCallBack.this.onPreExecute();
        encryptThread.start();
    }

    Thread encryptThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Requires jump to have set a non-null auth mode; it is lowercased before being
            // serialized into the request.
            sdkData.setAuthMode(sdkData.getAuthMode().toLowerCase());
            // The JSON is built once, before the certificate check, so the cached-certificate and
            // downloaded-certificate paths both encrypt the same request.
            final String strRequest = new Gson().toJson(sdkData);
            // 验证证书完整性
            byte[] aesKey = AppInfo.loadKey(context, AppKeys.AES_KEY);
            final String strCert = PrefsStore.load(context, PrefsStore.KEY_CERT);
            // The cached certificate is checked against the stored AES key; if the check fails, a
            // fresh one is fetched instead of failing at once.
            if (!CryptoUtil.verify(aesKey, strCert)) {
                //验证证书失败
                CertDownloader.download(context, new CertCallback() {
                    @Override
                    public void onResult(String strCert) {
                        // CertDownloader signals a failed download with an empty string.
                        if ("".equals(strCert)) {
                            Message msg = new Message();
                            msg.what = 2; // 下载证书失败
                            mHandler.sendMessageDelayed(msg, 200);
                        } else {
                            //对下载下来的证书进行验签
                            if (CryptoUtil.verify(aesKey, strCert)) {
                                //验签成功
                                wrapData(strCert, strRequest);
                            } else {
                                //验签失败
                                Message msg = new Message();
                                msg.what = 3; // 证书核验失败
                                mHandler.sendMessageDelayed(msg, 200);
                            }
                        }
                    }
                });
            } else {
                // Cached certificate verified: encrypt with it without downloading.
                wrapData(strCert, strRequest);
            }
        }
    });

    /**
     * Encrypts the UTF-8 request bytes with the certificate, Base64-encodes them and posts what=1
     * after 200 ms. If the encoding exception were thrown, the empty initial array would be
     * encoded instead.
     */
    private void wrapData(String strCert, String strRequest) {
        byte[] cipherRequest = new byte[0];
        try {
            cipherRequest = CryptoUtil.encrypt(strCert, strRequest.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String b64CipherRequest = CryptoUtil.encode(cipherRequest);
        Message msg = new Message();
        msg.obj = b64CipherRequest;
        msg.what = 1;
        mHandler.sendMessageDelayed(msg, 200);
        // Overwrites the cached certificate with "none" after each successful wrap, so the next
        // read of KEY_CERT returns "none" instead of the certificate just used.
        PrefsStore.save(context, PrefsStore.KEY_CERT, "none"); // 清除本地缓存的证书
    }

    /**
     * Does nothing when context is null. For a CtidModelEnum outside the four cases below, the
     * switch also matches nothing, so no OCR step and no callback follow.
     */
    public final void jump(Context context, CtidModelEnum authModel, BJCAAuthModelImpl model, IdentifyCallBack cb) {

        if (context != null) {

            sdkData = new SdkData(context);
            sdkData.setName(model.getName());
            sdkData.setIdNumber(model.getIdNumber());
            sdkData.setValidEnd(model.getValidEnd());
            sdkData.setValidFrom(model.getValidFrom());
            sdkData.setTransId(model.getTransId());
            sdkData.setToken(model.getToken());

            // MODEL_0X10 and MODEL_0X40 pass false (OCR only); MODEL_0X12 and MODEL_0X42 pass
            // true, so a successful OCR continues into the liveness check.
            switch (authModel) {
                case MODEL_0X10:
                    ctidIDCardSide = CtidIDCardSide.BOTH_SIDE;
                    authMode = ModelRegistry.modelConfig.get(CtidModelEnum.MODEL_0X10);
                    sdkData.setAuthMode(authMode);
                    invokeInfo(false, sdkData, model.isShowPersonInfo(), authModel);
                    break;
                case MODEL_0X12:
                    ctidIDCardSide = CtidIDCardSide.BOTH_SIDE;
                    authMode = ModelRegistry.modelConfig.get(CtidModelEnum.MODEL_0X12);
                    sdkData.setAuthMode(authMode);
                    invokeInfo(true, sdkData, model.isShowPersonInfo(), authModel);
                    break;
                case MODEL_0X40:
                    ctidIDCardSide = CtidIDCardSide.INFO_SIDE;
                    authMode = ModelRegistry.modelConfig.get(CtidModelEnum.MODEL_0X40);
                    sdkData.setAuthMode(authMode);
                    invokeInfo(false, sdkData, model.isShowPersonInfo(), authModel);
                    break;
                case MODEL_0X42:
                    ctidIDCardSide = CtidIDCardSide.INFO_SIDE;
                    authMode = ModelRegistry.modelConfig.get(CtidModelEnum.MODEL_0X42);
                    sdkData.setAuthMode(authMode);
                    invokeInfo(true, sdkData, model.isShowPersonInfo(), authModel);
                    break;
            }

        }

    }

    /**
     * requestData is the same sdkData object jump filled in. Its name, ID number and validity
     * dates prefill the OCR screen, and the OCR result overwrites them.
     */
    private void invokeInfo(final boolean isFacecheck, final SdkData requestData, boolean isShowPersonInfo, CtidModelEnum authModel) {
    	OCRParams params = new OCRParams();
    	params.setUserName(requestData.getName());
    	params.setUserIDCardNumber(requestData.getIdNumber());
    	params.setStartDate(requestData.getValidFrom());
    	params.setEndDate(requestData.getValidEnd());
    	params.setCtidModelEnum(authModel);
    	
        OcrService.recognize(ctidIDCardSide, params, isShowPersonInfo, new OcrCallback(context) {

            @Override
            public void onResult(OCRParams params) {
                // Only "0x0000" counts as success. On any other code the error is shown as a toast
                // and the screen is closed, but onIdentifyCallBack is not called.
                if ("0x0000".equals(params.getErrCode())) {
                    sdkData.setName(params.getUserName());
                    sdkData.setIdNumber(params.getUserIDCardNumber());
                    sdkData.setValidFrom(params.getStartDate());
                    sdkData.setValidEnd(params.getEndDate());
	                // If OCR returned a null name or ID number, the flow stops here with no
	                // callback.
	                if (params.getUserName() != null && params.getUserIDCardNumber() != null) {
	                    if (isFacecheck) {
	                        invokeLiveness(requestData.getToken());
	                    } else {
	                        // Without a face check, the info screen is closed before encryption
	                        // starts.
	                        IDCardInformationActivity.instance.finish();
	                        allDataBack();
	                    }
	                }
                } else {
                    Toast.makeText(context, params.getErrMsg(), Toast.LENGTH_SHORT).show();
                    IDCardInformationActivity.instance.finish();
                }
            }
        });
    }

    /**
     * The liveness plugin is initialised, then run with the session token from sdkData. Its JSON
     * reply arrives in this Handler.
     */
    private void invokeLiveness(String token) {
        BJCAMobileACFApi.apiInit(context);
        try {
            BJCAMobileACFApi.apiLiveCheck(context, token, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The screen may have finished itself and been destroyed by now.
                    if (IDCardInformationActivity.instance != null) {
                        IDCardInformationActivity.instance.finish();
                    }
                    LiveCheckParams params = JsonParser.parse(msg.obj.toString(), LiveCheckParams.class);
                    // The plugin reports success as "0", not "0x0000"; any other code and message
                    // are passed on unchanged.
                    if ("0".equals(params.getErrCode())) {
                        allDataBack();
                    } else {
                        ctidReturnParams.setMessage(params.getErrMsg());
                        ctidReturnParams.setStatus(params.getErrCode());
                        onIdentifyCallBack(ctidReturnParams);
                    }
                }

            });
        } catch (Exception e) {
            // If starting the live check throws, it is reported with status 0x0018 and the
            // exception's message.
            ctidReturnParams.setMessage(e.getMessage());
            ctidReturnParams.setStatus("0x0018");
            onIdentifyCallBack(ctidReturnParams);
            IDCardInformationActivity.instance.finish();
        }
    }
}
