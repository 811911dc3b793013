/*
 * Shows a privacy consent dialog whose body is HTML read from the "PrivacyPrompt.html" asset, and
 * reports the user's choice to the caller's OnAlertBtnClickedListener. Agreeing closes the dialog
 * and reports true. Refusing opens a CommonAlert with this object as its listener, and only a
 * false answer from that alert reaches the caller as a refusal. Links in the HTML are rebound to a
 * span that only logs, so tapping them opens nothing.
 */
package com.lanmenix.popwindow;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnAlertBtnClickedListener;
import com.lanmenix.logger.Logger;
import com.lanmenix.utility.Utility;

// 隐私政策提示框
public class PrivacyPrompt implements View.OnClickListener, OnAlertBtnClickedListener {
    /**
     * Kept so the refusal handler can build the follow-up CommonAlert.
     */
    private Context mContext;
    private OnAlertBtnClickedListener mListener;
    private AppCompatDialog dialog;

    public PrivacyPrompt(Context context, OnAlertBtnClickedListener listener) {
        mContext = context;
        mListener = listener;

        dialog = new AppCompatDialog(context, R.style.AlertTheme);
        // Touches outside the dialog don't close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        // Without a window the constructor stops here, with no layout and no button listeners
        // attached.
        if (window == null) return;
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.gravity = Gravity.CENTER;
        window.setAttributes(param);

        window.setContentView(R.layout.privacy_prompt);
        window.setWindowAnimations(R.style.bottom_appearence);

        Button agree = window.findViewById(R.id.privacy_prompt_confirm);
        Button refuse = window.findViewById(R.id.privacy_prompt_refuse);
        agree.setOnClickListener(this);
        refuse.setOnClickListener(this);

        TextView textView = window.findViewById(R.id.privacy_prompt_content);
        String prompt = Utility.getAssetsFileString("PrivacyPrompt.html", context);
        // Parsing as HTML turns the asset's anchors into URLSpans, which the block below replaces.
        textView.setText(Html.fromHtml(prompt));
        // LinkMovementMethod is what lets the clickable spans respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        // Each URLSpan's range gets a MyClickSpan in a copy of the text, and the URLSpan is
        // removed from that copy. The copy then replaces the shown text, so a tap runs
        // MyClickSpan.onClick instead of opening the link's address.
        if(text instanceof Spannable) {
            int end = text.length();
            Spannable spannableStr= (Spannable) textView.getText();
            URLSpan[] urlSpans = spannableStr.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for(URLSpan urlSpan : urlSpans) {
                MyClickSpan myClickSpan = new MyClickSpan();
                style.setSpan(myClickSpan,spannableStr.getSpanStart(urlSpan),spannableStr.getSpanEnd(urlSpan),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.removeSpan(urlSpan);
            }
            textView.setText(style);
        }
    }


    /**
     * Click target that stands in for each link from the HTML.
     */
    private static class MyClickSpan extends ClickableSpan {

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Tapping a rebound link only writes a debug log.
            Logger.d("点击了连接");
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Confirm closes the dialog before notifying the caller, so the listener sees it already
        // dismissed.
        if(view.getId() == R.id.privacy_prompt_confirm) {
            dismiss();
            mListener.onAlertBtnClicked(true);
        } else {
            // Any other clicked view, in practice the refuse button, opens a confirmation alert on
            // top, and the privacy prompt stays open underneath.
            new CommonAlert(mContext, false, "", "您需要同意《隐私政策》，才能继续使用服务。", this, "暂不","去同意");
        }
    }

    @Override
    public void onAlertBtnClicked(boolean value) {
        // Called by the confirmation alert: false is passed on as a refusal, while true is
        // ignored, leaving the user on the prompt so they can still agree.
        if(!value) mListener.onAlertBtnClicked(false);
    }
}
