/*
 * Runs the SMS backup and restore screen. A progress view is driven by messages that the progress
 * manager, the message center and the network observer post to this activity's handler. The user
 * can switch automatic sync on or off, start a manual backup, run a one-key restore or browse
 * cloud messages, and the screen asks for READ_SMS. onCreate registers the handler and the network
 * observer and leaves at once if there is no login token; otherwise it builds the views and checks
 * permission. onResume redraws the label from the ShowSMSUtil status checks and the stored
 * progress. Shared state lives in preferences: the waiting-for-auto-backup flag, the per-account
 * auto-sync flag and the last operation time. reset() and callBackOver() return the view to the
 * idle last-backup display.
 */
package com.chinamobile.mcloud.sdk.backup.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.bean.NetworkUtil;
import com.chinamobile.mcloud.sdk.backup.bean.RecordPackage;
import com.chinamobile.mcloud.sdk.backup.comm.GlobalConfig;
import com.chinamobile.mcloud.sdk.backup.comm.component.observer.NetworkObserver;
import com.chinamobile.mcloud.sdk.backup.comm.sms.IBackupLogic;
import com.chinamobile.mcloud.sdk.backup.comm.sms.NotifySMSDataChange;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.DateUtil;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.EasyPermissions;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.PermissionHelper;
import com.chinamobile.mcloud.sdk.backup.contacts.view.ConfirmDialog;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.net.NetMgr;
import com.chinamobile.mcloud.sdk.backup.imagebackup.util.Preferences;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.backup.manager.CloudSdkBackupManager;
import com.chinamobile.mcloud.sdk.backup.manager.SmsProgressManager;
import com.chinamobile.mcloud.sdk.backup.util.BackupUtil;
import com.chinamobile.mcloud.sdk.backup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.util.LogUtil;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.backup.util.RecordPackageUtils;
import com.chinamobile.mcloud.sdk.backup.util.SMSUtil;
import com.chinamobile.mcloud.sdk.backup.util.ShowSMSUtil;
import com.chinamobile.mcloud.sdk.backup.widget.sms.BackupProgressBaseView;
import com.chinamobile.mcloud.sdk.backup.widget.sms.SmsItem;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.data.sms.MarketTaskNotifyOutput;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.msg.operation.BackupMsg;
import com.huawei.tep.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Registered under this ARouter path so other modules can open the screen by path rather than by
 * class.
 */
@Route(path = "/mcsBackup/cloudSdk/MainSMSActivity")
public class MainSMSActivity extends CloudSdkBaseActivity implements BackupProgressBaseView.AnimatorFinishCallback, EasyPermissions.PermissionCallbacks {

    /**
     * Request code handed to the default-SMS picker in showChangeDefualtSms.
     */
    private static final int REQUEST_PERMISSION_SMS = 10;
    /**
     * Request code for the runtime READ_SMS request; onPermissionsGranted and onPermissionsDenied
     * act only on this code.
     */
    private final int REQUEST_ALL_PERMISSIONS = 1001;
    /**
     * When an activity result carries this code, onActivityResult checks READ_SMS again.
     */
    private final int REQUEST_PERMISSIONS_NOT_ASKING = 1002;

    private CloudSdkBaseDialog permissionConfirmDlg;

    /**
     * First-time permission tip dialog; it is set back to null once confirmed or closed, so its
     * button handlers act at most once.
     */
    private CloudSdkBaseDialog mDialog;
    private CheckedTextView backupSyncSMSTextView;
    private RelativeLayout mBackupLayout;
    /**
     * Filled in initLogics; restoreSmsAll calls through it, so initLogics must run before any
     * restore starts.
     */
    public IBackupLogic mBackupLogic;
    /**
     * Latest task pushed by the new-task message; it decides whether the bar starts with the
     * backup text or the restore text.
     */
    private SmsItem smsItem;
    /**
     * Set when the user turns auto sync on and cleared when an auto task starts or when
     * restartBackup registers the observer after a reconnect, so a reconnect re-registers at most
     * once per switch-on.
     */
    private boolean isAutoOpen = false;
    protected LinearLayout llPermission;
    /**
     * True from onPause until onResume or onRestart; while true, backup progress messages do not
     * change the label.
     */
    private boolean mIsPause = false;
    protected TextView mTvBackup;

    public MainSMSActivity() {
    }

    protected BackupProgressBaseView mProgressView;

    @Override
    /**
     * 回调方法
     */
    public void onFinish() {
        reset();
    }

    @Override
    public void finish() {
        // Detaches from the progress manager before finishing so it stops posting to this
        // activity; the MessageCenter handler is removed later, in onDestroy.
        SmsProgressManager.getInstance().removeHandler(mHandler);
        super.finish();
    }

