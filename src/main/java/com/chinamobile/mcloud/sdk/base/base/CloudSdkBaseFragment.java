/*
 * Base fragment that logs its lifecycle and calls onLazyLoadData once the fragment is actually
 * visible, not merely created. Three flags drive this: isViewCreated is set in onViewCreated,
 * while isLoadData and isFirstVisible record whether loading has already run. onDestroyView resets
 * all three, so a recreated view loads again. Visibility is checked in onActivityCreated,
 * setUserVisibleHint and onHiddenChanged, which together cover pager tabs and show/hide
 * transactions. It also offers progress dialog, toast and weak-reference handler helpers similar
 * to the base activity, with handler messages going to the abstract handleMessage.
 */
package com.chinamobile.mcloud.sdk.base.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkProgressDialog;

import java.lang.ref.WeakReference;

/**
 * desc : 应用程序 Fragment 的基类
 */

public abstract class CloudSdkBaseFragment extends Fragment {

    //不置灰的加载框
    protected CloudSdkProgressDialog mProgressDialog;
    //置灰的加载框
    protected CloudSdkProgressDialog mGrayProgressDialog;

    /**
     * The handler keeps the fragment only weakly and drops a message once the fragment is gone or
     * no longer added.
     */
    protected BaseFragmentHandler mHandler = new BaseFragmentHandler(this);
    /**
     * setUserVisibleHint can arrive before the view exists, and this flag keeps it from loading
     * too early.
     */
    private boolean isViewCreated = false;

    /**
     * Set after onLazyLoadData runs from onActivityCreated or setUserVisibleHint, so a repeated
     * visible hint does not load twice.
     */
    private boolean isLoadData = false;

    /**
     * Guards the onHiddenChanged path so that showing a hidden fragment loads only the first time.
     */
    private boolean isFirstVisible = true;
    private String LOG_TAG = "BaseFragment";

    private String LOG_MESSAGE = getClass().getSimpleName() + " => ";

