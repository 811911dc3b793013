/*
 * Handles the PIN dialog shown for a batch signature when no fingerprint IV is stored. An entered
 * PIN is written to the controller and the batch is finished with the init response held here,
 * while cancel ends the activity with the user-cancelled error.
 */
package cn.org.bjca.signet.component.core.sign;

import cn.org.bjca.signet.component.core.bean.protocols.BatchSignInitResponse;
import cn.org.bjca.signet.component.core.util.PinInputHelper;

/**
 * 批量签名PIN输入回调
 */
class BatchPinInputCallback implements PinInputHelper.PinInputCallback {

    final BatchSignInitListener listener;
    final BatchSignInitResponse response;

    BatchPinInputCallback(BatchSignInitListener listener, BatchSignInitResponse response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void onCancel() {
        listener.controller.activity.returnError("0x11000001", "用户取消操作");
    }

    @Override
    public void onPinEntered(String pin) {
        listener.controller.pin = pin;
        listener.controller.finishBatchSign(response);
    }

}