    @Override
    protected void handleMessage(Message msg) {
        // For progress messages arg1 carries the percentage and obj is unused; other codes carry a
        // task or payload in obj.
        switch (msg.what) {
            case ShowSMSUtil.BACKUPING: // 备份进度
                // Once progress passes 1 the backup is really running, so the waiting flag read by
                // onResume and the click handlers is cleared; arg1 = 1 keeps the flag, arg1 = 2
                // clears it.
                if (msg.arg1 > 1) {
                    SharePreferencesUtil.putBoolean("is_waiting_of_autobackup", false);
                }
                // Offline, the number is kept but the label switches to the waiting-for-network
                // text.
                if (!NetworkUtil.checkNetwork(MainSMSActivity.this)) { //无网的UI状态
                    setProgress(msg.arg1, getString(R.string.sms_waiting_net));
                } else {
                    if (!mIsPause) {
                        setProgress(msg.arg1, getString(R.string.sms_status_backuping));
                    }
                }
                break;

            case ShowSMSUtil.RESTORING: // 恢复进度
                // An active restore hides the default-SMS permission banner.
                if (llPermission != null) {
                    llPermission.setVisibility(View.GONE);
                }
                int progress = msg.arg1;
                if (!NetworkUtil.checkNetwork(MainSMSActivity.this)) {
                    setProgress(progress, getString(R.string.sms_waiting_net));
                } else {
                    // At 100 the label is left alone; the RESTORE_SUCCESS message then drives the
                    // finish animation instead.
                    if (progress < 100) {
                        setProgress(progress, getString(R.string.sms_status_restoring));
                    }
                }
                break;

            case ShowSMSUtil.BACKUP_SUCCESS: // 备份成功
                SharePreferencesUtil.putBoolean("is_waiting_of_autobackup", false);
                // callHideProgress animates only if the shared status confirms success, so a stray
                // message changes nothing.
                callHideProgress("备份成功");
                break;

            case -2147483607: // 新的备份或恢复任务
                // obj must be a SmsItem; any other type throws ClassCastException, while null
                // leaves the view unchanged.
                SmsItem obj = (SmsItem) msg.obj;
                smsItem = obj;
                if (smsItem != null) {
                    if (smsItem.isBackup()) {
                        if (!mIsPause) {
                            setProgress(0, getString(R.string.sms_status_backuping));
                        }
                        // An auto task has started, so there is nothing left for restartBackup to
                        // register on reconnect.
                        if (smsItem.isAuto()) {
                            isAutoOpen = false;
                        }
                    } else {
                        setProgress(0, getString(R.string.sms_status_restoring));
                    }
                }
                break;

            case -2147483613:
                // Both codes keep the stored progress number and show the waiting-for-network
                // text.
                setProgress(SmsProgressManager.getInstance().getProgress(), getString(R.string.sms_waiting_net));
                break;

            case -2147483612:
                setProgress(SmsProgressManager.getInstance().getProgress(), getString(R.string.sms_waiting_net));
                break;

            case -2147483606: // 显示顶部权限提示
                if (llPermission != null) {
                    llPermission.setVisibility(View.VISIBLE);
                }
                break;

            case -2147483605: // 隐藏顶部权限提示
                if (llPermission != null) {
                    llPermission.setVisibility(View.GONE);
                }
                break;

            case NetworkObserver.NETWORK_DISCONNECTED:
                int oldprogress = SmsProgressManager.getInstance().getProgress();

                // A stored progress of exactly 1 counts as an active task even when no status
                // check reports one.
                if (ShowSMSUtil.isBackuping() || ShowSMSUtil.isBackupPendding() || ShowSMSUtil.isRestoring() || ShowSMSUtil.isRestorePendding()
                        || oldprogress == 1) {
                    setProgress(oldprogress, getString(R.string.sms_waiting_net));
                    if (!NetworkUtil.checkNetwork(MainSMSActivity.this)) {
                        setProgress(oldprogress, getString(R.string.sms_waiting_net));
                    }
                }

                break;

            case NetworkObserver.NETWORK_CONNECTED:
                int waitingProgress = SmsProgressManager.getInstance().getProgress();
                // Only a backup is resumed on reconnect: restartBackup re-registers the content
                // observer if auto sync was just switched on, while a restore only gets its label
                // back.
                if (ShowSMSUtil.isBackuping() || ShowSMSUtil.isBackupPendding() || waitingProgress == 1) {
                    setProgress(waitingProgress, getString(R.string.sms_status_backuping));
                    restartBackup();
                } else if (ShowSMSUtil.isRestoring() || ShowSMSUtil.isRestorePendding()) {
                    setProgress(waitingProgress, getString(R.string.sms_status_restoring));
                }

                break;

            // FAIL and these three other codes all return the view to the idle display through
            // reset().
            case ShowSMSUtil.FAIL:
            case -2147483617:
            case -2147483611:
            case -2147483604:
                reset();
                break;

            case ShowSMSUtil.RESTORE_SUCCESS: // 恢复完成
                callHideProgress("恢复完成");
                break;

            case 1107296257:
                LogUtil.i("TAG", "prize sms showWinningPrizeDialog");
                MarketTaskNotifyOutput marketTaskNotifyOutput = (MarketTaskNotifyOutput) msg.obj;
                int activityStatus = msg.arg1;
                break;
            default:
                break;
        }
    }

