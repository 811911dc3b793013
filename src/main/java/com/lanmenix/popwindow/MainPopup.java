/*
 * Shows a centred popup image whose source and tap behaviour come from fields of the indexStatic
 * data, read through Utility.getJsonBasicField. An empty popup_pic uses the bundled drawable;
 * otherwise Glide loads the given path. The image reacts to taps only when popup_pic_need_jump is
 * "1", and a tap then opens H5Activity at popup_pic_jump_url and closes the popup. The close icon
 * only dismisses.
 */
package com.lanmenix.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;
import com.lanmenix.easytong.H5Activity;
import com.lanmenix.easytong.R;
import com.lanmenix.utility.Utility;

public class MainPopup implements View.OnClickListener {

    private Utility utility;
    private Context mContext;
    private AppCompatDialog dialog;

    public MainPopup(Context context) {
        mContext = context;
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        utility = new Utility((Activity) context);

        dialog = new AppCompatDialog(context, R.style.AlertTheme);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.bottom_appearence);
        window.setContentView(R.layout.welcome_2020);
        ImageView close = window.findViewById(R.id.welcome_close);
        close.setOnClickListener(this);

        ImageView imageView = window.findViewById(R.id.iv_welcome_main);
        String path = utility.getJsonBasicField(
                "/eusp-unify-terminal/static-resourcre/indexStatic", "popup_pic");
        // Only an exact empty string falls back to the drawable; Glide receives any other value
        // unchanged.
        if ("".equals(path)) imageView.setImageResource(R.drawable.welcome_main);
        else Glide.with(mContext).load(path).into(imageView);

        String needJump = utility.getJsonBasicField(
                "/eusp-unify-terminal/static-resourcre/indexStatic", "popup_pic_need_jump");
        // Without this listener the image ignores taps, so the iv_welcome_main case in onClick
        // runs only when jumping is enabled.
        if ("1".equals(needJump)) imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_close:
                dialog.dismiss();
                break;
            case R.id.iv_welcome_main:
                Intent intent = new Intent(mContext, H5Activity.class);
                String url = utility.getJsonBasicField(
                        "/eusp-unify-terminal/static-resourcre/indexStatic", "popup_pic_jump_url");
                // popup_pic_jump_url is read at tap time and passed to H5Activity as the "url"
                // extra.
                intent.putExtra("url", url);
                mContext.startActivity(intent);
                dialog.dismiss();
                break;
        }
    }
}
