/*
 * Bottom sheet built on AlertDialog that offers delete and cancel options. onCreate sizes and
 * animates the window, inflates the layout, and registers the click and show listeners. onShow
 * hides the soft keyboard. A click dismisses the sheet and reports 0 to the CountListener only for
 * delete.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;

import app.callback.CountListener;

public class MessageOptionDialog extends androidx.appcompat.app.AlertDialog implements
        View.OnClickListener, DialogInterface.OnShowListener {
    private CountListener callback;
    /**
     * Set in onCreate and read by hideKeyboard, so the keyboard can be hidden only after onCreate
     * has run.
     */
    private Window window;

    public MessageOptionDialog(Context context, CountListener callback) {
        super(context);
        this.callback = callback;
    }

    void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (callback == null) {
            return;
        }
        if (view.getId() == R.id.message_option_delete) {
            // Only delete reports, always with 0; cancel just dismisses.
            callback.onCountChanged(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = -1;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.bottom_appearence);
        // The content goes on the window after its attributes, and the window then draws no
        // background of its own behind the layout.
        window.setContentView(R.layout.message_option);
        TextView delete = window.findViewById(R.id.message_option_delete);
        TextView cancel = window.findViewById(R.id.message_option_cancel);
        delete.setOnClickListener(this);
        cancel.setOnClickListener(this);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this window take input-method focus.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.setOnShowListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        hideKeyboard();
    }
}
