/*
 * Replacement for the JsBridge library (not served by any registry): a WebView whose page calls
 * Java handlers by name through window.WebViewJavascriptBridge.callHandler(name, data, callbackId)
 * and receives each answer through window.WebViewJavascriptBridge._handleMessageFromNative.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "WebViewJavascriptBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Runs the handler registered under name, as the page's call does; false when none is. */
    public boolean dispatch(String name, String data, CallBackFunction function) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            return false;
        }
        handler.handler(data, function);
        return true;
    }

    private class Bridge {
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    dispatch(name, data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            String js = "javascript:window.WebViewJavascriptBridge._handleMessageFromNative("
                                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")";
                            loadUrl(js);
                        }
                    });
                }
            });
        }
    }
}
