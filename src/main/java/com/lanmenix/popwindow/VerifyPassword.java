/*
 * Shows a bottom sheet with a custom Keyboard and a NumberFrame for entering a numeric password.
 * Key presses only call addValue or deleteValue on the frame. The Keyboard itself reports the
 * finished password, which this class forwards to the caller after swapping the input area for a
 * progress view. The dialog stays open for the caller to close with dismiss(), isShowing() reports
 * its state, and the cancel button cancels it.
 */
package com.lanmenix.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnKeyClickedListener;
import com.lanmenix.interfaces.OnPasswordCompleteListener;
import com.lanmenix.widget.Keyboard;
import com.lanmenix.widget.NumberFrame;

public class VerifyPassword implements View.OnClickListener, OnKeyClickedListener, OnPasswordCompleteListener {
    private OnPasswordCompleteListener listener;
    private LinearLayout inputArea;
    private LinearLayout progress;
    private NumberFrame passwordArea;
    private AppCompatDialog dialog;

    public VerifyPassword(Context context, String title, OnPasswordCompleteListener listener) {
        // Built in a local and assigned to the dialog field as the constructor's last step.
        AppCompatDialog temp = new AppCompatDialog(context, R.style.AlertTheme);
        temp.show();

        Window window = temp.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.gravity = Gravity.BOTTOM;
        window.setAttributes(param);

        window.setContentView(R.layout.input_password);
        window.setWindowAnimations(R.style.bottom_appearence);

        passwordArea = (NumberFrame) window.findViewById(R.id.input_password_show);
        Keyboard keyboard = (Keyboard) window.findViewById(R.id.input_password_keyboard);
        ImageButton cancel = (ImageButton) window.findViewById(R.id.input_password_cancel);
        inputArea = (LinearLayout) window.findViewById(R.id.input_password_edit);
        progress = (LinearLayout) window.findViewById(R.id.input_password_progress);
        TextView tip = (TextView) window.findViewById(R.id.input_password_title);
        tip.setText(title);

        // This object receives both per-key events and the completed password from the keyboard.
        keyboard.setOnPasswordCompleteListener(this);
        keyboard.setOnNumberClickedListener(this);

        // The caller's listener is stored separately because this class is itself the keyboard's
        // completion listener.
        this.listener = listener;
        cancel.setOnClickListener(this);
        dialog = temp;
    }


    public VerifyPassword(Context context, OnPasswordCompleteListener listener) {
        // Uses the verify_pwd_prompt string resource as the title.
        this(context, context.getResources().getString(R.string.verify_pwd_prompt), listener);
    }

    @Override
    public void onClick(View view) {
        // cancel() rather than dismiss(), so any cancel handling set on the dialog runs as it
        // closes.
        dialog.cancel();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void onNumberClicked(int number) {
        // The digit isn't passed on; the frame is only told that one entry was added.
        passwordArea.addValue();
    }

    @Override
    public void onDelete() {
        passwordArea.deleteValue();
    }

    @Override
    public void onPasswordComplete(String password) {
         // Input is hidden and progress shown before forwarding, so the sheet waits in that state
         // until the caller dismisses it.
         inputArea.setVisibility(View.INVISIBLE);
         progress.setVisibility(View.VISIBLE);
         listener.onPasswordComplete(password);
    }
}
