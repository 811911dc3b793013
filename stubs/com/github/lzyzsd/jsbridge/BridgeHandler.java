/*
 * Replacement for the JsBridge library (not served by any registry): a handler the page calls by
 * name through BridgeWebView.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
