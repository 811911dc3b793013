/*
 * Base activity for the SDK screens. Every lifecycle callback is logged with the concrete subclass
 * name, and onCreate marks the window secure. A subclass picks one of two progress setups and then
 * calls the show and hide methods, which post the dialog work through mHandler. That handler holds
 * the activity only weakly and passes its messages to the abstract handleMessage. Views wired
 * through the setOnNoDoubleClickListener helpers share one listener that forwards to
 * onClickNoDouble, and toasts run on the UI thread with empty text ignored.
 */
package com.chinamobile.mcloud.sdk.base.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkProgressDialog;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;

import java.lang.ref.WeakReference;

/**
 * desc : 应用程序 Activity 的基类
 */

public abstract class CloudSdkBaseActivity extends AppCompatActivity {

    private String LOG_TAG = "BaseActivity";

    /**
     * getClass() runs on the real instance, so the log prefix carries the subclass name, for
     * example "MainActivity => ".
     */
    private String LOG_MESSAGE = getClass().getSimpleName() + " => ";

    //不置灰的加载框
    protected CloudSdkProgressDialog mProgressDialog;
    //置灰的加载框
    protected CloudSdkProgressDialog mGrayProgressDialog;

    /**
     * Created when the activity is constructed, so it is ready before onCreate; it keeps only a
     * weak reference to this activity.
     */
    protected BaseActivityHandler mHandler = new BaseActivityHandler(this);

    /**
     * One shared instance serves every view registered through the helpers below, and each click
     * it passes on goes to onClickNoDouble.
     */
    protected NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            onClickNoDouble(v);
        }
    };

    /**
     * Empty hook that subclasses override to react to clicks registered through
     * setOnNoDoubleClickListener.
     */
    public void onClickNoDouble(View v) {

    }

    /**
     * Must run after the content view is set, because findViewById returns null for an id that is
     * not in the layout and the setOnClickListener call would then throw.
     */
    public void setOnNoDoubleClickListener(int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(mNoDoubleClickListener);
        }
    }


    public void setOnNoDoubleClickListener(View... views) {
        for (View v : views) {
            v.setOnClickListener(mNoDoubleClickListener);
        }
    }

    public void setVisibility(int visibility, View... views) {
        for (View v : views) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Both fields point to the same dialog, so showProgress and showGrayProgress show one dialog,
     * and hideProgress dismisses it twice.
     */
    public void initDefaultProgress() {
        mProgressDialog = new CloudSdkProgressDialog(getContext(), "加载中...", true, false);
        mGrayProgressDialog = mProgressDialog;
    }

    /**
     * Creates two separate dialogs that differ only in the last constructor flag, so the plain and
     * gray variants can be shown independently.
     */
    public void initTranslucenceProgress() {
        mProgressDialog = new CloudSdkProgressDialog(getContext(), "加载中...", true, true);
        mGrayProgressDialog = new CloudSdkProgressDialog(getContext(), "加载中...", true, false);
    }


    /**
     * Does nothing until one of the init methods has created the dialog. The isShowing check runs
     * now, but the show itself runs later through the handler queue.
     */
    public void showProgress() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mHandler.post(() -> {
                showProgressDialog();
            });
        }
    }


    public void hideProgress() {
        // Once the activity is finishing, no dismiss is posted at all.
        if (!isFinishing()) {
            if (mGrayProgressDialog != null) {
                mHandler.post(() -> {
                    dismissGrayProgressDialog();
                });
            }

            if (mProgressDialog != null) {
                mHandler.post(() -> {
                    dismissProgressDialog();
                });
            }
        }
    }

    public void showGrayProgress() {
        if (mGrayProgressDialog != null && !mGrayProgressDialog.isShowing()) {
            mHandler.post(() -> {
                showGrayProgressDialog();
            });
        }
    }

    private void showGrayProgressDialog() {
        mGrayProgressDialog.show();
    }

    private void dismissGrayProgressDialog() {
        mGrayProgressDialog.dismiss();
    }

    private void showProgressDialog() {
        this.mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        this.mProgressDialog.dismiss();
    }

    public void showToast(final String toastContent) {
        // Null or empty text is dropped, so callers can pass server messages without checking them
        // first.
        if (TextUtils.isEmpty(toastContent)) {
            return;
        }
        runOnUiThread(() -> {
            CloudSdkToast.makeText().setText(toastContent).show();
        });

    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    protected CloudSdkBaseActivity getBaseActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE applies to every subclass window, so the system blocks screenshots and
        // screen capture of these screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        Logger.i(LOG_TAG, LOG_MESSAGE + "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(LOG_TAG, LOG_MESSAGE + "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i(LOG_TAG, LOG_MESSAGE + "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.i(LOG_TAG, LOG_MESSAGE + "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(LOG_TAG, LOG_MESSAGE + "onResume");
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger.i(LOG_TAG, LOG_MESSAGE + "onResumeFragments");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.i(LOG_TAG, LOG_MESSAGE + "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i(LOG_TAG, LOG_MESSAGE + "onStop");
    }

    /**
     * Receives the messages that BaseActivityHandler delivers, but only while the activity is
     * still reachable and SystemUtil judges it valid.
     */
    protected abstract void handleMessage(Message message);

    /**
     * Static so that queued messages hold no strong link to the activity; a collected activity
     * simply stops receiving them.
     */
    public static class BaseActivityHandler extends Handler {

        private WeakReference<CloudSdkBaseActivity> mActivity;

        BaseActivityHandler(CloudSdkBaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity == null) {
                return;
            }
            CloudSdkBaseActivity activity = mActivity.get();
            if (SystemUtil.isValidContext(activity)) {
                activity.handleMessage(msg);
            }

        }
    }

}
