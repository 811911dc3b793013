/*
 * Gives activities a common setup. onCreate inflates the layout, blocks screenshots with
 * FLAG_SECURE, then calls initMVP and initView in that order. The class also adds keyboard hiding
 * on finish, thread-safe toasts and shortcuts for explicit intents.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;


public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected void initMVP() {
    }

    @Override
    public void finish() {
        hideSoftInput();
        super.finish();
    }

    /**
     * Uses a throwaway View when nothing has focus, so a window token can still be passed to the
     * input manager.
     */
    private void hideSoftInput() {
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // FLAG_SECURE keeps the window out of screenshots and away from non-secure displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // initMVP runs before initView, so a presenter set up by a subclass already exists when
        // views are bound.
        initMVP();
        initView(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Null or empty messages are dropped; posting through runOnUiThread lets network callbacks on
     * other threads call this safely.
     */
    public void showToast(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    protected void startActivity(Class<?> clsActivity) {
        startActivity(clsActivity, null);
    }

    /**
     * Starts this activity's class explicitly; extras are added only when the bundle is not null.
     */
    protected void startActivity(Class<?> clsActivity, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clsActivity);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void startActivityForResult(Class<?> clsActivity, int requestCode) {
        startActivityForResult(clsActivity, null, requestCode);
    }

    /**
     * Same explicit intent as startActivity, but the result comes back with requestCode.
     */
    protected void startActivityForResult(Class<?> clsActivity, Bundle bundle,
                                          int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clsActivity);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