    protected NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            onClickNoDouble(v);
        }
    };

    public void onClickNoDouble(View v) {

    }

    public void setNoDoubleClickListener(View... views) {
        for (View v : views) {
            v.setOnClickListener(mNoDoubleClickListener);
        }
    }

    /**
     * The ids are looked up inside the given view, usually the fragment root, and an id that is
     * not under that view makes findViewById return null and the call throw.
     */
    public void setOnNoDoubleClickListener(View view, int... ids) {
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(mNoDoubleClickListener);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.i(LOG_TAG, LOG_MESSAGE + "onActivityCreated");
        // For a nested fragment, loading also needs the parent to be visible. A child of a hidden
        // pager page therefore waits for a later setUserVisibleHint or onHiddenChanged.
        if (isFragmentVisible(this)) {
            if (isAdded()) {
                if (getParentFragment() == null) {
                    onLazyLoadData();
                    isLoadData = true;
                    if (isFirstVisible) {
                        isFirstVisible = false;
                    }
                } else {
                    if (isFragmentVisible(getParentFragment())) {
                        onLazyLoadData();
                        isLoadData = true;
                        if (isFirstVisible) {
                            isFirstVisible = false;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.i(LOG_TAG, LOG_MESSAGE + "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(LOG_TAG, LOG_MESSAGE + "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(LOG_TAG, LOG_MESSAGE + "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void hideSoftInput(Context context, View view) {
        if (context != null && view != null) {
            SystemUtil.hideSoftInput(context, view);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(LOG_TAG, LOG_MESSAGE + "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i(LOG_TAG, LOG_MESSAGE + "onDestroyView");
        // Resetting the flags lets the next onViewCreated and visibility check run onLazyLoadData
        // again for the new view.
        isViewCreated = false;
        isLoadData = false;
        isFirstVisible = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.i(LOG_TAG, LOG_MESSAGE + "onDetach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The two conditions reduce to "now shown and resumed". For example, show() on a resumed
        // fragment that has not loaded yet calls onLazyLoadData once, and later hide and show
        // cycles do nothing.
        if (hidden || isResumed()) {
            if (!hidden) {
                if (isFirstVisible) {
                    // This path clears isFirstVisible but leaves isLoadData alone, so a later
                    // visible hint can still load once more.
                    if (isAdded()) {
                        onLazyLoadData();
                        isFirstVisible = false;
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(LOG_TAG, LOG_MESSAGE + "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(LOG_TAG, LOG_MESSAGE + "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.i(LOG_TAG, LOG_MESSAGE + "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i(LOG_TAG, LOG_MESSAGE + "onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.i(LOG_TAG, LOG_MESSAGE + "onViewCreated");
        // Only after this point can setUserVisibleHint trigger a load.
        isViewCreated = true;
    }

    protected abstract void handleMessage(Message message);

    public static class BaseFragmentHandler extends Handler {

        private WeakReference<CloudSdkBaseFragment> mFragment;

        BaseFragmentHandler(CloudSdkBaseFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mFragment == null) {
                return;
            }
            CloudSdkBaseFragment baseFragment = mFragment.get();
            // Dropping messages for an unattached fragment keeps handleMessage from running
            // without an activity.
            if (baseFragment != null && baseFragment.isAdded()) {
                baseFragment.handleMessage(msg);
            }
        }

    }


    public CloudSdkBaseFragment getBaseFragment() {
        return this;
    }

    /**
     * In a pager, an off-screen page gets false and skips loading in onActivityCreated. When the
     * user swipes to it, true arrives with the view created, so it loads and sets isLoadData, and
     * later true hints are ignored.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isFragmentVisible(this) && !isLoadData && isViewCreated) {
            if (isAdded()) {
                onLazyLoadData();
                isLoadData = true;
            }
        }
    }

    /**
     * Empty hook that subclasses override for their first data load; it runs only while the
     * fragment is added.
     */
    protected void onLazyLoadData() {

    }

    /**
     * A fragment counts as visible only when it is not hidden and its user-visible hint is true;
     * both default to visible outside a pager.
     */
    private boolean isFragmentVisible(Fragment fragment) {
        return !fragment.isHidden() && fragment.getUserVisibleHint();
    }

    /**
     * Both fields share one dialog, just as in the base activity, so hideProgress may post two
     * dismisses for it.
     */
    public void initDefaultProgress() {
        mProgressDialog = new CloudSdkProgressDialog(getContext(), "加载中...", true, false);
        mGrayProgressDialog = mProgressDialog;
    }

    public void initTranslucenceProgress() {
        mProgressDialog = new CloudSdkProgressDialog(getContext(), "加载中...", true, true);
        mGrayProgressDialog = new CloudSdkProgressDialog(getContext(), "加载中...", true, false);
    }

    /**
     * Unlike hideProgress, this shows the dialog directly on the calling thread without posting
     * it.
     */
    public void showProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }


    /**
     * isShowing is checked at call time, so a dialog that is not yet showing gets no dismiss
     * posted.
     */
    public void hideProgress() {
        if (mGrayProgressDialog != null && mGrayProgressDialog.isShowing()) {
            mHandler.post(() -> {
                dismissGrayProgressDialog();
            });
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mHandler.post(() -> {
                dismissProgressDialog();
            });
        }
    }

    public void showGrayProgress() {
        if (mGrayProgressDialog != null) {
            mGrayProgressDialog.show();
        }
    }


    private void dismissGrayProgressDialog() {
        mGrayProgressDialog.dismiss();
    }

    private void dismissProgressDialog() {
        this.mProgressDialog.dismiss();
    }

    public void showToast(final String toastContent) {
        if (TextUtils.isEmpty(toastContent)) {
            return;
        }
        // getContext() is read when the post runs and is null if the fragment has detached by
        // then; the toast is then skipped.
        mHandler.post(() -> {
            showToastMessage(toastContent);
        });
    }

    /**
     * getContext() is read only when the post runs, which is why it is checked for null here.
     */
    private void showToastMessage(String toastContent) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Toast.makeText(context, toastContent, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null context or view is ignored, and the input method work is left to SystemUtil.
     */
    public void showSoftInput(Context context, View v) {
        if (context != null && v != null) {
            SystemUtil.showSoftInput(context, v);
        }
    }
}
