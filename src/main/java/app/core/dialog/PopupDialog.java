/*
 * Builds and shows, in the constructor, an alert holding one numeric, masked text field; OK passes
 * the field's text to the TextListener, Cancel closes with no call, and the two methods let the
 * owner check or close it.
 */
package app.core.dialog;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.lanmenix.smartandroid.R;

import app.callback.TextListener;

/**
 * Asks for the payment password; confirming hands the text entered to the listener.
 */
public class PopupDialog {
    private final AlertDialog dialog;

    public PopupDialog(Activity activity, final TextListener listener) {
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // OK hands over the text as typed, so an empty entry arrives as an empty string, not null.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.please_input_password)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> listener.onTextChanged(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
