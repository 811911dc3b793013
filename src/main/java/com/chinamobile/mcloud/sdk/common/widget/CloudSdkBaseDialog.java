/*
 * Builds a two-button dialog from a fluent Builder, which the dialog keeps and reads at each
 * lifecycle step instead of copying. Builder.create() attaches the configuration, and show() hands
 * the dialog to the activity's FragmentManager. onCreateDialog then applies the animation,
 * onCreateView fills the default layout (or returns a custom view) and wires the click handlers,
 * and onStart sizes and positions the window. Button clicks may dismiss the dialog first and then
 * call the caller's listeners. A right-button click also saves the state of the optional "don't
 * show again today" checkbox to shared preferences.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.ResourcesUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;

import java.io.Serializable;

/**
 * <p>
 * 自定义基类dialog
 * <p>
 */
public class CloudSdkBaseDialog extends DialogFragment {
    /**
     * These view references are assigned in onCreateView and stay null before it runs. They are
     * looked up even when a custom view is used, so the getters then return views from the default
     * layout, which is never shown.
     */
    private View mHorizontalLine;
    private TextView mTvLeft;
    private TextView mTvMessage;
    private TextView mTvRight;
    private NestedScrollView mScrollView;
    private TextView mTvTitle;
    private View mVerticalLine;
    private TextView mTvMessageTips;

    /**
     * Assigned only through Builder.create(). When it is null, the lifecycle methods skip all
     * configuration and the plain default layout is shown.
     */
    private Builder mBuilder;

    /**
     * The view's tag holds the checkbox state. A null or false tag becomes true with the checked
     * icon, and a true tag becomes false with the empty circle icon. saveMessageTipsChoose reads
     * this same tag later.
     */
    private static void chaneMessageTipsChoose(TextView tvMessageTipsChoose) {
        if (tvMessageTipsChoose == null) {
            return;
        }
        boolean select = tvMessageTipsChoose.getTag() == null || (!(Boolean) tvMessageTipsChoose.getTag());
        if (select) {
            tvMessageTipsChoose.setTag(true);
            tvMessageTipsChoose.setCompoundDrawables(ResourcesUtil.getMipmapDrawable(R.mipmap.icon_cloud_checked_blue), null, null, null);
        } else {
            tvMessageTipsChoose.setTag(false);
            tvMessageTipsChoose.setCompoundDrawables(ResourcesUtil.getMipmapDrawable(R.mipmap.thum_circle), null, null, null);
        }
    }

    /**
     * Dismissal happens before the listener runs, so with autoDismiss on, the callback runs after
     * dismiss() has been requested. Unlike the right button, this path never saves the checkbox
     * choice.
     */
    private void handleLeftClick(Builder param, View v) {
        if (param.autoDismiss) {
            dismiss();
        }
        if (param.onLeftClickListener != null) {
            param.onLeftClickListener.onLeftClick(v);
        }
    }

