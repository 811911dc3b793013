/*
 * Runs a two-step SMS login in one fragment container: a phone-number fragment shown first and a
 * verification-code fragment added hidden. showVerifyFragment, given a phone number, swaps to the
 * code step. back(), reached from the title bar or the system back key, returns to the number step
 * or finishes once there. The login callback is taken from CloudSdkLoginManager at creation and
 * forwarded by doLogin and doLoginSuccess, each doing nothing when it is null.
 */
package com.chinamobile.mcloud.community.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.fragment.CloudSdkInputNumFragment;
import com.chinamobile.mcloud.community.fragment.CloudSdkInputVerifyCodeFragment;
import com.chinamobile.mcloud.community.manager.CloudSdkLoginManager;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;

@Route(path = "/mcsCommunity/cloudSdk/CloudSdkSmsLoginActivity")
public class CloudSdkSmsLoginActivity extends CloudSdkBaseActivity {

    private CloudSdkInputVerifyCodeFragment mVerifyCodeFragment;
    private CloudSdkInputNumFragment mNumFragment;

    private CloudSdkLoginManager.CloudSdkLoginCallback mLoginCallback;

    /**
     * Read from the Constant.SMS_LOGIN_TYPE extra with a default of 0, and handed to the code
     * fragment.
     */
    private int loginType;

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginCallback = CloudSdkLoginManager.getInstance().getLoginStateCallback();
        setContentView(R.layout.activity_cloud_sdk_sms_login);
        CloudSdkTitleBar titleBar = findViewById(R.id.title_bar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.resizeTitleBar(titleBar);
        SystemUtil.refreshStatusBarTextColor(this, true);
        setBackClickListener(titleBar);
        // Must be read before addVerifyFragment, which passes it to the code fragment.
        loginType = getIntent().getIntExtra(Constant.SMS_LOGIN_TYPE, 0);
        // The code fragment is added and hidden first, so the number fragment is the only visible
        // one when the screen opens.
        addVerifyFragment();
        addInputNumFragment();
    }

    private void addInputNumFragment() {
        mNumFragment = new CloudSdkInputNumFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_fragment, mNumFragment);
        transaction.commit();
    }

    private void addVerifyFragment() {
        mVerifyCodeFragment = new CloudSdkInputVerifyCodeFragment();
        mVerifyCodeFragment.setLoginType(loginType);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_fragment, mVerifyCodeFragment);
        transaction.hide(mVerifyCodeFragment);
        transaction.commit();
    }


    /**
     * Commits the swap and then passes the phone number to the code fragment.
     */
    public void showVerifyFragment(String phoneNum) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(mVerifyCodeFragment);
        transaction.hide(mNumFragment);
        transaction.commit();
        mVerifyCodeFragment.showFragment(phoneNum);
    }

    /**
     * Lets the code fragment clear its own state before it is hidden, then returns focus to the
     * number fragment.
     */
    private void hideVerifyFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mVerifyCodeFragment.hideFragment();
        transaction.hide(mVerifyCodeFragment);
        transaction.show(mNumFragment);
        transaction.commit();
        mNumFragment.getFocus();
    }

    private void setBackClickListener(CloudSdkTitleBar titleBar) {
        // The title-bar back goes through the same back() as the system key, so both behave alike
        // on either step.
        titleBar.setBackClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                back();
            }
        });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // A hidden or absent code fragment means the number step is showing, so back leaves the
        // screen. Otherwise it returns to the number step.
        if (mVerifyCodeFragment == null || mVerifyCodeFragment.isHidden()) {
            finish();
        } else {
            hideVerifyFragment();
        }
    }

    public void doLoginSuccess() {
        if (mLoginCallback != null) {
            mLoginCallback.onLoginSuccess();
        }
    }

    public void doLogin() {
        if (mLoginCallback != null) {
            mLoginCallback.onLogin();
        }
    }

    public void doLoginFailed(int errorCode, String errorMessage) {

    }
}
