/*
 * Shows a centred update notice that a touch outside does not close. Its date, HTML body and
 * optional "more" button come from fields read through Utility.getJsonBasicField, with the
 * update-notice endpoint path as the key. The close and yes controls just dismiss it. "More"
 * dismisses it and opens H5Activity at the URL in field tzdz. addWebView renders an HTML string
 * into a new WebView that replaces a group's children.
 */
package com.lanmenix.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.lanmenix.easytong.H5Activity;
import com.lanmenix.easytong.R;
import com.lanmenix.utility.Utility;
import com.lanmenix.utility.WebHelper;

public class MainNewUpdate implements View.OnClickListener {

    private Utility utility;
    private Context mContext;
    private AppCompatDialog dialog;

    public MainNewUpdate(Context context) {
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
        window.setContentView(R.layout.main_new_update);
        Button yesBT = window.findViewById(R.id.main_new_update_yes);
        ImageView close = window.findViewById(R.id.main_new_update_close);
        Button moreBT = window.findViewById(R.id.main_new_update_more);
        TextView timeTV = window.findViewById(R.id.main_new_update_time);
        View split = window.findViewById(R.id.main_new_update_split);
        yesBT.setOnClickListener(this);
        close.setOnClickListener(this);
        moreBT.setOnClickListener(this);

        // The same path serves as the key for every field lookup here and in onClick.
        String botName = "/eusp-terminal-common-management/zdgxtx/getNewZdgxtx";
        String time = utility.getJsonBasicField(botName, "gxsj");
        // Only the first ten characters of gxsj are shown, so the field must be at least ten
        // characters long or substring throws. A 19-character value, for example, shows just its
        // first 10.
        timeTV.setText(time.substring(0, 10));
        //是否显示更多按钮
        String needUpdate = utility.getJsonBasicField(botName, "sftz");
        // The more button and its divider are hidden unless sftz is exactly "1". Any other value,
        // including an empty one, hides them.
        if (!"1".equals(needUpdate)) {
            moreBT.setVisibility(View.GONE);
            split.setVisibility(View.GONE);
        }

        TextView contentTV = window.findViewById(R.id.main_new_update_content);
        String content = utility.getJsonBasicField(botName, "gxnr");
        // gxnr is parsed as HTML, so its markup formats the text instead of appearing literally.
        contentTV.setText(Html.fromHtml(content));
    }

    /**
     * Builds a full-width WebView configured by WebHelper and loads content as inline HTML with no
     * base URL. Returning false from shouldOverrideUrlLoading keeps tapped links loading inside
     * this WebView.
     */
    private void addWebView(ViewGroup group, String content) {
        WebView webView = new WebView(group.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(params);
        //WebView设置
        WebHelper.configureWebSettings(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        // Existing children are removed first so the group ends up holding only this WebView.
        group.removeAllViews();
        group.addView(webView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon and yes button fall through to the same dismiss.
            case R.id.main_new_update_close:
            case R.id.main_new_update_yes:
                dialog.dismiss();
                break;
            case R.id.main_new_update_more:
                dialog.dismiss();
                Intent intent = new Intent(mContext, H5Activity.class);
                // tzdz is read at click time, not when the dialog was built.
                String url = utility.getJsonBasicField(
                        "/eusp-terminal-common-management/zdgxtx/getNewZdgxtx", "tzdz");
                intent.putExtra("url", url);
                mContext.startActivity(intent);
                break;
        }
    }
}
