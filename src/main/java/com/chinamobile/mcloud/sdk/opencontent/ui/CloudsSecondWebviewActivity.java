/*
 * A full-screen WebView activity that builds its view in code and loads the intent's url extra.
 * In-page navigation stays inside the view, Back walks the page history, and the view is destroyed
 * when the activity goes.
 */
package com.chinamobile.mcloud.sdk.opencontent.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 内容广场的二级网页：打开intent中"url"的页面
 */
public class CloudsSecondWebviewActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        // A bare WebViewClient makes followed links load in this WebView instead of being handed
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first and leaves the activity only when there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the WebView's internal resources, so the view must not be used afterwards.
        webView.destroy();
    }
}
