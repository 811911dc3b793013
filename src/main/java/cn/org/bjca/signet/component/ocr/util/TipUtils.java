/*
 * Shows a short toast with the given text; it must run on a thread with a looper.
 */
package cn.org.bjca.signet.component.ocr.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 识别提示
 */
public class TipUtils {

    public static void showTip(Context context, String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }
}
