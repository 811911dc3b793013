/*
 * Decides how a successful batch init reply is finished. When the controller has no PIN, it hides
 * loading. If any group has a USE_PIN policy it then prompts by PIN entry or fingerprint, chosen
 * by whether a fingerprint IV is stored; otherwise it asks the user to confirm. When a PIN was
 * already given, it refuses if every group is NO_PIN and finishes otherwise. Each path ends in
 * controller.finishBatchSign or an activity error.
 */
package cn.org.bjca.signet.component.core.sign;

import android.text.TextUtils;
import android.view.View;

import cn.org.bjca.signet.component.core.bean.protocols.BatchSignInitResponse;
import cn.org.bjca.signet.component.core.callback.ResponseCallback;
import cn.org.bjca.signet.component.core.util.FingerprintAuthHelper;
import cn.org.bjca.signet.component.core.util.PinInputHelper;
import cn.org.bjca.signet.component.core.widget.ConfirmDialog2;

import java.util.List;

/**
 * 批量签名初始化回调
 */
class BatchSignInitListener implements ResponseCallback<BatchSignInitResponse> {

    final BatchSignController controller;

    BatchSignInitListener(BatchSignController controller) {
        this.controller = controller;
    }

    /**
     * Cancel-button handler of the confirm dialog; returns the user-cancelled error.
     */
    private void cancelSign(View view) {
        controller.activity.returnError("0x11000001", "用户取消操作");
    }

    /**
     * Confirm-button handler; finishing goes ahead without a PIN prompt because no group needed
     * one.
     */
    private void confirmSign(BatchSignInitResponse data, View view) {
        controller.finishBatchSign(data);
    }

    @Override
    public void onSuccess(BatchSignInitResponse data) {
        if ("0".equalsIgnoreCase(data.getErrCode())) {
            if (TextUtils.isEmpty(controller.pin)) {
                controller.activity.hideLoading();
                boolean needsPin = false;

                List<BatchSignInitResponse.BatchUserSignDataGroupInitListBean> list =
                        data.getBatchUserSignDataGroupInitList();
                // Stops at the first group with a USE_PIN policy; with an empty list needsPin
                // stays false and the confirm dialog is shown.
                for (int i = 0; i < list.size(); i++) {
                    needsPin = controller.hasPinPolicy(list.get(i).getAlgoPolicy(),
                            list.get(i).getSignType());
                    if (needsPin) {
                        break;
                    }
                }

                if (needsPin) {
                    // A stored fingerprint IV for this user selects fingerprint auth; without one
                    // the PIN dialog is shown.
                    if (TextUtils.isEmpty(controller.keyStore.getValue(controller.userId,
                            "_FINGER_IV"))) {
                        PinInputHelper.show(controller.activity,
                                new BatchPinInputCallback(BatchSignInitListener.this,
                                        data));
                    } else {
                        FingerprintAuthHelper.authenticate(controller.activity, controller.userId,
                                new BatchFingerprintCallback(BatchSignInitListener.this,
                                        data));
                    }
                } else {
                    ConfirmDialog2 dialog2 = new ConfirmDialog2(controller.activity, "",
                            "请确认为本人操作", "取消", "确定",
                            view -> cancelSign(view),
                            view -> confirmSign(data, view));
                    dialog2.show();
                }
            } else {
                List<BatchSignInitResponse.BatchUserSignDataGroupInitListBean> list =
                        data.getBatchUserSignDataGroupInitList();
                int noPinCount = 0;
                // Counts groups whose policy is NO_PIN, e.g. 3 groups with 2 NO_PIN gives 2, which
                // is not 3, so signing continues with the given PIN.
                for (int i = 0; i < list.size(); i++) {
                    if (controller.hasNoPinPolicy(list.get(i).getAlgoPolicy(),
                            list.get(i).getSignType())) {
                        noPinCount++;
                    }
                }
                // An empty group list gives 0 == 0 and is rejected as well.
                if (noPinCount == list.size()) {
                    controller.activity.returnError("0x12200001", "无Pin策略下请勿传Pin调用签名，以免造成集成误解");
                    return;
                }
                controller.finishBatchSign(data);
            }
        } else {
            controller.activity.returnError(data.getErrCode(), data.getErrMsg());
        }
    }

    @Override
    public void onError(String errCode, String errMsg) {
        controller.activity.returnError(errCode, errMsg);
    }

}
