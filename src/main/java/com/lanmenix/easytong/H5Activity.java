package com.lanmenix.easytong;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.StringUtil2;
import com.lanmenix.utility.ToastUtil2;

import app.callback.ScheduleCallback;
import app.callback.StartListener;

/**
 * The light-app container: opens the page of the extra "Url" (older callers: "AppURL", "AdURL",
 * "url") in a bridge WebView. With need_cas_st "1" an ST for the page is fetched first (worker 1)
 * and appended as st.
 */
public class H5Activity extends BaseActivity implements ScheduleCallback, StartListener {
    private LoginHelper api;
    private BridgeWebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5);
        api = new LoginHelper(this);
        api.setTitleWithBack("", this);
        webView = findViewById(R.id.h5_web);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                api.setTitleWithBack(title, H5Activity.this);
            }
        });
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        url = firstExtra("Url", "AppURL", "AdURL", "url");
        if ("1".equals(getIntent().getStringExtra("need_cas_st")) && api.isLoggedIn()) {
            api.startWorker(this, 1);
        } else {
            webView.loadUrl(url);
        }
    }

    private String firstExtra(String... names) {
        for (String name : names) {
            String value = getIntent().getStringExtra(name);
            if (!StringUtil2.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    @Override
    public boolean refreshSession(int schedule) {
        String loginToken = api.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
        return api.postTaskAsync(Address.SERVER_GATEWAY, Address.GET_ST, RequestParams.serviceParams(loginToken, "", url));
    }

    @Override
    public void loadSchedule(int schedule) {
        String st = api.getDataValue(Address.GET_ST);
        url = url + (url.contains("?") ? "&" : "?") + "st=" + st;
        webView.loadUrl(url);
    }

    @Override
    public void onFailed(int schedule) {
        ToastUtil2.showShortToast(api.getMessage(Address.GET_ST));
        webView.loadUrl(url);
    }

    @Override
    public void onStarted() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onStarted();
    }
}
