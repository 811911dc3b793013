/*
 * Callback that receives either a count as text or a no-result signal.
 */
package com.chinamobile.mcloud.sdk.base.callback;

public interface TransferCountCallback {
    void onResult(String count);

    void onNothing();
}
