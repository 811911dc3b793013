/*
 * Reports whether an activity's window has FLAG_FULLSCREEN set, by masking its layout flags.
 */
package cn.org.bjca.signet.component.keyboard.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 键盘工具
 */
public class KeyBoardUtils {

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
