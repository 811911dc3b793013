/*
 * Carries the fingerprint result of a batch signature back into the controller. On success it
 * stores the returned PIN and finishes the batch with the saved init response. Cancel and errors
 * end the activity with an error. Fallback switches to PIN entry through a
 * BatchPinFallbackCallback built on this object.
 */
package cn.org.bjca.signet.component.core.sign;

import cn.org.bjca.signet.component.core.bean.protocols.BatchSignInitResponse;
import cn.org.bjca.signet.component.core.callback.AuthCallback;
import cn.org.bjca.signet.component.core.util.PinInputHelper;

/**
 * 批量签名指纹回调
 */
class BatchFingerprintCallback implements AuthCallback {

    final BatchSignInitListener listener;
    final BatchSignInitResponse response;

    BatchFingerprintCallback(BatchSignInitListener listener, BatchSignInitResponse response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void onSuccess(String pin) {
        // Set before finishing, because finishBatchSign reads controller.pin for USE_PIN policies.
        listener.controller.pin = pin;

        listener.controller.finishBatchSign(response);
    }

    @Override
    public void onCancel() {
        listener.controller.activity.returnError("0x11000001", "用户取消操作");
    }

    @Override
    public void onFallback() {
        PinInputHelper.show(listener.controller.activity,
                new BatchPinFallbackCallback(BatchFingerprintCallback.this));
    }

    @Override
    public void onError(String errMsg) {
        listener.controller.activity.returnError("0x12200000", errMsg);
    }

}
