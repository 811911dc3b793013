/*
 * Shows a privacy consent dialog and keeps it in a weakly keyed map per activity, so dismiss can
 * close it later from the same activity.
 */
package cn.org.bjca.identifycore.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.WeakHashMap;

import cn.org.bjca.identifycore.enums.CtidModelEnum;
import cn.org.bjca.identifycore.enums.CtidPrivacyType;

/**
 * 隐私协议弹窗
 */
public class PrivacyDialog {

    private static final WeakHashMap<Activity, AlertDialog> DIALOGS = new WeakHashMap<Activity, AlertDialog>();

    public static void show(Activity activity, String text, CtidModelEnum model, String buttonText,
                            final View.OnClickListener onAgree, CtidPrivacyType type) {
        // A one-element array lets the click listener reach the dialog, which is created only
        // after the listener exists.
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(activity)
                .setTitle("个人信息保护")
                .setMessage(text)
                .setNegativeButton("取 消", null)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Passes the positive button view to the agree listener; AlertDialog
                        // closes itself after the click, but the map entry stays until dismiss or
                        // collection.
                        onAgree.onClick(dialog[0].getButton(which));
                    }
                })
                .create();
        DIALOGS.put(activity, dialog[0]);
        dialog[0].show();
    }

    public static void dismiss(Activity activity) {
        AlertDialog dialog = DIALOGS.remove(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
