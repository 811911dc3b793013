/*
 * Builds the SDK's dialogs and keeps the small preference state that decides whether the backup
 * and download tips appear. Factories that return a dialog leave showing it to the caller. The
 * void ones (permission tip, permission confirm and the two service notices) show it themselves.
 * Each tip check pairs with a setter: the setter stamps the current time once, and while the
 * checkbox flag is set the check returns false until more than a day has passed, then clears the
 * stamp. The only shared field is a weak reference to the latest permission-confirm dialog.
 */
package com.chinamobile.mcloud.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudThreadUtils;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkDialog;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

public class CloudSdkDialogUtil {
    /**
     * Because the reference is weak, this static field does not keep a dismissed dialog or its
     * context alive. Only showPermissionConfirmDialog sets it, and only its two buttons clear it.
     */
    private static WeakReference<CloudSdkBaseDialog> mDialog;

    /**
     * 创建自定义对话框
     *
     * @param context 应用应用上下文
     * @param message 主内容文字信息
     */
    public static CloudSdkBaseDialog createCustomDialog(Context context,
                                                        float widthScale,
                                                        float heightScale,
                                                        boolean showTitle,
                                                        String title,
                                                        int titleSize,
                                                        int titleColor,
                                                        String message,
                                                        int messageSize,
                                                        int messageColor,
                                                        boolean showMessageTips,
                                                        String messageTips,
                                                        String leftBtnText,
                                                        int leftBtnTextColor,
                                                        CloudSdkBaseDialog.OnLeftClickListener leftClickListener,
                                                        String rightBtnText,
                                                        CloudSdkBaseDialog.OnRightClickListener rightClickListener) {
        // Every argument goes straight to the builder with no null or zero checks. Only canBack
        // and setTouchOutside are fixed to false.
        return new CloudSdkBaseDialog.Builder(context)
                .canBack(false)
                .setTouchOutside(false)
                .setWidthScale(widthScale)
                .setHeightScale(heightScale)
                .showTitle(showTitle)
                .setTitle(title)
                .setTitleSize(titleSize)
                .setTitleColor(titleColor)
                .setMessage(message)
                .setMessageSize(messageSize)
                .setMessageColor(messageColor)
                .showMessageTips(showMessageTips)
                .setMessagTips(messageTips)
                .setLeft(leftBtnText)
                .setLeftColor(leftBtnTextColor)
                .setOnLeftClickListener(leftClickListener)
                .setRight(rightBtnText)
                .setOnRightClickListener(rightClickListener)
                .create();
    }

    /**
     * 创建带标题的两按钮对话框
     */
    public static CloudSdkBaseDialog createCustomDialog(Context context,
                                                        String title,
                                                        String message,
                                                        String leftBtnText,
                                                        View.OnClickListener leftClickListener,
                                                        String rightBtnText,
                                                        View.OnClickListener rightClickListener) {
        // Adapts plain View.OnClickListener instances to the builder's listener types by method
        // reference. The null check is needed because a method reference on a null receiver throws
        // NullPointerException as soon as it is evaluated, so a missing listener stays null
        // instead. Width is fixed at 0.8, and the title keeps the builder's default visibility.
        return new CloudSdkBaseDialog.Builder(context)
                .canBack(false)
                .setTouchOutside(false)
                .setWidthScale(0.8f)
                .setTitle(title)
                .setMessage(message)
                .setLeft(leftBtnText)
                .setOnLeftClickListener(leftClickListener == null ? null : leftClickListener::onClick)
                .setRight(rightBtnText)
                .setOnRightClickListener(rightClickListener == null ? null : rightClickListener::onClick)
                .create();
    }

    /**
     * 创建下载弹框
     *
     * @param context 应用应用上下文
     * @param message 主内容文字信息
     */
    public static CloudSdkBaseDialog createDownloadDialog(Context context,
                                                          String message,
                                                          String messageTips,
                                                          String leftBtnText,
                                                          CloudSdkBaseDialog.OnLeftClickListener leftClickListener,
                                                          String rightBtnText,
                                                          CloudSdkBaseDialog.OnRightClickListener rightClickListener,
                                                          CloudSdkBaseDialog.OnMessageTipsClickListener messageTipsClickListener) {
        // Unlike the other CloudSdkBaseDialog builders here, canBack is true. The title is hidden
        // and the message tips line is always shown, with its own click listener for the tip text.
        return new CloudSdkBaseDialog.Builder(context)
                .canBack(true)
                .setTouchOutside(false)
                .setWidthScale(0.8f)
                .showTitle(false)
                .setMessage(message)
                .setLeft(leftBtnText)
                .setOnLeftClickListener(leftClickListener)
                .setRight(rightBtnText)
                .setOnRightClickListener(rightClickListener)
                .setMessagTips(messageTips)
                .showMessageTips(true)
                .setOnMessageTipsClickListener(messageTipsClickListener)
                .create();
    }

