/*
 * Shows a bottom-anchored dialog that offers the full privacy policy or an acknowledgement.
 * Tapping the read link starts H5Activity with a fixed page address in the "url" extra and closes
 * the dialog. The confirm button only reports true to the listener and leaves the dialog open, so
 * the caller closes it with dismiss().
 */
package com.lanmenix.popwindow;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.lanmenix.easytong.H5Activity;
import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnAlertBtnClickedListener;

public class ReadPrivacy implements View.OnClickListener{
    private AppCompatDialog dialog;
    private Context mContext;
    private OnAlertBtnClickedListener mListener;

    public ReadPrivacy(Context context, OnAlertBtnClickedListener listener) {
        mContext = context;
        mListener = listener;

        dialog = new AppCompatDialog(context, R.style.AlertTheme);
        // Default cancel behaviour applies, so back can close this dialog without any listener
        // call.
        dialog.show();

        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Bottom gravity plus full width makes it sit as a sheet along the screen's lower edge.
        param.gravity = Gravity.BOTTOM;
        window.setAttributes(param);

        window.setContentView(R.layout.read_privacy);
        window.setWindowAnimations(R.style.bottom_appearence);

        TextView textView = window.findViewById(R.id.read_privacy_read);
        Button button = window.findViewById(R.id.read_privacy_confirm);
        textView.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.read_privacy_read) {
            Intent intent = new Intent(mContext, H5Activity.class);
            intent.putExtra("url","https://privacy.example/appsy/yszc/yszc.html");
            mContext.startActivity(intent);
            dialog.dismiss();
        } else {
            // Any view other than the read link reports agreement; the dialog stays visible until
            // dismiss() is called.
            mListener.onAlertBtnClicked(true);
        }
    }
}
