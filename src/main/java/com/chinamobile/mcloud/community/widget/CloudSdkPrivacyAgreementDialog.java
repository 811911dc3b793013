package com.chinamobile.mcloud.community.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;

/**
 * Builds a one-shot consent dialog whose message contains two tappable agreement titles and whose
 * buttons either accept, with a callback, or dismiss silently.
 */
public class CloudSdkPrivacyAgreementDialog {

    /**
     * Set in the constructor and cleared after either button closes the dialog, so the instance
     * cannot be shown again.
     */
    private CloudSdkBaseDialog mDialog = null;
    private OnDialogClickListener mListener;

    /**
     * The listener is stored before the spans are built because their click handlers read
     * mListener when tapped, not when created.
     */
    public CloudSdkPrivacyAgreementDialog(Context context, OnDialogClickListener listener) {
        mListener = listener;
        View rootView = View.inflate(context, R.layout.dialog_login_privacy_agreement, null);

        TextView dialogTitle = rootView.findViewById(R.id.dialog_tv_title);
        dialogTitle.setText("温馨提示");
        TextView dialogMessage = rootView.findViewById(R.id.dialog_tv_message);
        TextView dialogButtonRight = rootView.findViewById(R.id.dialog_tv_right);
        dialogButtonRight.setText("同意");
        TextView dialogButtonLeft = rootView.findViewById(R.id.dialog_tv_left);
        dialogButtonLeft.setText("不同意");

        SpannableStringBuilder privacyAgreement = new SpannableStringBuilder();
        // The span ranges below (90-96, 97-103) point at the two bracketed agreement titles in this text
        privacyAgreement.append("欢迎使用示例网络存储！\n       示例网络存储非常重视您的隐私和个人信息方面的保护。为了更好的提供服务，可能会涉及到第三方获取相应用户信息，在您使用示例网络存储之前，请认真阅读《用户协议》及《隐私政策》，您同意并接受全部条款后方可开始使用示例网络存储。");
        // The span offsets are fixed character positions in the appended text, so any edit to the
        // message must recompute both ranges.
        privacyAgreement.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Overriding the draw state recolours the link and removes the default underline.
                ds.setColor(context.getResources().getColor(R.color.main_color_blue));
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(@NonNull View widget) {
                if (null != mListener){
                    mListener.onUserProtocolClick();
                }
            }
        }, 90, 96, 0);
        privacyAgreement.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.main_color_blue));
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(@NonNull View widget) {
                if (null != mListener){
                    mListener.onPrivateProtocolClick();
                }
            }
        }, 97, 103, 0);

        // Without LinkMovementMethod, the TextView would not deliver taps to the ClickableSpans.
        dialogMessage.setMovementMethod(LinkMovementMethod.getInstance());
        dialogMessage.setText(privacyAgreement, TextView.BufferType.SPANNABLE);
        // A transparent highlight stops the tapped span from showing a coloured selection
        // background.
        dialogMessage.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));

        rootView.findViewById(R.id.dialog_tv_right).setOnClickListener(v -> onConfirmButtonClick(v));
        rootView.findViewById(R.id.dialog_tv_left).setOnClickListener(v -> onCancelButtonClick(v));

        // With back and outside touches disabled, the buttons are the only way to close the
        // dialog; it takes 0.8 of the width scale.
        mDialog = new CloudSdkBaseDialog.Builder(context).setWidthScale(0.8f).canBack(false).setTouchOutside(false).setCustomView(rootView).create();
    }

    /**
     * The isAdded check ignores taps once the dialog has already closed. The listener is notified
     * only after dismissal.
     */
    private void onConfirmButtonClick(View v) {
        if (null != mDialog && mDialog.isAdded()) {
            mDialog.dismiss();
            if (null != mListener){
                mListener.onConfirmClick();
            }
            mDialog = null;
        }
    }

    /**
     * Declining closes the dialog without calling the listener.
     */
    private void onCancelButtonClick(View v) {
        if (null != mDialog && mDialog.isAdded()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Does nothing after either button has cleared mDialog.
     */
    public void show(){
        if (null != mDialog){
            mDialog.show();
        }
    }

    /**
     * Supplied by the caller; each method is invoked only if the listener is non-null.
     */
    public interface OnDialogClickListener{
        void onConfirmClick();
        void onPrivateProtocolClick();
        void onUserProtocolClick();
    }
}
