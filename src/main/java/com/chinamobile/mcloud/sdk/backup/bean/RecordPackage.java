/*
 * Collects a record key and a Context in builder style. finish then reports the key with the
 * success flag, as the text true or false, through CloudSdkRecordUtil.onRecordEvent.
 */
package com.chinamobile.mcloud.sdk.backup.bean;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;

/**
 * 一条待上报的打点记录，finish时交给CloudSdkRecordUtil
 */
public class RecordPackage {
    private final String mKey;
    private Context mContext;

    public RecordPackage(String key) {
        mKey = key;
    }

    /**
     * Returns the same instance and only keeps the call chain in builder form.
     */
    public RecordPackage builder() {
        return this;
    }

    public RecordPackage setDefault(Context context) {
        mContext = context;
        return this;
    }

    public void finish(boolean success) {
        finishSimple(mContext, success);
    }

    public void finishSimple(Context context, boolean success) {
        // Without a Context nothing is reported, for example when finish is called before
        // setDefault.
        if (context != null) {
            CloudSdkRecordUtil.onRecordEvent(context, mKey, String.valueOf(success));
        }
    }
}
