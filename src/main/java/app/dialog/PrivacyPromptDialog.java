/*
 * Privacy-consent prompt that an outside touch cannot close. It shows HTML read from the
 * PrivacyPrompt.html asset with its links restyled, and reports true on confirm. On refusal it
 * opens a CommonAlertDialog with this object as its listener: that alert's cancel button is passed
 * on as false, while its confirm button leaves the prompt open.
 */
package app.dialog;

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

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;

import app.callback.ToggleListener;
import app.log.AppLog;

public class PrivacyPromptDialog implements View.OnClickListener,ToggleListener{
    private androidx.appcompat.app.AppCompatDialog dialog;
    private Context context;
    private ToggleListener callback;
    public PrivacyPromptDialog(Context context, ToggleListener callback){
        this.context=context;
        this.callback=callback;
        dialog=new androidx.appcompat.app.AppCompatDialog(context, R.style.AlertTheme);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window=dialog.getWindow();
        if(window==null){
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = -1;
        layoutParams.gravity=Gravity.CENTER;
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.privacy_prompt);
        window.setWindowAnimations(R.style.bottom_appearence);
        Button confirm=window.findViewById( R.id.privacy_prompt_confirm);
        Button refuse=window.findViewById(R.id.privacy_prompt_refuse);
        confirm.setOnClickListener(this);
        refuse.setOnClickListener(this);
        //处理展示内容
        TextView message= window.findViewById(R.id.privacy_prompt_content);
        // LoginHelper.readAsset supplies the HTML text; Html.fromHtml turns its anchors into
        // URLSpans, and LinkMovementMethod makes the spans clickable.
        message.setText(Html.fromHtml(LoginHelper.readAsset("PrivacyPrompt.html",this.context)));
        message.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text=message.getText();
        // Each URLSpan is swapped on a copy for a LinkClickSpan over the same range, and the copy
        // is set back. The spans are read from the original text, so removing them from the copy
        // does not disturb the loop.
        if(text instanceof Spannable){
            int end = text.length();
            Spannable sp = (Spannable) message.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style=new SpannableStringBuilder(text);
            for(URLSpan url : urls){
                LinkClickSpan myURLSpan = new LinkClickSpan();
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.removeSpan(url);
            }
            message.setText(style);
        }
    }

    public void dismiss(){
        dialog.dismiss();
    }


    /**
     * 拒绝提示弹窗的回调函数。用户未选择同意时，通过回调通知拒绝。
     */
    @Override
    public void onToggled(boolean isToggled) {
        // Only a false answer from the nested alert is forwarded; true means going back to agree,
        // so the prompt simply stays.
        if(!isToggled){
            callback.onToggled(false);
        }
    }
    @Override
    public void onClick(View v) {
        // Any view other than confirm, that is refuse, opens the nested alert without dismissing
        // the prompt.
        switch (v.getId()){
            case R.id.privacy_prompt_confirm:
                dismiss();
                callback.onToggled(true);
                break;
            default:
                CommonAlertDialog hint=new CommonAlertDialog(context,false,"","您需要同意《隐私政策》，才能继续使用服务。",this, "暂不", "去同意");
                break;

        }
    }

    //内部类实现方法
    //主要通过一个内部类实现了自己的ClickSpan
    private static class LinkClickSpan extends ClickableSpan {
        LinkClickSpan(){}
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Links keep the colour set by super but lose the underline; clicking one only writes
            // a debug log.
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(View widget) {
            AppLog.logDebug("点击了连接");
        }
    }

}
