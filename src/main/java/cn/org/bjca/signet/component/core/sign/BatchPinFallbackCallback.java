/*
 * Handles PIN entry after a batch fingerprint fallback, reaching the controller and init response
 * through the wrapped fingerprint callback: an entered PIN is stored and the batch finished, while
 * cancel returns the user-cancelled error.
 */
package cn.org.bjca.signet.component.core.sign;

import cn.org.bjca.signet.component.core.util.PinInputHelper;

/**
 * 批量签名PIN降级输入回调
 */
class BatchPinFallbackCallback implements PinInputHelper.PinInputCallback {

    final BatchFingerprintCallback callback;

    BatchPinFallbackCallback(BatchFingerprintCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        callback.listener.controller.activity.returnError("0x11000001", "用户取消操作");
    }

    @Override
    public void onPinEntered(String pin) {
        callback.listener.controller.pin = pin;
        callback.listener.controller.finishBatchSign(callback.response);
    }

}
