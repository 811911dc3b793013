/*
 * A dialog with a title, a message and two buttons, configured through the nested Builder.
 * Builder.create only keeps a reference to the builder, and onCreate reads its fields when the
 * dialog is first created. Builder changes made before that still take effect. Both buttons go
 * through onButton, which dismisses first when autoDismiss is set and then runs the right
 * listener. The left button has no listener.
 */
package com.chinamobile.mcloud.sdk.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.R;

/**
 * 标题、内容和左右两个按钮的提示框，参数由Builder设置
 */
public class CloudSdkDialog extends Dialog {

    private final Builder mBuilder;

    private CloudSdkDialog(Builder builder) {
        super(builder.activity);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base_dialog);
        setCancelable(mBuilder.canBack);
        setCanceledOnTouchOutside(mBuilder.touchOutside);
        ((TextView) findViewById(R.id.dialog_tv_title)).setText(mBuilder.title);
        ((TextView) findViewById(R.id.dialog_tv_message)).setText(mBuilder.message);
        // The layout's second message line is always hidden here.
        findViewById(R.id.dialog_tv_message2).setVisibility(View.GONE);
        TextView left = findViewById(R.id.dialog_tv_left);
        TextView right = findViewById(R.id.dialog_tv_right);
        left.setText(mBuilder.left);
        right.setText(mBuilder.right);
        // The left button shows only if showLeft is true and its text is non-empty, and the
        // divider copies its visibility. The right button is always visible, even with null text.
        left.setVisibility(mBuilder.showLeft && !TextUtils.isEmpty(mBuilder.left) ? View.VISIBLE : View.GONE);
        findViewById(R.id.vertical_line).setVisibility(left.getVisibility());
        // A left tap only dismisses, and does nothing when autoDismiss is false.
        left.setOnClickListener(v -> onButton(v, null));
        right.setOnClickListener(v -> onButton(v, mBuilder.rightListener));
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // Width is a fraction of the screen width, e.g. 0.8 × 1080 = 864px; height wraps the
            // content.
            window.setLayout((int) (metrics.widthPixels * mBuilder.widthScale), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void onButton(View v, View.OnClickListener listener) {
        // Dismissal happens before the listener runs, so the listener sees the dialog already
        // dismissed.
        if (mBuilder.autoDismiss) {
            dismiss();
        }
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Defaults: cancellable by back and by outside touch, left button shown, dismiss on any
         * button, width 0.8 of the screen; widthScale is not clamped.
         */
        private boolean canBack = true;
        private boolean touchOutside = true;
        private boolean showLeft = true;
        private boolean autoDismiss = true;
        private float widthScale = 0.8f;
        private String title;
        private String message;
        private String left;
        private String right;
        private View.OnClickListener rightListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder canBack(boolean canBack) {
            this.canBack = canBack;
            return this;
        }

        public Builder setTouchOutside(boolean touchOutside) {
            this.touchOutside = touchOutside;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder showLeft(boolean showLeft) {
            this.showLeft = showLeft;
            return this;
        }

        public Builder setLeft(String left) {
            this.left = left;
            return this;
        }

        public Builder setRight(String right) {
            this.right = right;
            return this;
        }

        public Builder setWidthScale(float widthScale) {
            this.widthScale = widthScale;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setOnRightClickListener(View.OnClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        public CloudSdkDialog create() {
            return new CloudSdkDialog(this);
        }
    }
}
