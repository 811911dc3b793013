/*
 * A base screen for the family module. It registers with the default EventBus while the screen
 * exists and gives subclasses an empty message handler to override.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import android.os.Bundle;
import android.os.Message;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * 家庭云页面基类：页面存在期间接收EventBus事件（@Subscribe方法）。
 */
public abstract class FamilyBaseActivity extends CloudSdkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // register throws EventBusException for a class with no @Subscribe methods. Catching it
        // lets such screens extend this base as well.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            // 没有@Subscribe方法的页面不接收事件
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no event reaches a screen that is being
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void handleMessage(Message message) {
    }
}
