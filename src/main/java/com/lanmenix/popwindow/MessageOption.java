/*
 * Bottom-anchored option sheet built as an AlertDialog subclass. onCreate sets the message_option
 * layout, makes the background transparent and registers the sheet as its own show listener, so
 * the soft keyboard is hidden each time the sheet appears. Either option dismisses the sheet, but
 * only delete reports to the listener, as onMessageOpt(0).
 */
package com.lanmenix.popwindow;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnMessageOptionListener;

/**
 * 消息操作弹出框
 */
public class MessageOption extends AlertDialog implements View.OnClickListener, DialogInterface.OnShowListener {

    private OnMessageOptionListener listener;
    /**
     * Stored in onCreate so hideSoftKeyboard can take the token from its decor view.
     */
    private Window window;
    private AppCompatDialog dialog;

    public MessageOption(Context context, OnMessageOptionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and listeners are set here rather than in the constructor because the window's
        // content is set up during onCreate.
        Window window = getWindow();
        this.window = window;
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.bottom_appearence);
        window.setContentView(R.layout.message_option);
        TextView delete = window.findViewById(R.id.message_option_delete);
        TextView cancel = window.findViewById(R.id.message_option_cancel);
        delete.setOnClickListener(this);
        cancel.setOnClickListener(this);
        //设置透明背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //隐藏输入法
        setOnShowListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses on either option, even when no listener was given.
        dismiss();
        if (listener == null) return;

        if (v.getId() == R.id.message_option_delete) {
            // Cancel sends no callback, so 0 is the only code the listener ever receives.
            listener.onMessageOpt(0);
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        hideSoftKeyboard();
    }

    /**
     * Depends on the window field set in onCreate; calling it through onShow ensures onCreate has
     * already run.
     */
    void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;
        inputMethodManager.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
    }
}
