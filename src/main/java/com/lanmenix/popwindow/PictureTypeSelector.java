/*
 * Bottom sheet offering a camera option and a choose option. Tapping either one closes the sheet
 * and reports 1 for camera or 2 for choose to the PictureSelectTypeListener.
 */
package com.lanmenix.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.PictureSelectTypeListener;

public class PictureTypeSelector implements View.OnClickListener {

    private AppCompatDialog dialog;
    private PictureSelectTypeListener listener;

    public PictureTypeSelector(Context context, PictureSelectTypeListener listener) {
        AppCompatDialog alertDialog = new AppCompatDialog(context, R.style.AlertTheme);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.bottom_appearence);
        window.setContentView(R.layout.picture_take_type);
        TextView cameraTV = window.findViewById(R.id.picture_take_picker_camera);
        TextView chooseTV = window.findViewById(R.id.picture_take_picker_choose);
        cameraTV.setOnClickListener(this);
        chooseTV.setOnClickListener(this);

        // listener and dialog are stored only after the layout and click handlers are in place.
        this.listener = listener;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // The sheet closes on any click, even when no listener was given.
        dialog.dismiss();
        if (listener == null) return;
        // A click from any view other than these two options sends no code.
        if (v.getId() == R.id.picture_take_picker_camera) {
            listener.onTypeChosen(1);
        } else if (v.getId() == R.id.picture_take_picker_choose) {
            listener.onTypeChosen(2);
        }
    }
}
