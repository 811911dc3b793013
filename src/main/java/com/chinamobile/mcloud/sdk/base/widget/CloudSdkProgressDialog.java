/*
 * A progress dialog that shows a loading ring and tip text and takes its settings through
 * constructors and setters. The layout is built only in onCreate, so the ring setters do nothing
 * until the dialog has first been shown. onCreate picks one of two colour schemes from
 * isTranslucence and attaches the full-screen root click handler only if isCancelble is already
 * true. onKeyDown enforces canBack and calls the optional back listener before the default key
 * handling runs.
 */
package com.chinamobile.mcloud.sdk.base.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.chinamobile.mcloud.sdk.base.R;

public class CloudSdkProgressDialog extends ProgressDialog {

    /**
     * Null until onCreate inflates the layout, which is why every ring setter checks it first.
     */
    private CloudSdkLoadingLayout loadingRingLayout;
    /**
     * Shown as the ring tip in onCreate, and kept by setProgressTip so that text set before
     * showing still appears.
     */
    private String progressText;
    /**
     * When false, onKeyDown consumes nothing for back and skips the default handling, so back does
     * not cancel the dialog.
     */
    private boolean canBack = true;
    /**
     * Read only in onCreate, so setCanceledOnTouchOutside1 must be called before the first show to
     * take effect.
     */
    boolean isCancelble = false;
    /**
     * Default action for taps on the root view; the listener constructor replaces it only when
     * given a non-null listener.
     */
    View.OnClickListener clickCancel = view -> dismissDialog(view);
    /**
     * Full-screen root view of the layout; it takes clickCancel only when isCancelble was true at
     * creation.
     */
    View rl;
    private OnKeyBackClickListener onKeyBackClickListener;
    private Context context;
    /**
     * Chooses the scheme in onCreate: themed colours with no dim behind the window, or white tips
     * and icon on the spinner colour.
     */
    private boolean isTranslucence;

    public CloudSdkProgressDialog(Context context) {
        super(context, R.style.BaseProgressDialog);
        this.context = context;
    }

    private void dismissDialog(View view) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics d = new DisplayMetrics();
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is set with MATCH_PARENT in both directions, so the root view covers the
        // window and can catch taps anywhere.
        View contentView = inflater.inflate(R.layout.layout_cloud_comm_progress_dialog, null);
        this.setContentView(contentView, params);
        setCanceledOnTouchOutside(true);
        loadingRingLayout = contentView.findViewById(R.id.loading_layout);
        rl = findViewById(R.id.rl);
        rl.setOnClickListener(isCancelble ? clickCancel : null);
        if (isTranslucence) {
            // The colour setters can run here because loadingRingLayout was assigned just above;
            // earlier calls to them are no-ops.
            loadingRingLayout.setTipsColor(ContextCompat.getColor(context, R.color.color_cloud_progress_dialog_spinner_color));
            setLoadingBackgroudColor(ContextCompat.getColor(context, R.color.base_progress_background_color));
            setLoadingForegroudColor(ContextCompat.getColor(context, R.color.base_progress_color_blue));
            setLoadingDrawable(R.mipmap.icon_cloud_loading_cloud);
            Window window = getWindow();
            // Clearing FLAG_DIM_BEHIND leaves the screen behind the translucent dialog undimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            loadingRingLayout.setTipsColor(Color.WHITE);
            setLoadingBackgroudColor(ContextCompat.getColor(context, R.color.color_cloud_progress_dialog_spinner_color));
            setLoadingForegroudColor(Color.WHITE);
            setLoadingDrawable(R.mipmap.icon_cloud_loading_cloud_white);
        }
        // A null text also passes this check and is handed to setTips as is.
        if (!"".equals(progressText)) {
            loadingRingLayout.setTips(progressText);
        }
    }

    public CloudSdkProgressDialog(Context context, String msg) {
        super(context, R.style.BaseProgressDialog);
        this.progressText = msg;
        this.context = context;
    }

    public CloudSdkProgressDialog(Context context, String msg, boolean canBack) {
        super(context, R.style.BaseProgressDialog);
        this.progressText = msg;
        this.context = context;
        this.canBack = canBack;
    }

    public CloudSdkProgressDialog(Context context, String msg, boolean canBack, boolean isTranslucence) {
        super(context, R.style.BaseProgressDialog);
        this.progressText = msg;
        this.canBack = canBack;
        this.isTranslucence = isTranslucence;
        this.context = context;
    }

    public CloudSdkProgressDialog(Context context, String msg, boolean canBack, View.OnClickListener onClickListener) {
        super(context, R.style.BaseProgressDialog);
        this.progressText = msg;
        this.context = context;
        this.canBack = canBack;
        if (onClickListener != null) {
            this.clickCancel = onClickListener;
        }
    }

    /**
     * Uses the caller's theme instead of BaseProgressDialog, and keeps the default translucence
     * and click action.
     */
    public CloudSdkProgressDialog(Context context, String msg, boolean canBack, int theme) {
        super(context, theme);
        this.progressText = msg;
        this.canBack = canBack;
        this.context = context;
    }

    /**
     * Returning false here means the dialog consumes no touch events itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 是否阻止捕获焦点外事件
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means the back key is not handled, so the dialog
        // stays open and the back listener is not called.
        if (!canBack && keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Runs for back only, before the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && onKeyBackClickListener != null) {
            onKeyBackClickListener.onKeyBackClick();
        }
        return super.onKeyDown(keyCode, event);
    }


    public void setLoadingForegroudColor(int color) {
        if (loadingRingLayout != null) {
            loadingRingLayout.setLoadingForegroudColor(color);
        }
    }

    public void setLoadingDrawable(int id) {
        if (loadingRingLayout != null) {
            loadingRingLayout.setLoadingDrawable(id);
        }
    }

    public void setLoadingBackgroudColor(int color) {
        if (loadingRingLayout != null) {
            loadingRingLayout.setLoadingBackgroudColor(color);
        }
    }

    /**
     * Stores the tip for a later onCreate and updates the ring at once if it already exists.
     */
    public void setProgressTip(String progressTip) {
        this.progressText = progressTip;
        if (loadingRingLayout != null) {
            loadingRingLayout.setTips(progressTip);
        }
    }


    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    /**
     * Sets isCancelble, which only affects whether the root view dismisses on tap;
     * setCanceledOnTouchOutside is still always set to true in onCreate.
     */
    public void setCanceledOnTouchOutside1(boolean isCancelble) {
        this.isCancelble = isCancelble;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.setOnDismissListener(listener);
    }

    public interface OnKeyBackClickListener {
        void onKeyBackClick();
    }

    public void setOnKeyBackClickListener(OnKeyBackClickListener onKeyBackClickListener) {
        this.onKeyBackClickListener = onKeyBackClickListener;
    }
}
