/*
 * Gives share-group screens an empty handleMessage, so subclasses need not implement it and any
 * message that reaches it is dropped.
 */
package com.chinamobile.mcloud.sdk.sharegroup;

import android.os.Message;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;

/**
 * 共享群页面基类
 */
public abstract class ShareGroupBaseActivity extends CloudSdkBaseActivity {

    @Override
    protected void handleMessage(Message msg) {
    }
}
