/*
 * Replacement for the JsBridge library (not served by any registry): the answer to one call of
 * the page.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