    /**
     * Contexts that are not an Activity are accepted as they are. An Activity passes only while it
     * is neither finishing nor destroyed.
     */
    private boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            return !a.isDestroyed() && !a.isFinishing();
        }
        return true;
    }

    /**
     * Order is dismiss, then persist the checkbox choice, then notify. The listener therefore sees
     * the preference already written.
     */
    private void handleRightClick(Builder param, View v) {
        if (param.autoDismiss) {
            dismiss();
        }
        saveMessageTipsChoose(mTvMessageTips);
        if (param.onRightClickListener != null) {
            param.onRightClickListener.onRightClick(v);
        }
    }

    /**
     * The checkbox icon and tag are toggled before the caller is notified, so a listener reading
     * the tag sees the new state.
     */
    private void handleMessageTipsClick(Builder param, View v) {
        chaneMessageTipsChoose(mTvMessageTips);
        if (param.onMessageTipsClickListener != null) {
            param.onMessageTipsClickListener.onTipsClick(v);
        }
    }

    /**
     * Runs at the start of onCreateView, before the content view is placed in the dialog;
     * requestWindowFeature has to be called before that point. The translucent status flag is only
     * added on KitKat and later.
     */
    private void onCreateViewInitDialog() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  // 不显示title
        Window window = dialog.getWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || window == null) {
            return;
        }
        window.addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Runs in onStart, after super.onStart() has shown the dialog, so the window exists and its
     * attributes can be changed. A gravity of 0 falls back to CENTER.
     */
    private void onStartInitDialog() {
        Builder param = mBuilder;
        if (param == null) {
            return;
        }
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window != null) {
            Context context = getContext();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = param.gravity == 0 ? Gravity.CENTER : param.gravity;
            lp.x = param.offsetX;
            lp.y = param.offsetY;
            // Dim values outside 0..1 fall back to 0.5. For example, 1.5 gives 0.5, while 0.3 is
            // used as given.
            window.setDimAmount(param.dimAmount > 1.0f || param.dimAmount < 0f ? 0.5f : param.dimAmount);
            int width = WindowManager.LayoutParams.WRAP_CONTENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 宽度 0-1 = 0-100 超过100 使用默认
            width = param.widthScale > 1 || param.widthScale <= 0 || context == null
                    ? WindowManager.LayoutParams.WRAP_CONTENT : (int) (getContext().getResources().getDisplayMetrics().widthPixels * param.widthScale);
            // 高度 0-1 = 0-100 超过100 使用默认
            height = param.heightScale > 1 || param.heightScale <= 0 || context == null
                    ? WindowManager.LayoutParams.WRAP_CONTENT : (int) (getContext().getResources().getDisplayMetrics().heightPixels * param.heightScale);
            window.setLayout(width, height);
        }

        // Defaults to true, so a tap outside the window cancels the dialog unless the Builder
        // turned this off.
        dialog.setCanceledOnTouchOutside(mBuilder.touchOutside);
        // Returning true consumes the key. Only BACK is blocked, and only when canBack is false;
        // every other key goes on to default handling. The check covers both the down and the up
        // event.
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && !param.canBack);
    }

    /**
     * 保存今日不再提示的选择状态
     */
    private static void saveMessageTipsChoose(TextView tvMessageTipsChoose) {
        // Nothing is written unless the checkbox is visible and has been tapped at least once,
        // because its tag is null until the first toggle. When it runs, both preference keys get
        // the same boolean.
        if (tvMessageTipsChoose != null && tvMessageTipsChoose.getVisibility() == View.VISIBLE && tvMessageTipsChoose.getTag() != null) {
            boolean choose = (boolean) tvMessageTipsChoose.getTag();
            CloudSdkDialogUtil.setDownloadSetting();
            CloudSdkDialogUtil.setBackUpSetting();
            SharePreferencesUtil.putBoolean("flag_mcs_sdk_download_setting", choose);
            SharePreferencesUtil.putBoolean("flag_mcs_sdk_backup_setting", choose);
        }
    }

    /**
     * Called only from Builder.create(), immediately after the dialog is constructed.
     */
    private void setBuilder(Builder builder) {
        this.mBuilder = builder;
    }


    public View getHorizontalLine() {
        return this.mHorizontalLine;
    }

    public TextView getLeftView() {
        return this.mTvLeft;
    }

    public TextView getMessageView() {
        return this.mTvMessage;
    }

    public TextView getRightView() {
        return this.mTvRight;
    }

    public NestedScrollView getScrollView() {
        return this.mScrollView;
    }

    public TextView getTitleView() {
        return this.mTvTitle;
    }

    public View getVerticalLine() {
        return this.mVerticalLine;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // animStyleResId defaults to -1, so the window animation is left unchanged unless a style
        // id of 0 or higher was set.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null && mBuilder != null && mBuilder.animStyleResId >= 0) {
            window.getAttributes().windowAnimations = mBuilder.animStyleResId;
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onCreateViewInitDialog();
        // The default layout is always inflated and its views bound, even when a custom view is
        // returned below.
        View rootView = inflater.inflate(R.layout.dialog_base_dialog, container, false);
        mTvTitle = rootView.findViewById(R.id.dialog_tv_title);
        mTvMessage = rootView.findViewById(R.id.dialog_tv_message);
        mTvMessageTips = rootView.findViewById(R.id.dialog_tv_message2);
        mTvLeft = rootView.findViewById(R.id.dialog_tv_left);
        mTvRight = rootView.findViewById(R.id.dialog_tv_right);
        mScrollView = rootView.findViewById(R.id.dialog_scroll_view);
        mScrollView.setVerticalScrollBarEnabled(false);
        mHorizontalLine = rootView.findViewById(R.id.horizontal_line);
        mVerticalLine = rootView.findViewById(R.id.vertical_line);
        Builder param = mBuilder;
        if (param == null) {
            return rootView;
        }
        // 自定义布局时不再设置默认布局
        if (param.customView != null) {
            // Returning early skips all text, styling and click wiring, so the button listeners
            // and checkbox handling never take effect for a custom view. It can be wired instead
            // through OnViewCreatedListener.
            return param.customView;
        }

        // Null or empty strings are shown as empty text. For example, setTitle(null) leaves a
        // blank title that is still visible while showTitle is true.
        mTvTitle.setText(TextUtils.isEmpty(param.title) ? "" : param.title);
        mTvMessage.setText(TextUtils.isEmpty(param.message) ? "" : param.message);
        mTvLeft.setText(TextUtils.isEmpty(param.left) ? "" : param.left);
        mTvRight.setText(TextUtils.isEmpty(param.right) ? "" : param.right);
        // A size of 0, the unset int default, picks the built-in size: 18 dip for the title, 14
        // for the message and 16 for each button. Any other value is read as dip.
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, param.titleSize == 0 ? 18 : param.titleSize);
        mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, param.messageSize == 0 ? 14 : param.messageSize);
        mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, param.leftSize == 0 ? 16 : param.leftSize);
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, param.rightSize == 0 ? 16 : param.rightSize);
        // A color of 0 means unset and selects the built-in color. As a result, a fully
        // transparent color (0) cannot be chosen.
        mTvTitle.setTextColor(param.titleColor == 0 ? Color.parseColor("#000000") : param.titleColor);
        mTvMessage.setTextColor(param.messageColor == 0 ? Color.parseColor("#3E3E3E") : param.messageColor);
        mTvLeft.setTextColor(param.leftColor == 0 ? Color.parseColor("#5685e4") : param.leftColor);
        mTvRight.setTextColor(param.rightColor == 0 ? Color.parseColor("#5685e4") : param.rightColor);
        mTvTitle.setVisibility(param.showTitle ? View.VISIBLE : View.GONE);
        mTvLeft.setVisibility(param.showLeft ? View.VISIBLE : View.GONE);
        mTvRight.setVisibility(param.showRight ? View.VISIBLE : View.GONE);
        // The divider between the buttons is shown only when both buttons are visible. If either
        // is hidden, the remaining button stands alone.
        mVerticalLine.setVisibility(mTvLeft.getVisibility() == View.VISIBLE && mTvRight.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        mTvMessageTips.setVisibility(param.showMessageTips ? View.VISIBLE : View.GONE);
        // An empty tip text falls back to the built-in default label.
        mTvMessageTips.setText(TextUtils.isEmpty(param.messageTips) ? "今日不再提示" : param.messageTips);
        mTvLeft.setOnClickListener(v -> handleLeftClick(param, v));
        mTvRight.setOnClickListener(v -> handleRightClick(param, v));
        mTvMessageTips.setOnClickListener(v -> handleMessageTipsClick(param, v));
        // The cast selects NestedScrollView's own listener overload rather than
        // View.setOnScrollChangeListener. The lambda forwards events only if the Builder holds a
        // listener.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (param.onScrollChangeListener != null) {
                param.onScrollChangeListener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window layout is applied here rather than in onCreateDialog, because size and dim
        // settings only take hold once the dialog has been shown.
        onStartInitDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mBuilder != null && mBuilder.onViewCreatedListener != null) {
            // The listener receives the root view that onCreateView returned, which is either the
            // custom view or the default layout.
            mBuilder.onViewCreatedListener.onViewCreated(this, view, savedInstanceState);
        }
    }

    /**
     * The dialog is shown only if it is not already added and not showing. The activity comes from
     * the Builder's context, and its hashCode is used as the fragment tag. If the context is not a
     * live FragmentActivity, the call does nothing. Any exception thrown while showing is printed
     * and swallowed.
     */
    public void show() {
        try {
            if (!this.isAdded() && (this.getDialog() == null || !this.getDialog().isShowing())) {
                Builder param = mBuilder;
                if (param == null) {
                    return;
                }
                Context context = param.context;
                if (isValidContext(context) && context instanceof FragmentActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) context;
                    this.show(fragmentActivity.getSupportFragmentManager(), String.valueOf(context.hashCode()));
                }
                return;
            }
            Logger.i(this.getClass().getName(), "State error:InstBaseDialog isAdded or isShowing");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public interface OnLeftClickListener {

        void onLeftClick(View view);
    }

    public interface OnMessageTipsClickListener {

        void onTipsClick(View view);
    }

    public interface OnRightClickListener {

        void onRightClick(View view);
    }

    /**
     * Hook for binding or adjusting the content after creation, the only callback available when a
     * custom view replaces the default layout.
     */
    public interface OnViewCreatedListener {

        void onViewCreated(CloudSdkBaseDialog instBaseDialog, View contentView, Bundle savedInstanceState);
    }

    /**
     * Holds every option the dialog reads during its lifecycle. The dialog keeps a reference to
     * this object, so setters called after create() and before the relevant lifecycle step still
     * take effect. Numeric fields left at 0 mean "use the default", except animStyleResId, which
     * uses -1.
     */
    public static class Builder implements Serializable {
        private boolean canBack;
        private boolean autoDismiss;
        private View customView;
        private boolean showMessageTips;
        private int offsetX;
        private int offsetY;
        private OnViewCreatedListener onViewCreatedListener;
        private int gravity;
        private CharSequence left;
        private int leftColor;
        private int leftSize;
        private CharSequence message;
        private int messageColor;
        private int messageSize;
        private CharSequence messageTips;
        private OnLeftClickListener onLeftClickListener;
        private OnMessageTipsClickListener onMessageTipsClickListener;
        private OnRightClickListener onRightClickListener;
        private NestedScrollView.OnScrollChangeListener onScrollChangeListener;
        private CharSequence right;
        private int rightColor;
        private int rightSize;
        private boolean showLeft;
        private boolean showRight;
        private boolean showTitle;
        private CharSequence title;
        private int titleColor;
        private int titleSize;
        private boolean touchOutside;
        private Context context;
        private float heightScale;
        private float widthScale;
        private float dimAmount;
        private int animStyleResId;

        /**
         * Defaults: title and both buttons are visible with built-in labels, and back,
         * outside-touch cancel and auto-dismiss are all on. The checkbox is hidden, there is no
         * offset, and the dim amount is 0.5. The context is used later only by show() to find the
         * FragmentManager.
         */
        public Builder(Context context) {
            this.title = "提示";
            this.left = "取消";
            this.right = "确定";
            this.showTitle = true;
            this.showLeft = true;
            this.showRight = true;
            this.touchOutside = true;
            this.canBack = true;
            this.autoDismiss = true;
            this.showMessageTips = false;
            this.offsetX = 0;
            this.offsetY = 0;
            this.animStyleResId = -1;//默认无弹出消失动画
            this.dimAmount = 0.5f;
            this.context = context;
        }

        public Builder canBack(boolean canBack) {
            this.canBack = canBack;
            return this;
        }

        /**
         * 创建弹框
         */
        public CloudSdkBaseDialog create() {
            // Each call creates a new dialog that shares this same Builder, so later setter calls
            // affect every dialog created from it.
            CloudSdkBaseDialog dialog = new CloudSdkBaseDialog();
            dialog.setBuilder(this);
            return dialog;
        }

        /**
         * A negative id keeps the default window animation. 0 or higher is written into the window
         * attributes.
         */
        public Builder setAnimStyleResId(int animStyleResId) {
            this.animStyleResId = animStyleResId;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * A non-null view replaces the whole default layout. No built-in text, styling or click
         * handling is then applied.
         */
        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        /**
         * Values outside 0..1 are replaced with 0.5 when the dialog starts.
         */
        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        /**
         * Takes Gravity constants. 0 is treated as CENTER. offsetX and offsetY are applied on top
         * of this gravity.
         */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Fraction of the screen height. 0 or values above 1 keep WRAP_CONTENT.
         */
        public Builder setHeightScale(float scale) {
            this.heightScale = scale;
            return this;
        }

        public Builder setLeft(CharSequence left) {
            this.left = left;
            return this;
        }

        public Builder setLeftColor(int leftColor) {
            this.leftColor = leftColor;
            return this;
        }

        public Builder setLeftSize(int leftSize) {
            this.leftSize = leftSize;
            return this;
        }

        /**
         * An empty value makes the checkbox show its built-in default label.
         */
        public Builder setMessagTips(CharSequence messageTips) {
            this.messageTips = messageTips;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessageColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        public Builder setMessageSize(int messageSize) {
            this.messageSize = messageSize;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setOnLeftClickListener(OnLeftClickListener onLeftClickListener) {
            this.onLeftClickListener = onLeftClickListener;
            return this;
        }

        public Builder setOnMessageTipsClickListener(OnMessageTipsClickListener onMessageTipsClickListener) {
            this.onMessageTipsClickListener = onMessageTipsClickListener;
            return this;
        }

        public Builder setOnRightClickListener(OnRightClickListener onRightClickListener) {
            this.onRightClickListener = onRightClickListener;
            return this;
        }

        public Builder setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener onScrollChangeListener) {
            this.onScrollChangeListener = onScrollChangeListener;
            return this;
        }

        public Builder setOnViewCreatedListener(OnViewCreatedListener onViewCreatedListener) {
            this.onViewCreatedListener = onViewCreatedListener;
            return this;
        }

        public Builder setRight(CharSequence right) {
            this.right = right;
            return this;
        }

        public Builder setRightColor(int rightColor) {
            this.rightColor = rightColor;
            return this;
        }

        public Builder setRightSize(int rightSize) {
            this.rightSize = rightSize;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        /**
         * When false, a tap outside the window no longer cancels the dialog. Back-key handling is
         * controlled separately by canBack.
         */
        public Builder setTouchOutside(boolean touchOutside) {
            this.touchOutside = touchOutside;
            return this;
        }

        /**
         * 占屏幕宽度的比例，取值 0-1
         */
        public Builder setWidthScale(float scale) {
            this.widthScale = scale;
            return this;
        }

        public Builder showLeft(boolean leftVisible) {
            this.showLeft = leftVisible;
            return this;
        }

        /**
         * Only a visible checkbox has its choice saved on a right-button click.
         */
        public Builder showMessageTips(boolean showTips) {
            this.showMessageTips = showTips;
            return this;
        }

        public Builder showRight(boolean rightVisible) {
            this.showRight = rightVisible;
            return this;
        }

        public Builder showTitle(boolean titleVisible) {
            this.showTitle = titleVisible;
            return this;
        }
    }
}
