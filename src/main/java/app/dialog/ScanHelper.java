/*
 * Shows a list dialog of the scan choices read from resources and reports the picked entry to the
 * ChoiceListener as a 1-based number.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lanmenix.smartandroid.R;

import app.callback.ChoiceListener;

/**
 * The menu of the home scan button: 1 scans a QR code, 2 signs a document by QR.
 */
public class ScanHelper {
    private final Activity activity;
    private final View anchor;
    private final ChoiceListener listener;

    public ScanHelper(Activity activity, View anchor, ChoiceListener listener) {
        this.activity = activity;
        this.anchor = anchor;
        this.listener = listener;
    }

    public void startScan() {
        String[] choices = activity.getResources().getStringArray(R.array.scan_choices);
        // which is 0-based, so the first array entry reports 1 and the second reports 2.
        new AlertDialog.Builder(activity)
                .setItems(choices, (dialog, which) -> listener.onChoiceMade(which + 1))
                .show();
    }
}
