/*
 * Opens the numeric secure keyboard through a KeyBoardBaseCallBack and turns its KeyResultBean
 * into one of two callbacks.
 */
package cn.org.bjca.signet.component.core.util;

import android.content.Context;

import cn.org.bjca.signet.component.keyboard.bean.KeyResultBean;
import cn.org.bjca.signet.component.keyboard.callback.KeyBoardBaseCallBack;
import cn.org.bjca.signet.component.keyboard.enums.BoardType;

/**
 * 用安全键盘（数字键盘）输入 PIN
 */
public class PinInputHelper {

    public interface PinInputCallback {
        void onPinEntered(String pin);

        void onCancel();
    }

    public static void show(Context context, final PinInputCallback callback) {
        new KeyBoardBaseCallBack(context) {
            @Override
            public void onKeyResult(KeyResultBean result) {
                // A cancelled result goes to onCancel; otherwise getValue is forwarded unchanged,
                // in whatever form the keyboard produced it.
                if (result.isCancel()) {
                    callback.onCancel();
                } else {
                    callback.onPinEntered(result.getValue());
                }
            }
        }.jump(BoardType.NUMBER, 0, 0, false, true);
    }
}