    protected void initLogics() {
        // The logic is looked up by interface, and the handler must be in MessageCenter before any
        // backup or restore message is posted.
        mBackupLogic = (IBackupLogic) LogicBuilder.getInstance(this).getLogicByInterfaceClass(IBackupLogic.class);
        MessageCenter.getInstance().addHandler(mHandler);
    }

    public void initView() {
        // Relies on mProgressView and mTvBackup, which onCreate has already found, to show the
        // last backup time.
        smsLastTime();
        mBackupLayout = findViewById(R.id.rl_manual_sync);

        TextView tv_title = findViewById(R.id.tv_title);
        findViewById(R.id.top_bar).setBackgroundColor(ContextCompat.getColor(this, R.color.background_grey));
        tv_title.setText(getString(R.string.sms_backup));
        tv_title.setTextColor(ContextCompat.getColor(this, R.color.black));
        //加粗
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        backupSyncSMSTextView = findViewById(R.id.check_auto_sync);

        // The auto-sync flag is stored under a key prefixed by the encrypted account; the
        // plain-account key is read only as a fallback, and the box is checked if either one is
        // true.
        boolean mSyncSMSSuccess = SharePreferencesUtil.getBoolean(CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", CloudSdkAccountManager.getUserInfo().getAccount()) + "sms_suto_syn_setting",
                false);

        //兼容旧key
        boolean mSyncSMSSucess2 = false;
        if (!mSyncSMSSuccess) {
            mSyncSMSSucess2 = SharePreferencesUtil.getBoolean(CloudSdkAccountManager.getUserInfo().getAccount() + "sms_suto_syn_setting", false);
        }

        backupSyncSMSTextView.setChecked(mSyncSMSSuccess || mSyncSMSSucess2);

        // Taps on these ids are routed to onClickNoDouble.
        setOnNoDoubleClickListener(new int[]{R.id.rl_manual_sync, R.id.rl_recovery, R.id.btn_back, R.id.check_auto_sync, R.id.rl_cloud_sms,
                R.id.tv_open});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from restoreAkey's jump to the default-SMS picker; the restore starts only
        // if the result is OK and this app is now the default SMS package.
        if (requestCode == 1) {
            LogUtil.d("TAG", "resultCode = " + resultCode + "");
            if (resultCode == RESULT_OK && SMSUtil.isDefaultSmsPackage()) {
                GlobalConfig.getInstance().setSmsBackupStatus(ShowSMSUtil.RESTORE_PENDING);
                restoreSmsAll();
                setProgress(0, getString(R.string.sms_status_restoring));
            } else {
                showToast(getResources().getString(R.string.sms_restore_defaultapp));
            }
        } else if (requestCode == REQUEST_PERMISSIONS_NOT_ASKING) {
            checkReadSMSPermission();
        }
    }

