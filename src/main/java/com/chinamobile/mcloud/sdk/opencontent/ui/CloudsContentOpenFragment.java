/*
 * Shows one content column as a web page in a WebView inside a pull-to-refresh layout.
 * onCreateView reads the "url" argument, configures the WebView, loads the URL with an extra
 * request header, and stops the refresh spinner when loading reaches 100%. Link navigation goes
 * through handleOverrideUrlLoading, which opens #linkOther# links in CloudsSecondWebviewActivity,
 * turns mcloudshare links into a text share, sends other mcloud links to a download page, and
 * swallows hecaiyun launch links. onDestroyView detaches the clients and destroys the WebView.
 */
package com.chinamobile.mcloud.sdk.opencontent.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.opencontent.R;
import com.chinamobile.mcloud.sdk.opencontent.utils.CloudsSharedUtils;
import com.chinamobile.mcloud.sdk.opencontent.utils.CloudsUtils;
import com.chinamobile.mcloud.sdk.opencontent.utils.EncodingUtil;
import com.huawei.CMSdkConfig;
import com.huawei.mcs.base.config.McsConfig;

import shared.lang.base.text.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CloudsContentOpenFragment extends Fragment {
    SwipeRefreshLayout swipeRefresh;
    private CloudsBannerWebView webView;
    /**
     * Column URL from the arguments; pull-to-refresh reloads this exact value.
     */
    private String url;
    private static final String TAG = "CloudsDiscoveryFragment";

    public CloudsContentOpenFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clouds_fragment_discovery, container, false);
        // The arguments must hold "url", as CloudsContentOpenActivity sets them; a fragment
        // created without arguments fails here.
        url = getArguments().getString("url");
        Logger.i(TAG, "url :" + url);
        webView = view.findViewById(R.id.web_discovery_fragm);
        // Removes these named JavaScript interfaces so page scripts cannot reach objects
        // registered under them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings ws = webView.getSettings();
        //支持javascript
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(false);
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAppCacheEnabled(true);
        ws.setUseWideViewPort(true);//自适应屏幕
        ws.setLoadWithOverviewMode(true);
        ws.setSupportZoom(true); //支持缩放
        ws.setTextZoom(100);
        ws.setDefaultTextEncodingName("utf-8");
        String userAgent = ws.getUserAgentString();
        // Appends the SDK version name and a fixed tag so the server can tell that pages are
        // loaded inside this SDK.
        ws.setUserAgentString(userAgent + " MCloudApp/" + CMSdkConfig.VERSION_NAME + "/" + "ContentSquareSDK/1.0");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from API 21; older devices keep their default.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.i(TAG, "open content url = " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.i("web", "页面加载ssl onReceivedSslError = " + error.toString());
                // Cancelling stops the load, so a page with a certificate error is not shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String webUrl) {
                boolean ret = false;
                if (webUrl != null) {
                    ret = handleOverrideUrlLoading(webUrl);
                }
                // Returns true when the handler consumed the link; otherwise the default
                // WebViewClient answer applies, which lets the WebView load it.
                return ret || super.shouldOverrideUrlLoading(view, webUrl);
            }
        });
        Map<String, String> additionalHttpHeader = new HashMap<String, String>();
        additionalHttpHeader.put("X-Requested-with", "cn.10086.cluckyClouds");
        // The extra header is sent only with this initial load; the refresh below calls loadUrl
        // without it.
        webView.loadUrl(url, additionalHttpHeader);
        // resumeTimers acts on all WebViews in the process, not just this one.
        webView.resumeTimers();
        //刷新界面
        swipeRefresh = view.findViewById(R.id.swipe_contain);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.i(TAG, "swipeRefresh url = " + url);
                webView.loadUrl(url);
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.clouds_common_text);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only completion clears the refreshing state started by the swipe gesture.
                if (newProgress == 100) {
                    swipeRefresh.setRefreshing(false);//手动取消下拉刷新;
                } else {
                    swipeRefresh.isRefreshing();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clients are detached and JavaScript is turned off before destroy, so no callback reaches
        // this fragment after its view is gone.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        webView.destroy();
    }

    private boolean handleOverrideUrlLoading(String url) {
        boolean bIntercept = false;
        // The checks below run on the text returned by EncodingUtil.decodeURIComponent, so markers
        // are matched after decoding.
        url = EncodingUtil.decodeURIComponent(url);
        Logger.i(TAG, "handleOverrideUrlLoading url:" + url);
        if (url.contains("#linkOther#")) {
            // 令牌和账号只填入内容广场自己主机的链接，其他主机的链接不带令牌打开
            boolean ownHost = Uri.parse(CloudSdkBaseUrlConfig.host("https://content.example/")).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
            // The token is inserted only for the content site's own host, after passing through
            // EncodingUtil.encodeURIComponent; the account is inserted as stored.
            if (ownHost && url.contains("#rcsToken#") && !StringUtils.isEmpty(McsConfig.get("user_token"))) {
                String encodeUserToken = EncodingUtil.encodeURIComponent(McsConfig.get("user_token"));
                url = CloudsUtils.rcsTokenFilter(encodeUserToken, url);
            }
            if (ownHost && url.contains("#account#") && !StringUtils.isEmpty(McsConfig.get("user_account"))) {
                url = CloudsUtils.accountFilter(McsConfig.get("user_account"), url);
            }
            Logger.i(TAG, " linkOther url:" + url);
            Intent secondIntent = new Intent(getActivity(), CloudsSecondWebviewActivity.class);
            secondIntent.putExtra("url", url);
            startActivity(secondIntent);
            bIntercept = true;
        } else if (url.startsWith("mcloudshare")) {
            String link = url.substring((url.indexOf("link=") + 5));
            int titleEnd = url.indexOf("&desc");
            if (titleEnd < 0) {
                titleEnd = url.indexOf("&link");
            }
            if (titleEnd < 0) {
                titleEnd = url.length();
            }
            String title = url.substring(url.indexOf("title=") + 6, titleEnd);
            String encodeLink = EncodingUtil.encodeURI(link);
            CloudsSharedUtils.shareText(getActivity(), title, title + " 链接：" + encodeLink);
            bIntercept = true;
        } else if (url.startsWith("mcloud")) {
            Intent intent = new Intent(getActivity(), CloudsSecondWebviewActivity.class);
            intent.putExtra("url", "https://download.example:7071/portal/clientDL/index.jsp?v=mCloud_1050");
            startActivity(intent);
            bIntercept = true;
        } else if (url.contains("hecaiyun://launch")) {
            bIntercept = true;
        }
        return bIntercept;
    }


}
