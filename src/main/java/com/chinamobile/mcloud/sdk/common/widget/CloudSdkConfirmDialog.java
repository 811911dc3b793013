/*
 * Confirmation dialog whose title, message, button labels, button colors, image and one- or
 * two-button mode are set through chained setters that only store fields. The views exist once
 * onCreate has run during the first show: it inflates the layout chosen by Style, finds the views,
 * applies the stored fields through refreshView and wires both buttons. show() calls refreshView
 * again after super.show, so values changed between shows appear on the next show, while button
 * colors are applied once, in initView. Each button calls the listener, if set, and then
 * dismisses.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.common.R;

public class CloudSdkConfirmDialog extends Dialog {
    protected String title;
    protected String message;
    protected String negtive;
    protected String positive;
    /**
     * -1 marks no image; refreshView then hides the image view.
     */
    protected int imageResId = -1;

    public OnClickBottomListener onClickBottomListener;

    protected Button positiveBn;
    protected Button negtiveBn;
    protected TextView titleTv;
    protected TextView messageTv;
    protected Style layoutStyle = Style.STYLE_BLACK;
    protected int positiveColor = -1;
    protected int negtiveColor = -1;
    private ImageView imageIv;
    private View columnLineView;
    private boolean isSingle = false;
    private boolean isMessageSingleLineMiddle = false;

    public CloudSdkConfirmDialog(Context context) {
        super(context, R.style.CustomConfirmDialog);
    }

    public CloudSdkConfirmDialog(Context context, Style layoutStyle) {
        super(context, R.style.CustomConfirmDialog);
        this.layoutStyle = layoutStyle;
    }

    private void handlePositiveClick(View view) {
        if (onClickBottomListener != null) {
            onClickBottomListener.onPositiveClick();
        }
        // Dismisses whether or not a listener is set, so a listener cannot keep the dialog open.
        this.dismiss();
    }

    private void handleNegtiveClick(View view) {
        if (onClickBottomListener != null) {
            onClickBottomListener.onNegtiveClick();
        }
        this.dismiss();
    }

    public int getImageResId() {
        return imageResId;
    }

    protected int getLayoutId() {
        // Any style other than STYLE_GRAY, including the default STYLE_BLACK, uses the base
        // layout.
        switch (layoutStyle) {
            case STYLE_GRAY:
                return R.layout.widget_cloud_dialog_confirm_style_gray;
            case STYLE_BLACK:
            default:
                return R.layout.widget_cloud_dialog_confirm;
        }
    }

    public String getMessage() {
        return message;
    }

    public String getNegtive() {
        return negtive;
    }

    public String getPositive() {
        return positive;
    }

    public String getTitle() {
        return title;
    }

    protected void initEvent() {
        positiveBn.setOnClickListener(view -> {
            handlePositiveClick(view);
        });
        negtiveBn.setOnClickListener(view -> {
            handleNegtiveClick(view);
        });
    }

    protected void initView() {
        negtiveBn = (Button) findViewById(R.id.negtive);
        positiveBn = (Button) findViewById(R.id.positive);
        // Colors are applied only here, during onCreate, so they must be set before the first
        // show; later calls store them without effect.
        if (positiveColor != -1) {
            positiveBn.setTextColor(positiveColor);
        }
        if (negtiveColor != -1) {
            negtiveBn.setTextColor(negtiveColor);
        }

        titleTv = (TextView) findViewById(R.id.title);
        messageTv = (TextView) findViewById(R.id.message);
        imageIv = (ImageView) findViewById(R.id.image);
        columnLineView = (View) findViewById(R.id.column_line);
    }

    public boolean isSingle() {
        return isSingle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化布局
        setContentView(getLayoutId());
        // Touching outside does not close the dialog; a cancel by other means does not reach the
        // listener, which only the two buttons call.
        setCanceledOnTouchOutside(false);
        // initView must run first because refreshView and initEvent use the views it finds.
        initView();
        refreshView();
        initEvent();
    }

    protected void refreshView() {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        // An empty message leaves whatever text the message view already shows, from the layout or
        // an earlier show.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }

        // One-way switch: once set, single-line text with middle ellipsis stays on for the life of
        // the dialog.
        if(isMessageSingleLineMiddle){
            messageTv.setSingleLine(true);
            messageTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }

        if (!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        } else {
            positiveBn.setText("确定");
        }
        if (!TextUtils.isEmpty(negtive)) {
            negtiveBn.setText(negtive);
        } else {
            negtiveBn.setText("取消");
        }

        if (imageResId != -1) {
            imageIv.setImageResource(imageResId);
            imageIv.setVisibility(View.VISIBLE);
        } else {
            imageIv.setVisibility(View.GONE);
        }

        // Single mode hides the negative button together with the column_line view.
        if (isSingle) {
            columnLineView.setVisibility(View.GONE);
            negtiveBn.setVisibility(View.GONE);
        } else {
            negtiveBn.setVisibility(View.VISIBLE);
            columnLineView.setVisibility(View.VISIBLE);
        }
    }

    public CloudSdkConfirmDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public CloudSdkConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * 单行显示，超出部分中间省略
     * @return
     */
    public CloudSdkConfirmDialog setMessageSingleLineMiddle() {
        this.isMessageSingleLineMiddle = true;
        return this;
    }


    public CloudSdkConfirmDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }


    public CloudSdkConfirmDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public CloudSdkConfirmDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public CloudSdkConfirmDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }


    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence), so the text goes
     * to the title view in the layout, not the window title, and the dialog comes back for
     * chaining.
     */
    public CloudSdkConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * super.show runs onCreate on the first call, so the views exist when refreshView runs; later
     * calls reapply the fields set since the previous show.
     */
    @Override
    public void show() {
        super.show();
        refreshView();
    }

    public CloudSdkConfirmDialog setNegtive(String negtive, int negtiveColor) {
        this.negtive = negtive;
        this.negtiveColor = negtiveColor;
        return this;
    }

    public CloudSdkConfirmDialog setPositive(String positive, int positiveColor) {
        this.positive = positive;
        this.positiveColor = positiveColor;
        return this;
    }

    public enum Style {STYLE_GRAY, STYLE_BLACK}

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