    @Override
    public void onClickNoDouble(View view) {
        super.onClickNoDouble(view);
        // Read once before branching; the restore and cloud-message branches refuse to open while
        // an auto backup is still waiting to start.
        boolean isWaitingAutoBackup = SharePreferencesUtil.getBoolean("is_waiting_of_autobackup", false);
        int id = view.getId();
        //短信备份 - 首页 - 自动同步点击
        if (id == R.id.check_auto_sync) {
            CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.msgbackup.mainpage.click.auto");
            RecordPackage mRecordPackage = RecordPackageUtils.getInstance().get("30300301");
            mRecordPackage.builder().setDefault(getBaseContext());
            mRecordPackage.finish(true);

            // Auto sync cannot be switched while a restore is running or pending.
            if (ShowSMSUtil.isRestoring() || ShowSMSUtil.isRestorePendding()) {
                showToast(getResources().getString(R.string.sms_restoring_please_wait));
                return;
            }
            // The box is read before toggle(), so an unchecked box means the user is turning auto
            // sync on.
            if (!backupSyncSMSTextView.isChecked()) { //当前未启用自动同步
                LogUtil.d("TAG", "open backup");
                setProgress(0, getString(R.string.sms_status_backuping));
                SmsProgressManager.getInstance().setSmsBackupProgress(0);
                // The waiting flag makes onResume show 0% until the handler clears it, which
                // happens when progress passes 1 or the backup succeeds.
                SharePreferencesUtil.putBoolean("is_waiting_of_autobackup", true);
                isAutoOpen = true;
                showToast(getResources().getString(R.string.sms_auto_backup_opened));
                // The manual sync row stays hidden while auto sync is on and comes back when it is
                // turned off.
                mBackupLayout.setVisibility(View.GONE);
                backupSyncSMSTextView.toggle();
                SharePreferencesUtil.putBoolean(CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", CloudSdkAccountManager.getUserInfo().getAccount()) + "sms_suto_syn_setting", true);

                // The content observer is registered only when BackupUtil.isOperateSucess()
                // reports true.
                if (BackupUtil.isOperateSucess()) { //查备份状态，开始备份动作
                    autoBackup();
                }
                LogUtil.d("TAG", "ShowSMSUtil.isOperateSucess():" + ShowSMSUtil.isOperateSucess());
            } else {
                LogUtil.d("TAG", "close autoBackup");
                reset();
                SharePreferencesUtil.putBoolean("is_waiting_of_autobackup", false);
                isAutoOpen = false;
                showToast(getResources().getString(R.string.sms_auto_backup_closed));
                mBackupLayout.setVisibility(View.VISIBLE);
                SharePreferencesUtil.putBoolean(CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", CloudSdkAccountManager.getUserInfo().getAccount()) + "sms_suto_syn_setting", false);
                backupSyncSMSTextView.toggle();

                // Turning off unregisters the content observer and, if an auto backup is in
                // progress, also cancels the running message backup.
                if (BackupUtil.isOperateSucess() || BackupUtil.isAutoDoing()) {

                    NotifySMSDataChange.unregisterContentObserver(getApplicationContext());

                    if (BackupUtil.isAutoDoing()) {
                        BackupMsg.getInstance().cancel();
                    }

                }
            }

        } else if (id == R.id.btn_back) {
            // The same result code is set by the hardware back key in onKeyDown.
            setResult(11013);
            finish();

        //短信备份 - 首页 - 手动同步点击
        } else if (id == R.id.rl_manual_sync) {
            CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.msgbackup.mainpage.click.manual");
            // plsWait shows the matching toast and stops the action while a backup or restore is
            // running or pending.
            if (plsWait()) return;
            Intent mIntent = new Intent(getContext(), ShowLocThreadActivity.class);
            startActivity(mIntent);

        //短信备份 - 首页 - 一键恢复点击
        } else if (id == R.id.rl_recovery) {
            CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.msgbackup.mainpage.click.recover");
            if (plsWait()) return;
            if (!isWaitingAutoBackup) {
                restoreAkey();
            } else {
                showToast(getResources().getString(R.string.sms_backuping_please_wait));
            }

        //短信备份 - 首页 - 快捷入口点击
        } else if (id == R.id.rl_cloud_sms) {
            CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.msgbackup.mainpage.click.check");
            RecordPackageUtils.getInstance().get("AC.BU.MMS.CloudMessage").finishSimple(this, true);
            if (plsWait()) return;
            // 获取是否在自动备份
            if (!isWaitingAutoBackup) {
                Intent intent = new Intent(getContext(), ShowCloudThreadActivity.class);
                startActivity(intent);
            } else {
                showToast(getResources().getString(R.string.sms_backuping_please_wait));
            }

        //点击授权，通过系统接口获取默认管理权限
        } else if (id == R.id.tv_open) {
            // If this app is the default SMS package the picker opens with code 2, which
            // onActivityResult does not handle; otherwise only the banner is hidden.
            if (SMSUtil.isDefaultSmsPackage()) {
                SMSUtil.jumpSelectDefaultSmsPackage(MainSMSActivity.this, 2, false);
            } else {
                if (llPermission != null) {
                    llPermission.setVisibility(View.GONE);
                }
            }
        }
    }

    private void autoBackup() {
        // Registers the content observer with this screen's tag; the record event fires only if
        // the stored auto-sync setting is on.
        NotifySMSDataChange.registerContentObserver(getApplicationContext(), true, "com.chinamobile.mcloud.sdk.backup.activity.mainsmsactivity");
        if (ConfigUtil.getSMSAutoSyncSeting(MainSMSActivity.this)) {
            RecordPackage mRecordPackage = RecordPackageUtils.getInstance().get("30300301");
            mRecordPackage.finishSimple(MainSMSActivity.this, true);
        }
    }

    /**
     * 判断是否正在备份或恢复
     */
    private boolean plsWait() {
        // Backup is checked first, so if both a backup and a restore report active the toast names
        // the backup.
        if (ShowSMSUtil.isBackuping() || ShowSMSUtil.isBackupPendding()) {
            showToast(getResources().getString(R.string.sms_backuping_please_wait));
            return true;
        } else if (ShowSMSUtil.isRestoring() || ShowSMSUtil.isRestorePendding()) {
            showToast(getResources().getString(R.string.sms_restoring_please_wait));
            return true;
        }
        return false;
    }

    /**
     * 安卓 4.4以上时 一键恢复逻辑
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void restoreAkey() {
        // Confirm dialog for the one-key restore. On confirm, if this app is not the default SMS
        // package the picker opens with code 1 and the restore continues in onActivityResult;
        // otherwise the status is set to pending and the restore starts at once.
        final CloudSdkConfirmDialog dialog = new CloudSdkConfirmDialog(this);
        dialog.setTitle(getResources().getString(R.string.sms_restore_dialog_title));
        dialog.setMessage(getResources().getString(R.string.sms_restore_dialog_info_select));
        dialog.setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
            public void onPositiveClick() {
                CloudSdkRecordUtil.onRecordEvent(MainSMSActivity.this, "SDK.Android.msgbackup.mainpage.click.recoverY");
                if (SMSUtil.isNotDefaultSmsPackage()) {
                    SMSUtil.jumpSelectDefaultSmsPackage(MainSMSActivity.this, 1, true);
                } else {
                    GlobalConfig.getInstance().setSmsBackupStatus(ShowSMSUtil.RESTORE_PENDING);
                    restoreSmsAll();
                    setProgress(0, getString(R.string.sms_status_restoring));
                }
            }

            public void onNegtiveClick() {
                CloudSdkRecordUtil.onRecordEvent(MainSMSActivity.this, "SDK.Android.msgbackup.mainpage.click.recoverN");
            }
        });
        dialog.show();
    }

    /**
     * 恢复所有线程短信
     */
    private void restoreSmsAll() {
        // Stored progress is cleared first so the new restore counts up from zero; the null
        // arguments hand the restore call no specific thread selection.
        SmsProgressManager.getInstance().clearProgress();
        mBackupLogic.restoreMsg(null, null, "com.chinamobile.mcloud.sdk.backup.activity.mainsmsactivity");
        mBackupLogic.showToast(true);
    }

    /**
     * 备份或恢复成功后的回调更新操作
     */
    private void callHideProgress(String state) {
        // Shared by both success messages; the finish animation ends with onFinish, which calls
        // reset().
        if (ShowSMSUtil.isBackupSuccess() || ShowSMSUtil.isRestoreSuccess()) {
            setFinishWithAnimate(state);
        }
    }

    private void handlePermissionDeny() {
        requestReadSMSPermission();
    }

    /**
     * 保存本地短信总数，用于菜单小红点
     */
    private void preferenceswithout() {
        // Counted only when nothing is running or pending; the total is stored under a key
        // prefixed by the encrypted phone number for the menu badge.
        if (!ShowSMSUtil.isBackuping() && !ShowSMSUtil.isRestoring() && !ShowSMSUtil.isPendding()) {
            String phoneNumber = ConfigUtil.getPhoneNumber(this);
            int totalCount = SMSUtil.getTotalCount(this, 0);
            SharePreferencesUtil.putInt(CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", phoneNumber) + "menu_sms_small_red_num", totalCount);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, since Android rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Saves today's date as yyyyMMdd under the SMS card key.
        SharePreferencesUtil.putString("key_card_sms_backup_date", com.chinamobile.mcloud.sdk.base.util.DateUtil.format(System.currentTimeMillis(), "yyyyMMdd"));

        // 初始化mcsConfig
        CloudSdkBackupManager.getInstance().initMcsConfig(this);

        setContentView(R.layout.backup_sms_base);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        SystemUtil.resizeTitleBar(findViewById(R.id.backup_tab));

        initLogics();

        mTvBackup = findViewById(R.id.tv_backup);
        mProgressView = findViewById(R.id.progressView);
        llPermission = findViewById(R.id.ll_permission);

        FrameLayout mView = findViewById(R.id.footerLayout);

        // The main screen content is inflated into the footer container of the shared base layout.
        View subView = LayoutInflater.from(this).inflate(R.layout.layout_actvity_main_sms, null);
        mView.addView(subView);

        NetMgr.getInstance().init(CloudSdkApplication.getInstance().getGlobalContext());
        // With the observer registered, NETWORK_CONNECTED and NETWORK_DISCONNECTED messages reach
        // handleMessage.
        NetworkObserver.getInstance().register(this);
        Preferences.setRegisterNetWork(true);

        initIntent();

        //未登录，不执行后续逻辑
        if (TextUtils.isEmpty(CloudSdkAccountManager.getUserInfo().getToken())) {
            showToast(getResources().getString(R.string.is_not_login));
            finish();
            return;
        }

        initView();

        mProgressView.setmAnimatorFinishCallback(this);

        // From here the progress manager posts progress to this handler; finish() removes it
        // again.
        SmsProgressManager.getInstance().setHandler(mHandler);

        SMSUtil.getContactAllForCloud(this); //获取联系人信息

        checkReadSMSPermission();
        McsConfig.setString("user_token", CloudSdkAccountManager.getUserInfo().getToken());
    }

    /**
     * 判断是否有读短信权限
     */
    private void checkReadSMSPermission() {
        // Without READ_SMS the request dialog is shown. If it is granted but was not granted
        // through this screen, a top tip window is shown once, and its own preference key keeps it
        // from coming back.
        if (!PermissionHelper.checkPermissions(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_SMS)) {
            requestReadSMSPermission();
        } else {
            if (!SharePreferencesUtil.getBoolean("sms_backup_activity_is_granted_read_sms_permission", false)
                    && !SharePreferencesUtil.getBoolean("sms_backup_is_showed_top_floating_window", false)) {
                CloudSdkDialogUtil.createPermissionTipFloatingWindow(this, getString(R.string.sms_backup_top_external_storage_permission_tip), "sms_backup_is_showed_top_floating_window");
            }
        }
    }

    private void checkPermission() {
        // Opens the first-time tip dialog only when READ_SMS is missing.
        if (!PermissionHelper.checkPermissions(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_SMS)) {
            showFirstPermissionDialog();
        }
    }

    private void showFirstPermissionDialog() {
        View inflate = View.inflate(getContext(), R.layout.dialog_sms_backup_permission_tip, null);
        TextView title = inflate.findViewById(R.id.tv_title);
        TextView content = inflate.findViewById(R.id.tv_content);
        title.setText("权限申请提示");
        content.setText(getResources().getString(R.string.sms_backup_permission_dialog_content_tip));

        TextView tv_ok = inflate.findViewById(R.id.btn_ok);
        tv_ok.setText("知道了");
        tv_ok.setOnClickListener(view -> {
            onPermissionTipConfirmClick(view);
        });

        View iv_close = inflate.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(view -> {
            onPermissionTipCloseClick(view);
        });
        // The dialog cannot be dismissed by back or an outside tap, so the user must pick one of
        // its two buttons.
        mDialog = new CloudSdkBaseDialog.Builder(getContext())
                .setWidthScale(0.8f)
                .canBack(false)
                .setTouchOutside(false)
                .setCustomView(inflate)
                .create();
        mDialog.show();
    }


    /**
     * 申请读短信的权限
     */
    protected void requestReadSMSPermission() {
        final CloudSdkConfirmDialog dialog = new CloudSdkConfirmDialog(this);
        dialog.setTitle("权限申请提示");
        dialog.setMessage(getResources().getString(R.string.sms_backup_permission_dialog_content_tip));
        dialog.setPositive("去设置");
        dialog.setNegtive("取消");
        dialog.setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
            public void onPositiveClick() {
                // The result comes back through onRequestPermissionsResult to EasyPermissions,
                // which calls onPermissionsGranted or onPermissionsDenied.
                PermissionHelper.requestPermissions(MainSMSActivity.this, "", REQUEST_ALL_PERMISSIONS, Manifest.permission.READ_SMS);
            }

            public void onNegtiveClick() {
                // Cancelling closes the screen, since backup and restore need READ_SMS.
                if (!isDestroyed()) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards to EasyPermissions, which splits the results into the granted and denied
        // callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The stored flag makes checkReadSMSPermission skip the top tip window on later visits.
        if (requestCode == REQUEST_ALL_PERMISSIONS && perms.size() > 0) {
            SharePreferencesUtil.putBoolean("sms_backup_activity_is_granted_read_sms_permission", true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // An empty denied list is ignored.
        if (perms.size() <= 0) {
            return;
        }
        if (requestCode == REQUEST_ALL_PERMISSIONS) {
            if (perms.contains(Manifest.permission.READ_SMS)) {
                // When READ_SMS is denied the user sees the reason, is sent to the app's system
                // settings, and this screen closes.
                CloudSdkToast.makeText()
                        .setText("需要获取短彩信权限，以正常使用短彩信业务的短信备份、一键恢复功能。")
                        .show();
                CloudPermissionUtils.launchAppDetailsSettings();
                if (!isDestroyed()) {
                    finish();
                }
            }
        }
    }

    private void onPermissionTipConfirmClick(View view) {
        // The isAdded check stops a second tap from requesting again after the dialog was
        // dismissed.
        if (mDialog != null && mDialog.isAdded()) {
            mDialog.dismiss();
            PermissionHelper.requestPermissions(MainSMSActivity.this, "", REQUEST_ALL_PERMISSIONS, Manifest.permission.READ_SMS);
            mDialog = null;
        }
    }

    private void onPermissionTipCloseClick(View view) {
        if (mDialog != null && mDialog.isAdded()) {
            finish();
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void showChangeDefualtSms() {
        // The dialog appears only if this app is the default SMS package and the activity is not
        // finishing; confirming opens the picker with REQUEST_PERMISSION_SMS.
        if (SMSUtil.isDefaultSmsPackage() && !isFinishing()) {
            final ConfirmDialog dialog = new ConfirmDialog(this, R.style.dialog);
            dialog.setSureCallback(new ConfirmDialog.DialogSureCallback() {
                @Override
                public void submit() {
                    SMSUtil.jumpSelectDefaultSmsPackage(MainSMSActivity.this, REQUEST_PERMISSION_SMS, false);
                }
            });
            dialog.setNoTitleMode(false);
            dialog.setTitle(getString(R.string.cloud_migrate_sms_privilege_title));
            dialog.setText(getString(R.string.cloud_migrate_sms_privilege_tips));
            dialog.setLeftBtn("知道了");
            dialog.show();
        }
    }

    private void initIntent() {
        // A non-empty sms_body extra triggers the default-SMS dialog.
        String smsBody = getIntent().getStringExtra("sms_body");

        if (!TextUtils.isEmpty(smsBody)) {
            showChangeDefualtSms();
        }
    }

    /**
     * 判断是否拥有默认短信权限
     */
    private void dealSMSPrivilege() {
        // The banner shows only on API 21 or later, when the package name differs from the stored
        // default_sms_app, this app is the current default SMS package, and no restore is running
        // or pending. Any other case hides it.
        String defaultSmsPackage = "";
        if (Build.VERSION.SDK_INT >= 21) {
            defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(this);
        }
        String defaultSms = SharePreferencesUtil.getString("default_sms_app", "");
        String currentPackageName = getPackageName();
        if (Build.VERSION.SDK_INT >= 21) {
            if (!StringUtil.isNullOrEmpty(currentPackageName) && !currentPackageName.equals(defaultSms)) {
                if (currentPackageName.equals(defaultSmsPackage)) {//当前本APP已设置为默认短信
                    if (ShowSMSUtil.isRestoring() || ShowSMSUtil.isRestorePendding()) {//恢复中
                        llPermission.setVisibility(View.GONE);
                    } else {
                        llPermission.setVisibility(View.VISIBLE);
                    }
                } else {
                    llPermission.setVisibility(View.GONE);
                }
            } else {
                llPermission.setVisibility(View.GONE);
            }
        } else {
            llPermission.setVisibility(View.GONE);
        }
    }


    /**
     * 重置进度并显示上次备份时间
     */
    private void reset() {
        // Empties the label at 0%, then callBackOver shows the last backup time and clears the
        // stored progress.
        setProgress(0, "");
        callBackOver();
    }

    @Override
    protected void onRestart() {
        mIsPause = false;
        super.onRestart();

    }

    @Override
    protected void onResume() {

        mIsPause = false;

        // A pending auto backup is shown at 0% with the backing-up text until real progress
        // arrives.
        if (SharePreferencesUtil.getBoolean("is_waiting_of_autobackup", false)) {
            setProgress(0, getString(R.string.sms_status_backuping));
            SmsProgressManager.getInstance().setSmsBackupProgress(0);
        }
        if (ConfigUtil.getSMSAutoSyncSeting(MainSMSActivity.this)) {
            mBackupLayout.setVisibility(View.GONE);
        }
        // Status is checked in order (backing up, backup pending, restoring, restore pending);
        // only when none applies does the idle last-backup display come back.
        if (ShowSMSUtil.isBackuping()) { //备份进行中
            if (!NetworkUtil.checkNetwork(MainSMSActivity.this)) {
                setProgress(SmsProgressManager.getInstance().getProgress(), getString(R.string.sms_waiting_net));
            } else {
                setProgress(SmsProgressManager.getInstance().getProgress(), getString(R.string.sms_status_backuping));
            }
        } else if (ShowSMSUtil.isBackupPendding()) {     //等待备份
            setProgress(SmsProgressManager.getInstance().getProgress(), getString(R.string.sms_waiting_net));
        } else if (ShowSMSUtil.isRestoring()) { //恢复进行中
            if (!NetworkUtil.checkNetwork(MainSMSActivity.this)) {
                setProgress(SmsProgressManager.getInstance().getProgress(), getString(R.string.sms_waiting_net));
            } else {
                setProgress(SmsProgressManager.getInstance().getProgress(), getString(R.string.sms_status_restoring));

            }
        } else if (ShowSMSUtil.isRestorePendding()) { //等待恢复
            setProgress(SmsProgressManager.getInstance().getProgress(), getString(R.string.sms_waiting_net));
        } else { //显示上次备份的时间
            callBackOver();
        }

        /**
         * 读短彩消数量 及百分比
         */
        SMSUtil.packageSMSAndMMS(this);

        /**
         * 保存本地短信总数，用于菜单小红点
         */
        preferenceswithout();
        //判断是否拥有默认短信权限
        dealSMSPrivilege();

        // The UI is updated before super.onResume, then the page-load event is recorded.
        super.onResume();
        CloudSdkRecordUtil.onPageLoad("SDK.Android.backup.message.mainpage.load");
    }

    @Override
    protected void onPause() {
        mIsPause = true;
        super.onPause();
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.backup.message.mainpage.load");
    }


    /**
     * Also used by reset(); clearing the stored progress means the next onResume or reconnect
     * reads 0.
     */
    private void callBackOver() {
        smsLastTime();
        SmsProgressManager.getInstance().clearProgress(); //进度数值清零
    }

    private void smsLastTime() {
        // The key is suffixed with the encrypted phone number; if nothing is stored there, the
        // plain phone number key is tried. Zero under both keys means no backup has been made.
        String key = "sms_the_lastest_operate_time" + CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", ConfigUtil.getPhoneNumber(this));
        long lastOperateTime = SharePreferencesUtil.getLong(key, 0L);
        if (lastOperateTime == 0) { //兼容旧版本，获取旧的备份时间
            lastOperateTime = SharePreferencesUtil.getLong("sms_the_lastest_operate_time" + ConfigUtil.getPhoneNumber(this), 0L);
        }

        if (lastOperateTime != 0) {
            // The progress view shows the short time with the backup word, and the tip line below
            // it shows the full date and time.
            setOnlyState(DateUtil.formatTime3(lastOperateTime) + "备份");
            String date = "";
            // The pattern puts two spaces between the date and the time.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.CHINA);
            // Repeats the same two-key lookup to get the value for the tip line.
            long time = SharePreferencesUtil.getLong("sms_the_lastest_operate_time" + CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", ConfigUtil.getPhoneNumber(this)), 0L);
            if (time == 0) {
                time = SharePreferencesUtil.getLong("sms_the_lastest_operate_time" + ConfigUtil.getPhoneNumber(this), 0L);
            }
            if (time != 0) {
                try {
                    // If formatting throws, date stays empty and the tip line is cleared.
                    date = formatter.format(time);
                } catch (Exception e) {
                }
                setTips(date);

            } else {
                setTips("");

            }

        } else {
            setOnlyState("短彩信\n还未备份过");
            setTips("");
        }
    }

    protected void setProgress(final int progress, final String state) {
        LogUtil.i("TAG", "setProgress  progress,  state : " + state);
        // All progress and label changes go through the progress view; the state string replaces
        // the label text.
        mProgressView.setProgressAndState(progress, state);
    }

    protected void setFinishWithAnimate(final String state) {
        LogUtil.i("TAG", "setFinishWithAnimate state: " + state);
        mProgressView.setFinishWithAnimate(state);
    }

    protected void setOnlyState(final String state) {
        // Idle text is shown at size 12 in the secondary text colour, with no progress.
        mProgressView.setOnlyState(state, 12, R.color.main_black_text_color_70);
    }

    protected void setTips(String tips) {
        mTvBackup.setText(tips);
    }

    private void restartBackup() {
        // Used on reconnect: the content observer is registered only if auto sync was switched on
        // and no auto task has started since.
        if (isAutoOpen) {
            NotifySMSDataChange.registerContentObserver(getApplicationContext(), true, "com.chinamobile.mcloud.sdk.backup.activity.mainsmsactivity");
            isAutoOpen = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gives the same result code and finish path as the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(11013);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clears the static contact cache and deletion flag filled during this screen's life and
        // removes the MessageCenter handler added in initLogics.
        if (SMSUtil.allContacts != null) {
            SMSUtil.allContacts = null;
        }
        ShowSMSUtil.mhasDeleted = false;
        SMSUtil.release();
        MessageCenter.getInstance().removeHandler(mHandler);
        super.onDestroy();
    }
}
