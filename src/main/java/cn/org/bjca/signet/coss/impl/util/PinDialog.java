/*
 * Shows the core helper's secure-keyboard PIN input and relays its result to PinListener: an
 * entered PIN goes to onConfirm, and a cancellation goes to onCancel. The listener is held by the
 * anonymous callback until the helper calls it.
 */
package cn.org.bjca.signet.coss.impl.util;

import android.app.Activity;

import cn.org.bjca.signet.component.core.util.PinInputHelper;

/**
 * 输入 PIN（协同证书流程），用安全键盘
 */
public class PinDialog {

    public interface PinListener {
        void onConfirm(String psw);

        void onCancel();
    }

    public static void show(Activity activity, final PinListener listener) {
        PinInputHelper.show(activity, new PinInputHelper.PinInputCallback() {
            @Override
            public void onPinEntered(String pin) {
                listener.onConfirm(pin);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }
}