    /**
     * Shows the caller's message in a custom layout as a non-dimmed tip placed at the top with a Y
     * offset of 50, and returns nothing to the caller.
     */
    public static void createPermissionTipFloatingWindow(Context context, String message, String sharePrefsKey) {
        CloudSdkBaseDialog.Builder builder = new CloudSdkBaseDialog.Builder(context);
        View defaultView = View.inflate(context, R.layout.dialog_top_permission_tip, null);
        ((TextView) defaultView.findViewById(R.id.dialog_tv_message)).setText(message);
        final CloudSdkBaseDialog dialog = builder
                .setCustomView(defaultView)
                .setGravity(Gravity.TOP)
                .canBack(false)
                .setTouchOutside(false)
                .setWidthScale(0.8f)
                .setDimAmount(0.0F)
                .setOffsetY(50)
                .create();
        dialog.show();
        // Closes the tip after 3000 ms. dismissAllowingStateLoss lets the delayed dismissal go
        // through even if the host has already saved its state.
        CloudThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismissAllowingStateLoss();
            }
        }, 3000);
        // The key is set to true right after show, not when the tip closes, so it is recorded even
        // if the tip is cut short.
        SharePreferencesUtil.putBoolean(sharePrefsKey, true);
    }

    public static CloudSdkBaseDialog createSingleDialog(Context context,
                                                        String title,
                                                        String msg,
                                                        String leftBtnText,
                                                        CloudSdkBaseDialog.OnLeftClickListener leftBtnCLickListener) {
        // One-button variant: the right button is hidden with empty text and no listener, so only
        // the left button acts.
        return new CloudSdkBaseDialog.Builder(context)
                .canBack(false)
                .setTouchOutside(false)
                .setWidthScale(.8f)
                .setTitle(title)
                .setMessage(msg)
                .setLeft(leftBtnText)
                .setOnLeftClickListener(leftBtnCLickListener)
                .setRight("")
                .showRight(false)
                .setOnRightClickListener(null)
                .create();
    }

    /**
     * Returns true, meaning show the tip, when the backup checkbox flag is unset or no date is
     * saved. With a saved date, both times are parsed at second precision, and a gap above
     * 86,400,000 ms clears the date and returns true. Example: a date saved 25 hours ago gives
     * 90,000,000 ms, so true; 23 hours ago gives 82,800,000 ms, so false; exactly 24 hours is not
     * above the limit and gives false.
     */
    public static boolean isShowBackupTips() {
        boolean isChecked = SharePreferencesUtil.getBoolean("flag_mcs_sdk_backup_setting", false);
        if (isChecked) {
            // The current time is formatted and reparsed with the same pattern, so both sides drop
            // milliseconds before subtracting.
            String today = DateUtil.getToday("yyyyMMddHHmmss");
            String checkBoxLaseSaveDate = SharePreferencesUtil.getString("flag_sdk_backup_setting_date", "");
            if (!StringUtil.isEmpty(checkBoxLaseSaveDate)) {
                Date lastDate = DateUtil.getDateFromString(checkBoxLaseSaveDate, "yyyyMMddHHmmss");
                Date currentDate = DateUtil.getDateFromString(today, "yyyyMMddHHmmss");
                long old = currentDate.getTime() - lastDate.getTime();
                // 一天超时
                if (old > 24 * 60 * 60 * 1000) {
                    // Clearing the date lets setBackUpSetting stamp a fresh time. Until then the
                    // flag stays set, but every check returns true.
                    SharePreferencesUtil.putString("flag_sdk_backup_setting_date", "");
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same rule as isShowBackupTips, driven by the separate download flag and date keys, so the
     * two tips expire independently.
     */
    public static boolean isShowDownloadTips() {
        boolean isChecked = SharePreferencesUtil.getBoolean("flag_mcs_sdk_download_setting", false);
        if (isChecked) {
            String today = DateUtil.getToday("yyyyMMddHHmmss");
            String checkBoxLaseSaveDate = SharePreferencesUtil.getString("flag_sdk_download_setting_date", "");
            if (!StringUtil.isEmpty(checkBoxLaseSaveDate)) {
                Date lastDate = DateUtil.getDateFromString(checkBoxLaseSaveDate, "yyyyMMddHHmmss");
                Date currentDate = DateUtil.getDateFromString(today, "yyyyMMddHHmmss");
                long old = currentDate.getTime() - lastDate.getTime();
                // 一天超时
                if (old > 24 * 60 * 60 * 1000) {
                    SharePreferencesUtil.putString("flag_sdk_download_setting_date", "");
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stamps the current time only when no date is stored, so repeated calls within the window do
     * not push it forward. The day counts from the first call after the date was cleared.
     */
    public static void setBackUpSetting() {
        String checkBoxLaseSaveDate = SharePreferencesUtil.getString("flag_sdk_backup_setting_date", "");
        if (StringUtil.isEmpty(checkBoxLaseSaveDate)) {
            String today = DateUtil.getToday("yyyyMMddHHmmss");
            SharePreferencesUtil.putString("flag_sdk_backup_setting_date", today);
        }
    }

    /**
     * Download counterpart of setBackUpSetting, with the same rule of writing once until the date
     * is cleared.
     */
    public static void setDownloadSetting() {
        String checkBoxLaseSaveDate = SharePreferencesUtil.getString("flag_sdk_download_setting_date", "");
        if (StringUtil.isEmpty(checkBoxLaseSaveDate)) {
            String today = DateUtil.getToday("yyyyMMddHHmmss");
            SharePreferencesUtil.putString("flag_sdk_download_setting_date", today);
        }
    }


    /**
     * Returns without showing anything for a null or destroyed activity. Otherwise it shows a
     * fixed notice with a title and only the right button, with back, outside touch and
     * setAutoDismiss all enabled.
     */
    public static void showCloseServiceDialog(Activity activity) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        CloudSdkDialog dialog = new CloudSdkDialog.Builder(activity)
                .canBack(true)
                .setTouchOutside(true)
                .setTitle("温馨提示")
                .setMessage("彩云业务已关闭，请拨打10086开通/在彩云APP-登录页-账号申诉中处理。")
                .showLeft(false)
                .setRight("我知道了")
                .setWidthScale(.6f)
                .setAutoDismiss(true)
                .create();
        dialog.show();
    }

    /**
     * Same activity guard as showCloseServiceDialog. The left button has no listener, while the
     * right one opens the SMS login screen through ActivityUtil by its route path; setAutoDismiss
     * is on.
     */
    public static void showUnRegisterDialog(Activity activity) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        CloudSdkDialog dialog = new CloudSdkDialog.Builder(activity)
                .canBack(true)
                .setTouchOutside(true)
                .setTitle("中国移动云盘开户")
                .setMessage("您即将使用由中国移动提供的免费中国移动云盘存储服务，点击确认即可开启使用。")
                .setLeft("取消")
                .setRight("确认")
                .setWidthScale(.6f)
                .setAutoDismiss(true)
                .setOnRightClickListener(view -> ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkSmsLoginActivity"))
                .create();
        dialog.show();
    }

    /**
     * Same as the other createSingleDialog, but it also sets the left button's text color.
     */
    public static CloudSdkBaseDialog createSingleDialog(Context context,
                                                        String title,
                                                        String msg,
                                                        String leftBtnText,
                                                        int color,
                                                        CloudSdkBaseDialog.OnLeftClickListener leftBtnCLickListener) {
        return new CloudSdkBaseDialog.Builder(context)
                .canBack(false)
                .setTouchOutside(false)
                .setWidthScale(.8f)
                .setTitle(title)
                .setMessage(msg)
                .setLeft(leftBtnText)
                .setLeftColor(color)
                .setOnLeftClickListener(leftBtnCLickListener)
                .setRight("")
                .showRight(false)
                .setOnRightClickListener(null)
                .create();
    }

    /**
     * Each call overwrites the static mDialog. Both button handlers act on the dialog built by
     * the same call.
     */
    public static void showPermissionConfirmDialog(Context context, String content, View.OnClickListener confirmListener){
        // Title, content and button text are written into the inflated view before the builder
        // takes it as the custom view.
        View mCustomView = View.inflate(context, R.layout.dialog_permission_tip, null);
        ((TextView) mCustomView.findViewById(R.id.tv_title)).setText("权限提示");
        ((TextView) mCustomView.findViewById(R.id.tv_content)).setText(content);
        ((TextView) mCustomView.findViewById(R.id.btn_ok)).setText("知道了");
        final CloudSdkBaseDialog dialog = new CloudSdkBaseDialog.Builder(context)
                .setWidthScale(0.8f)
                .canBack(false)
                .setTouchOutside(false)
                .setCustomView(mCustomView)
                .create();
        mCustomView.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            // isAdded is checked, so a click after this dialog was removed does nothing.
            // confirmListener then gets a null view, and only after a real dismissal.
            if (dialog.isAdded()) {
                dialog.dismiss();
                if (null != confirmListener) {
                    confirmListener.onClick(null);
                }
                // The identity check clears the static reference only while it still points at
                // this dialog, so dismissing an older dialog never drops the reference to a newer
                // one shown since.
                if (null != mDialog && mDialog.get() == dialog) {
                    mDialog = null;
                }
            }
        });
        // The close icon dismisses the dialog without calling confirmListener.
        mCustomView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (dialog.isAdded()) {
                dialog.dismiss();
                if (null != mDialog && mDialog.get() == dialog) {
                    mDialog = null;
                }
            }
        });
        // Recorded before show, this replaces any earlier reference without dismissing that
        // earlier dialog.
        mDialog = new WeakReference<>(dialog);
        dialog.show();
    }


}
