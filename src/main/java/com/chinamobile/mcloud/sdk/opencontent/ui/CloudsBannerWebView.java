/*
 * A WebView subclass that adds no behavior. Its two constructors forward to WebView so it can be
 * created in code or inflated from layout XML, where the attribute-set constructor is used.
 */
package com.chinamobile.mcloud.sdk.opencontent.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 内容广场栏目页的网页控件
 */
public class CloudsBannerWebView extends WebView {

    public CloudsBannerWebView(Context context) {
        super(context);
    }

    public CloudsBannerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
