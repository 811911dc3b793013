/*
 * Builds and shows the running-instructions alert in its constructor; nothing keeps a handle on
 * it, and OK, having no listener, only closes it.
 */
package app.core.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.lanmenix.smartandroid.R;

/**
 * Running instructions, shown as soon as it is created.
 */
public class InstructionDialog {

    public InstructionDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.running_instruction_title)
                .setMessage(R.string.running_instruction_text)
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }
}
