/*
 * Wraps a non-cancelable AlertDialog with two buttons and forwards each press to a
 * View.OnClickListener, passing the pressed button's view.
 */
package cn.org.bjca.signet.component.core.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 确认对话框
 */
public class ConfirmDialog2 {

    private final AlertDialog dialog;

    public ConfirmDialog2(Context context, String title, String message, String cancelText, String okText,
                          final View.OnClickListener onCancel, final View.OnClickListener onOk) {
        // Back presses and outside taps cannot close it; only the two buttons do, and a null
        // listener throws when its button is clicked.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The dialog field is read at click time, after create has assigned it;
                        // which selects the pressed button.
                        onCancel.onClick(dialog.getButton(which));
                    }
                })
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onOk.onClick(dialog.getButton(which));
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
