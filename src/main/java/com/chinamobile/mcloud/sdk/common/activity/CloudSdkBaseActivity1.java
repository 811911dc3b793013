/*
 * A base activity that sets the layout from getLayoutId, registers with the default EventBus
 * before calling initView and initData, and unregisters in onDestroy. It also provides helpers
 * that attach the inherited double-click-guarded listener to views or view ids and show or hide
 * groups of views.
 */
package com.chinamobile.mcloud.sdk.common.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.config.TokenFailuerEvnet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 各模块Activity的基类（集成一些公共的属性方法）.
 *  在基类中完成布局设置、eventbus的注册跟反注册，再依次调用initView、initData
 */
public abstract class CloudSdkBaseActivity1 extends CloudSdkBaseActivity {
    public void initView() {
        initTranslucenceProgress();
    }

    @Override
    protected void handleMessage(Message msg) {
    }


    public abstract int getLayoutId();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Registration needs at least one @Subscribe method on the class, which onTokenFailEvent
        // provides; subclasses may override it to react to token failures.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenFailEvent(TokenFailuerEvnet event) {

    }

    /**
     * Every view gets the shared mNoDoubleClickListener, so clicks are told apart by view id in
     * that listener.
     */
    public void setOnClick(View ... views) {
        for (View view : views) {
            view.setOnClickListener(mNoDoubleClickListener);
        }
    }

    /**
     * Hidden views use GONE, so they also give up their layout space.
     */
    public void setVisibile(boolean isVisibile,View... views) {
        for (View view:views) {
            view.setVisibility(isVisibile ?View.VISIBLE: View.GONE);
        }

    }

    /**
     * Each id must resolve in the current layout, or findViewById returns null and
     * setOnClickListener throws.
     */
    public void setOnClick(int ...resIds) {
        for (int i : resIds) {
            findViewById(i).setOnClickListener(mNoDoubleClickListener);
        }
    }
}
