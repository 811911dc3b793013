package com.chinamobile.mcloud.sdk.common.presenter;

import android.text.TextUtils;

public interface IPDSRequest {
    /**
     * get the tag of this request
     */
    default String getTag(String tag) {
        // Normalises a null or empty tag to "", so the result is never null.
        return TextUtils.isEmpty(tag) ? "" : tag;
    }

    /**
     * cancel one request
     */
    void cancel(String tag);
}
