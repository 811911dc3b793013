/*
 * Shows a web page. onCreate enables JavaScript and DOM storage, keeps navigation inside the
 * WebView, copies each page title into the header, and loads the "URL" extra when it is non-empty.
 * Back steps through the WebView history before closing, and onDestroy releases the WebView.
 */
package com.chinamobile.mcloud.sdk.common.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.common.R;

/**
 * SDK 内的网页：协议、会员中心、广告与横幅链接等，地址由 extra "URL" 传入，标题取网页标题
 */
@Route(path = "/mcsCommon/cloudSdk/CloudSdkWebViewActivity")
public class CloudSdkWebViewActivity extends CloudSdkBaseActivity {
    private WebView mWebView;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_sdk_web_view);
        mTvTitle = findViewById(R.id.tv_web_title);
        findViewById(R.id.iv_web_back).setOnClickListener(v -> onBackPressed());
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes links load inside this WebView instead of an external
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTvTitle.setText(title);
            }
        });
        String url = getIntent().getStringExtra("URL");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The header back icon also calls this method, so both paths step back through page
        // history first.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void handleMessage(Message message) {
    }
}
