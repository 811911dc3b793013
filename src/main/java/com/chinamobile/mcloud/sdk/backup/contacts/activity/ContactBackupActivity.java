/*
 * Runs the contact backup and restore screen. Buttons open dialogs that start a backup (cover or
 * merge) or a restore through the contacts logic, and the running task is then followed through
 * messages that arrive in handleMessage. Local and cloud contact counts are cached in encrypted
 * preferences keyed by the phone number. They are read in onCreate and onResume and refreshed
 * asynchronously through the handler, and their difference is the "not backed up" figure shown in
 * the progress view. The fields opType, canCancel, isBackups and isRecovering together decide
 * which of the backup, restore and two cancel buttons are visible.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.comm.component.observer.NetworkObserver;
import com.chinamobile.mcloud.sdk.backup.contacts.ContactsLogic;
import com.chinamobile.mcloud.sdk.backup.contacts.IContactsLogic;
import com.chinamobile.mcloud.sdk.backup.contacts.PushService;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.ContactUtil;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.EasyPermissions;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.PermissionHelper;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.ThreadRunner;
import com.chinamobile.mcloud.sdk.backup.contacts.view.SyncTypeDialog;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.backup.manager.CloudSdkBackupManager;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.backup.util.ModelAdaptationUtil;
import com.chinamobile.mcloud.sdk.backup.util.SMSUtil;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Registered under this route path so the screen can be opened by path through the router instead
 * of by class.
 */
@Route(path = "/mcsBackup/cloudSdk/ContactBackupActivity")
public class ContactBackupActivity extends ContactBackupBasicActivity {

    private static final String TAG = ContactBackupActivity.class.getSimpleName();
    /**
     * Starts at -1 and stays negative until a cached value, a MSG_CLOUD_NUM message or
     * loadCloudLocNum replaces it; loadCloudLocNum clamps a negative cache to 0.
     */
    private int cloudContactsNum = -1;
    /**
     * Overwritten in initData; a negative cached value there makes the local count be read
     * directly, and in handleMessage a value of -1 means the count could not be obtained.
     */
    private int localContactsNum = -2;
    /**
     * Prefix for the cached count and timestamp keys, so each phone number keeps its own figures.
     */
    private final String phoneNumber = ConfigUtil.getPhoneNumber(this);
    /**
     * 1 while a backup is tracked and 2 while a restore is tracked, as assigned in backup, recover
     * and initData; it is reset to 0 once a finish message has been handled.
     */
    private int opType = 0;
    /**
     * Updated only by the 1342177314 message: arg1 equal to 1 sets it false, and any other value
     * sets it true.
     */
    boolean contactsIsAvailableServer = false;

    /**
     * Handler id for the delayed re-display of the not-backed-up count after a restore; it shares
     * the handleMessage switch with the ContactUtil and ContactsLogic ids, so it must not equal
     * any of them.
     */
    private final int SHOW_BACKUP_CONTACT_NUM = 1000;

    /**
     * Request code for permissions asked on behalf of device registration; denials under this code
     * are handled one permission at a time in handlePermissionDeny.
     */
    private static final int REQUEST_DEVICE_REGISTER_PERMISSION = 229;
    /**
     * Preference key written when the back button is pressed; initData reads it back and, when it
     * is true, starts with opType 2 so the screen shows the restore state.
     */
    private static final String IN_PROGRESS_RECOVER_ING = "in_progress_ing";
    private static final int REQUEST_ALL_PERMISSIONS = 12;
    /**
     * Compared with the AppOpsManager.checkOp result in requestPermissions; the permission request
     * is made only when the mode equals this value.
     */
    private static final int MODE_PERMISSION_NEED_TO_BE_ASKED = 4;
    private TextView mTvBackup;
    private TextView mTvCancelBackup;
    private TextView mTvRecover;

    private TextView mTvCancelRecover;

    private Context mContext;

    private IContactsLogic mContactsLogic;

    /**
     * When true, showBackupNow in backup mode shows the cancel-backup button in place of the
     * backup button.
     */
    private boolean canCancel = false;
    /**
     * Set true by restore progress messages and cleared by cancelRecover or a restore-success
     * result.
     */
    private boolean isRecovering = false;
    /**
     * Set true by backup progress messages and cleared by cancelBackup or a backup-success result.
     */
    private boolean isBackups = false;

    @Override
    public int footerViewId() {
        return R.layout.activity_backup_contact;
    }

    /**
     * Keeps the requested array so that onPermissionsGranted can check that every one of them was
     * granted; a null or empty array requests nothing and leaves the field unchanged.
     */
    private void requestContactsPermissions(String[] persmissions) {
        if (persmissions != null && persmissions.length > 0) {
            this.persmissions = persmissions;
            PermissionHelper.requestPermissions(this, "", REQUEST_DEVICE_REGISTER_PERMISSION, persmissions);
        }
    }

    private String[] persmissions;

    /**
     * Stores whether a restore was in progress for the next visit. If both flags are set, the
     * second write wins and false is stored.
     */
    private void onBackButtonClick(View v) {
        if (isRecovering) {
            SharePreferencesUtil.putBoolean(IN_PROGRESS_RECOVER_ING, true);
        }
        if (isBackups) {
            SharePreferencesUtil.putBoolean(IN_PROGRESS_RECOVER_ING, false);
        }
        finish();
    }

    private void onCloudContactsClick(View v) {
        CloudSdkRecordUtil.onRecordEvent(mContext, "SDK.Android.addbackup.mainpage.click.check");
        Intent intent = new Intent(ContactBackupActivity.this, CloudContactsActivity.class);
        startActivity(intent);
    }

    private void onSyncTypeDialogCancel(int keyCode) {
        CloudSdkRecordUtil.onRecordEvent(mContext, "SDK.Android.addbackup.mainpage.click.backupN");
    }

    /**
     * A syncType of -1 means no option was picked, so the dialog stays open with a prompt.
     * canCancel is set before backup runs so that the backup button is replaced by the cancel
     * button.
     */
    private void onSyncTypeSelected(SyncTypeDialog dialog, int syncType) {

        if (syncType != -1) {
            if (syncType == SyncTypeDialog.TYPE_COVER) {
                //覆盖备份
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.backup.address.mainpage.click.cover");
            } else if (syncType == SyncTypeDialog.TYPE_MERGE) {
                //合并备份
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.backup.address.mainpage.click.merge");
            }
            canCancel = true;
            backup(syncType);
            dialog.dismiss();
        } else {
            showToast("请选择备份方式");
        }

    }

    private void onBackupClick(View v) {
        CloudSdkRecordUtil.onRecordEvent(mContext, "SDK.Android.addbackup.mainpage.click.backup");
        // Because && binds tighter than ||, the dialog opens whenever isRecovering is false, or
        // when no task is running and the progress view is not animating; otherwise only the
        // "restoring" toast is shown.
        if (!mContactsLogic.getContactsRunning() && !mProgressView.isIsAnimating() || !isRecovering) {
            SyncTypeDialog syncTypeDialog = new SyncTypeDialog(this);
            syncTypeDialog.setCancelListener((keyCode) -> onSyncTypeDialogCancel(keyCode));
            syncTypeDialog.setListener((syncType) -> onSyncTypeSelected(syncTypeDialog, syncType));
            syncTypeDialog.show();
        } else {
            Toast.makeText(ContactBackupActivity.this, "正在恢复中…", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    private void onRecoverClick(View v) {
        CloudSdkRecordUtil.onRecordEvent(mContext, "SDK.Android.addbackup.mainpage.click.recover");
        // Same precedence as in onBackupClick: the confirm dialog opens whenever isBackups is
        // false, or when no task is running and nothing is animating.
        if (!ContactUtil.isContactsRunning(ContactBackupActivity.this) && !mProgressView.isIsAnimating() || !isBackups) {
            CloudSdkConfirmDialog cloudSdkConfirmDialog = new CloudSdkConfirmDialog(ContactBackupActivity.this)
                    .setTitle("温馨提示")
                    .setMessage("恢复通讯录默认合并操作，当云端和本地存在相同联系人，会删除本地数据使用云端数据覆盖，但不影响实际联系人数据。")
                    .setPositive("开始恢复");
            cloudSdkConfirmDialog
                    .setOnClickBottomListener(
                            new CloudSdkConfirmDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    CloudSdkRecordUtil.onRecordEvent(mContext, "SDK.Android.addbackup.mainpage.click.recoverY");
                                    recover();
                                }

                                @Override
                                public void onNegtiveClick() {
                                    CloudSdkRecordUtil.onRecordEvent(mContext, "SDK.Android.addbackup.mainpage.click.recoverN");
                                }
                            }).show();
        } else {
            Toast.makeText(ContactBackupActivity.this, "正在备份中…", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    private void onCancelBackupClick(View v) {
        cancelBackup();
    }

    private void onCancelRecoverClick(View v) {
        cancelRecover();
    }

    /**
     * checkForFactor requires a network connection and no conflicting task. The method stops with
     * the "no local contacts" toast if the logic refuses to prepare or if the cached local count
     * is 0 or less. Otherwise it queues the task sized by getMaxNum, and the result comes back
     * later as MSG_TASK_FINISH.
     */
    private void backup(int type) {
        if (checkForFactor()) {
            if (!mContactsLogic.preStartContactsAutoSync()) {
                Toast.makeText(ContactBackupActivity.this, getString(R.string.contacts_local_none), Toast.LENGTH_SHORT).show();
                return;
            }
            if (localContactsNum <= 0) {
                Toast.makeText(ContactBackupActivity.this, getString(R.string.contacts_local_none), Toast.LENGTH_SHORT).show();
                return;
            }
            opType = 1;
            showBackupNow(opType);
            // clearProgress ends with showNormal, so the buttons set just above return to the
            // normal layout until the next MSG_TASK_PROGRESS message calls showBackupNow again.
            clearProgress();
            mContactsLogic.addToTaskMgr(type, getMaxNum());
        }
    }

    /**
     * The task is stopped only if one is still running when the user confirms. clearProgress is
     * always called afterwards to zero the progress and restore the normal buttons.
     */
    private void cancelBackup() {
        new CloudSdkConfirmDialog(this).setTitle("提示").setMessage("当前正在备份通讯录，是否确定取消备份")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Checked again at confirm time because the task may have finished while
                        // the dialog was open.
                        if (ContactUtil.isContactsRunning(ContactBackupActivity.this)) {
                            ContactUtil.stopContactsTask(ContactBackupActivity.this);
                        }
                        clearProgress();
                        isBackups = false;
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();
    }

    /**
     * Same as cancelBackup, except that isRecovering is the flag that gets cleared.
     */
    private void cancelRecover() {
        new CloudSdkConfirmDialog(this).setTitle("提示").setMessage("当前正在恢复通讯录，是否确定取消恢复")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        if (ContactUtil.isContactsRunning(ContactBackupActivity.this)) {
                            ContactUtil.stopContactsTask(ContactBackupActivity.this);
                        }
                        clearProgress();
                        isRecovering = false;
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();
    }

    /**
     * Without both contacts permissions, the explanation dialog is shown. If the permissions are
     * held but no grant was ever recorded and the tip has not been shown yet, a floating tip
     * window is created and given the same preference key this check reads.
     */
    private void checkContactsPermission() {
        //需要通讯录读写权限
        boolean isPermission = PermissionHelper.checkPermissions(ContactBackupActivity.this, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
        if (!isPermission) {
            requestContactsAndPhoneStatePermission();
        } else if (!SharePreferencesUtil.getBoolean("contact_backup_activity_is_granted_read_write_contact_permission", false)
                && !SharePreferencesUtil.getBoolean("contact_backup_is_showed_top_floating_window", false)) {
            CloudSdkDialogUtil.createPermissionTipFloatingWindow(ContactBackupActivity.this,
                    getString(R.string.contact_backup_top_external_storage_permission_tip),
                    "contact_backup_is_showed_top_floating_window");
        }
    }

    /**
     * Returns true only when a network is connected and checkIsRunning finds nothing blocking; the
     * offline case also shows a toast.
     */
    private boolean checkForFactor() {
        if (!NetworkUtil.isActiveNetworkConnected(this)) {
            Toast.makeText(ContactBackupActivity.this, getString(R.string.transfer_offline_no_operate), Toast.LENGTH_SHORT).show();
            return false;
        }
        return !checkIsRunning();
    }


    /**
     * With no task running, nothing blocks. With a task running, showOPMsg decides, and it returns
     * false only when a manually cancelled task can be replaced.
     */
    private boolean checkIsRunning() {
        if (mContactsLogic.getContactsRunning()) {
            return showOPMsg();
        }
        return false;
    }

    /**
     * Zeroes both the screen's progress and the logic's progress. The view itself is left alone
     * only when no task is running and an animation is playing.
     */
    private void clearProgress() {
        progress = 0;
        mContactsLogic.setProgress(0);
        if (mContactsLogic.getContactsRunning() || !mProgressView.isIsAnimating()) {
            mProgressView.setProgressAndState("0", "");
            setLastTime();
        }
        showNormal();
    }

    private void contactsDeviceRegister() {
        // Registration may report permissions it still needs; these are passed on and requested
        // under REQUEST_DEVICE_REGISTER_PERMISSION.
        PushService.deviceRegister(getApplicationContext(), (permission) -> requestContactsPermissions(permission));
    }

    private void exchangeToken() {
        // A token that is still effective means no exchange is needed. Otherwise the exchange runs
        // on a new thread so the main thread is not blocked.
        if (ContactUtil.isEffectiveToken(this)) {
            return;
        }
        ThreadRunner.runInNewThread(new Runnable() {

            @Override
            public void run() {
                ContactUtil.checkAndExchangeToken(ContactBackupActivity.this);
            }
        });
    }

    /**
     * Sizes the queued task from the larger count. For example, local 120 and cloud 80 give 120,
     * and local 50 with an uncached cloud count of -1 gives 50.
     */
    private int getMaxNum() {
        return Math.max(localContactsNum, cloudContactsNum);
    }

    /**
     * The local count comes from the cache, or is read directly when the cached value is negative.
     * When a valid cache is found, a fresh count is also requested and arrives later as
     * MSG_LOCAL_NUM. A cached cloud count of 0 or more is used as is; otherwise the count is
     * requested and arrives as MSG_CLOUD_NUM.
     */
    private void initData() {
        opType = 0;
        if (SharePreferencesUtil.getBoolean(IN_PROGRESS_RECOVER_ING, false)) {
            opType = 2;
        }
        localContactsNum = ConfigUtil.LocalConfigUtil.getEncryptionInt(this, phoneNumber + "contacts_last_local_num");
        if (localContactsNum < 0) {
            localContactsNum = ContactUtil.getLocalContactNum(this);
        } else {
            ContactUtil.notifyChangeLocalNum(this, getHandler());
        }

        int cloudNum = ConfigUtil.LocalConfigUtil.getEncryptionInt(this, phoneNumber + "contacts_last_cloud_num");
        if (cloudNum >= 0) {
            cloudContactsNum = cloudNum;
        } else {
            ContactUtil.notifyChangeCloudNum(this, getHandler());
        }
    }

    private void initLogic() {
        // Must run before any click or message can reach mContactsLogic, which is why onCreate
        // calls it before initView and before the handler is registered.
        mContactsLogic = (IContactsLogic) LogicBuilder.getInstance(this).getLogicByInterfaceClass(
                IContactsLogic.class);
    }

    private void initUiState() {
        setLastTime();
    }

    /**
     * Binds the header and the four action buttons; each listener is set only when its view is
     * present in the inflated layout.
     */
    private void initView() {
        mTvBackup = findViewById(R.id.tv_backup_contact);
        mTvCancelBackup = findViewById(R.id.tv_cancel_backup_contact);
        mTvRecover = findViewById(R.id.tv_recover_contact);
        mTvCancelRecover = findViewById(R.id.tv_cancel_recover_contact);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.contact_backup_title);
        findViewById(R.id.top_bar).setBackgroundColor(getResources().getColor(R.color.background_grey));
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        ImageButton backImg = findViewById(R.id.ib_back);
        if (backImg != null) {
            backImg.setOnClickListener((v) -> onBackButtonClick(v));
        }
        RelativeLayout mRlViewCloudContact = findViewById(R.id.rl_view_cloud_contact);
        if (mRlViewCloudContact != null) {
            mRlViewCloudContact.setOnClickListener((v) -> onCloudContactsClick(v));
        }
        if (mTvBackup != null) {
            mTvBackup.setOnClickListener((v) -> onBackupClick(v));
        }
        if (mTvRecover != null) {
            mTvRecover.setOnClickListener((v) -> onRecoverClick(v));
        }
        if (mTvCancelBackup != null) {
            mTvCancelBackup.setOnClickListener((v) -> onCancelBackupClick(v));
        }
        if (mTvCancelRecover != null) {

            mTvCancelRecover.setOnClickListener((v) -> onCancelRecoverClick(v));
        }

    }

    /**
     * Shows the cached counts at once, with a negative cloud value shown as 0 while a negative
     * local value is passed through. It then asks for fresh counts, which replace the cached ones
     * when MSG_LOCAL_NUM and MSG_CLOUD_NUM arrive.
     */
    private void loadCloudLocNum() {
        cloudContactsNum = ConfigUtil.LocalConfigUtil.getEncryptionInt(this, phoneNumber + "contacts_last_cloud_num");
        localContactsNum = ConfigUtil.LocalConfigUtil.getEncryptionInt(this, phoneNumber + "contacts_last_local_num");
        if (cloudContactsNum < 0) {
            cloudContactsNum = 0;
        }
        setBackupedCount(cloudContactsNum);
        setUnBackupCount(localContactsNum);
        Logger.d(TAG, "---cloudContactsNum=" + cloudContactsNum + "---localContactsNum" + localContactsNum);
        ContactUtil.notifyChangeLocalNum(this, getHandler());
        ContactUtil.notifyChangeCloudNum(this, getHandler());
    }

    /**
     * Passes the same checks as backup, but a refused preparation returns silently. Only a cloud
     * count of exactly 0 is rejected; otherwise the restore is queued with TYPE_RECOVER and sized
     * by getMaxNum.
     */
    private void recover() {
        if (checkForFactor()) {
            if (!mContactsLogic.preStartContactsAutoSync()) {
                return;
            }
            if (cloudContactsNum == 0) {
                Toast.makeText(ContactBackupActivity.this, getString(R.string.contacts_cloud_none), Toast.LENGTH_SHORT).show();
                return;
            }
            opType = 2;
            showBackupNow(opType);
            clearProgress();
            mContactsLogic.addToTaskMgr(IContactsLogic.TYPE_RECOVER, getMaxNum());
        }
    }


    /**
     * Last percentage received in MSG_TASK_PROGRESS; setLastTime shows it as paused when the
     * network is lost.
     */
    private int progress;

    /**
     * 红米Note4X 需通过 AppOps 检查写通讯录权限状态
     */
    private void requestPermissions() {
        // On the special-cased model running Android M or later, the write-contacts app-op mode is
        // read first and permission is requested only for the matching mode. On every other device
        // the request is made directly.
        if (SMSUtil.isRedmiNote4X()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                if (appOps != null) {
                    int mode = appOps.checkOp("android:write_contacts", Process.myUid(), getPackageName());
                    if (MODE_PERMISSION_NEED_TO_BE_ASKED == mode) {
                        PermissionHelper.requestPermissions(ContactBackupActivity.this, "", REQUEST_ALL_PERMISSIONS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
                    }
                }
            }
        } else {
            PermissionHelper.requestPermissions(ContactBackupActivity.this, "", REQUEST_ALL_PERMISSIONS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
        }

    }


    /**
     * When offline, shows the waiting-for-network tip and the last progress as paused. When no
     * operation time was ever stored, shows the gap between local and cloud counts if it is
     * positive (local 30, cloud 25 gives "5"), and "0" otherwise. Once a time exists, the counts
     * are reloaded before the same gap check.
     */
    private void setLastTime() {
        if (!NetworkUtil.isActiveNetworkConnected(this)) {
            setTips(getString(R.string.contact_backup_waiting_net));
            setProgress(progress, "已暂停");
            return;
        }
        long lastOprTime = ConfigUtil.LocalConfigUtil.getEncryptionLong(this, phoneNumber + "contacts_the_lastest_operate_time");
        if (lastOprTime == 0) {
            int num = localContactsNum - cloudContactsNum;
            if (num > 0) {
                setProgress(String.valueOf(num), getString(R.string.contact_backup_unbackup_state));
                setTips(getString(R.string.contact_backup_without_backup_tips));
            } else {
                setProgress("0", "未备份");
            }
        } else {
            localContactsNum = ConfigUtil.LocalConfigUtil.getEncryptionInt(this, phoneNumber + "contacts_last_local_num");
            if (localContactsNum < 0) {
                localContactsNum = ContactUtil.getLocalContactNum(this);
            }
            int cloudNum = ConfigUtil.LocalConfigUtil.getEncryptionInt(this, phoneNumber + "contacts_last_cloud_num");
            if (cloudNum >= 0) {
                cloudContactsNum = cloudNum;
            }
            // These two counters use a prefix read from the stored phone_number setting through
            // mContext, so mContext must be set before this method runs.
            int bakNum = ConfigUtil.LocalConfigUtil.getInt(this, ConfigUtil.LocalConfigUtil.getString(mContext, "phone_number", "") + "contacts_last_backup_num");
            int recoverAddNum = ConfigUtil.LocalConfigUtil.getInt(this, ConfigUtil.LocalConfigUtil.getString(mContext, "phone_number", "") + "contacts_last_recover_add_num");
            int num = localContactsNum - cloudContactsNum;
            if (num > 0) {
                setProgress(String.valueOf(num), getString(R.string.contact_backup_unbackup_state));
                setTips(getString(R.string.contact_backup_without_backup_tips));
            } else {
                // A last type of 4 or 23 shows the last backup count. Any other value, including
                // the -1 default, shows the number of contacts added by the last restore.
                if (SharePreferencesUtil.getInt("contacts_last_type", -1) == 4
                        || SharePreferencesUtil.getInt("contacts_last_type", -1) == 23) {
                    setFinishWithStatus(bakNum + "", "上次备份");
                } else {
                    setFinishWithStatus(recoverAddNum + "", "上次恢复");
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
                long the_lastest_operate_time = ConfigUtil.LocalConfigUtil.getEncryptionLong(this, phoneNumber + "contacts_the_lastest_operate_time");
                String text = "";
                if (the_lastest_operate_time != 0) {
                    // If formatting fails, the text stays blank and the tip shows only its prefix.
                    try {
                        text = sdf.format(the_lastest_operate_time);
                    } catch (Exception e) {
                    }
                    setTips(getString(R.string.contact_backup_last_backup_success_time_prompt) + text);
                } else {
                    setTips(getString(R.string.contact_backup_without_backup_tips));
                }
            }
        }
    }

    /**
     * Backup mode keeps restore available and uses canCancel to choose between the backup and
     * cancel-backup buttons. Restore mode shows cancel-restore and backup and hides restore and
     * cancel-backup. Any other opType leaves the buttons unchanged.
     */
    private void showBackupNow(int opType) {
        if (opType == 1) {
            mTvRecover.setVisibility(View.VISIBLE);
            mTvCancelRecover.setVisibility(View.GONE);
            if (canCancel) {
                mTvBackup.setVisibility(View.GONE);
                mTvCancelBackup.setVisibility(View.VISIBLE);
            } else {
                mTvBackup.setVisibility(View.VISIBLE);
                mTvCancelBackup.setVisibility(View.GONE);
            }
        } else if (opType == 2) {
            mTvCancelRecover.setVisibility(View.VISIBLE);
            mTvBackup.setVisibility(View.VISIBLE);
            mTvRecover.setVisibility(View.GONE);
            mTvCancelBackup.setVisibility(View.GONE);
        }
    }

    /**
     * Shows both start buttons, hides both cancel buttons and refreshes both counters from the
     * current fields.
     */
    private void showNormal() {
        mTvBackup.setVisibility(View.VISIBLE);
        mTvRecover.setVisibility(View.VISIBLE);
        mTvCancelBackup.setVisibility(View.GONE);
        mTvCancelRecover.setVisibility(View.GONE);
        setBackupedCount(cloudContactsNum);
        setUnBackupCount(localContactsNum);
    }

    /**
     * Returns true to block a new task in every case but one: state 0 with a listener action of 0,
     * which marks a manually cancelled task. State 5 stops the task but still blocks, so the user
     * has to tap again.
     */
    private boolean showOPMsg() {
        Logger.d(TAG, "action:" + ContactUtil.getConatctsOpState());
        switch (ContactUtil.getConatctsOpState()) {
            case 0:
                // This local opType shadows the field and holds the listener's current action, not
                // the screen's mode.
                int opType = mContactsLogic.getListener().getAction();
                Logger.i(TAG, "doingType:" + opType);
                if (opType == 5
                        || opType == 4) {
                    Toast.makeText(ContactBackupActivity.this, getString(R.string.contacts_is_canceling), Toast.LENGTH_SHORT).show();
                } else if (opType == 3) {
                    Toast.makeText(ContactBackupActivity.this, getString(R.string.contacts_auto_sync_waiting), Toast.LENGTH_SHORT).show();
                } else if (opType == 0) {
                    Logger.i(TAG, "（手动取消）备份取消，重新开始备份");
                    return false;
                } else if (mContactsLogic.getServiceRunning()) {
                    Logger.d(TAG, "和通讯录正在后台同步，请稍后重试");
                    Toast.makeText(ContactBackupActivity.this, getString(R.string.contacts_running_backupground_service), Toast.LENGTH_SHORT).show();
                } else {
                    Logger.d(TAG, "任务正在后台运行，请稍后重试");
                }
                break;
            case 1:
                Toast.makeText(ContactBackupActivity.this, getString(R.string.contacts_backuping), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(ContactBackupActivity.this, getString(R.string.contacts_recovering), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(ContactBackupActivity.this, getString(R.string.contacts_syncing), Toast.LENGTH_SHORT).show();
                break;
            case 5:
                ContactUtil.stopContactsTask(ContactBackupActivity.this);
                break;
        }
        return true;
    }

    /**
     * Counts are reloaded first so that every branch below uses fresh figures. An opType of 0
     * means the operation was cancelled, so the idle display is restored. Otherwise the stored
     * operation time is used, or the current time if none was stored. Results other than 1, 5 and
     * 2 change only the counter and reset opType.
     */
    private void updateUiBySynType(int syncResult) {
        loadCloudLocNum();
        if (this.opType == 0) {
            //已经取消
            Logger.d(TAG, "canceled return");
            setLastTime();
            showNormal();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
            long the_lastest_operate_time = ConfigUtil.LocalConfigUtil.getEncryptionLong(this, phoneNumber + "contacts_the_lastest_operate_time");
            if (the_lastest_operate_time == 0) {
                the_lastest_operate_time = System.currentTimeMillis();
            }
            switch (syncResult) {
                case 1:
                    ConfigUtil.setContactBackupRemindDate(ContactBackupActivity.this, new Date());
                    setFinishWithAnimate(getString(R.string.contact_backup_success_state));
                    setTips(getString(R.string.contact_backup_success_time_prompt) + sdf.format(the_lastest_operate_time));
                    showNormal();
                    canCancel = false;
                    isBackups = false;
                    break;
                case 5:
                    Logger.d(TAG, "---操作失败CONTACTS_TASK_FAIL");
                    // On failure the task is stopped and canCancel is kept true, so showBackupNow
                    // brings back the cancel button of the current mode next to a paused progress.
                    ContactUtil.stopContactsTask(ContactBackupActivity.this);
                    if (opType == 1 || opType == 2) {
                        setProgress(progress, "已暂停");
                    }
                    canCancel = true;
                    showBackupNow(opType);
                    break;
                case 2:
                    setFinishWithAnimate(getString(R.string.contact_recover_success_state));
                    showNormal();
                    setTips(getString(R.string.contact_recover_success_time_prompt) + sdf.format(the_lastest_operate_time));
                    int recoverNum = ConfigUtil.LocalConfigUtil.getInt(this, phoneNumber + "contacts_last_recover_add_num");
                    // For example, local 40, 10 restored and cloud 45 give 5 not yet backed up, so
                    // the figure is shown 3 seconds later through SHOW_BACKUP_CONTACT_NUM.
                    if (localContactsNum + recoverNum - cloudContactsNum > 0) {
                        getHandler().sendEmptyMessageDelayed(SHOW_BACKUP_CONTACT_NUM, 3000);
                    }
                    isRecovering = false;
                    break;
            }
            setUnBackupCount(localContactsNum);
            // Reset only at the end, because the switch above reads opType to choose the buttons
            // shown after a failure.
            this.opType = 0;
        }
    }

    /**
     * Returns the base class handler, which onCreate also registers with MessageCenter so that
     * shared messages reach handleMessage.
     */
    protected final Handler getHandler() {
        return mHandler;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 1073741825:
                // 转发为服务器连通性消息
                Message newMsg1 = new Message();
                newMsg1.what = 1342177314;
                MessageCenter.getInstance().sendMessage(newMsg1);
                break;
            case ContactUtil.MSG_CLOUD_NUM:
                // 云端联系人数量
                int cloudCount = msg.arg1;
                // A negative cloud count is ignored, which keeps the previous field, cache and
                // counter.
                if (cloudCount >= 0) {
                    cloudContactsNum = cloudCount;
                    ConfigUtil.LocalConfigUtil.putEncryptionInt(this, phoneNumber + "contacts_last_cloud_num", cloudContactsNum);
                    setBackupedCount(cloudContactsNum);
                }
                break;
            case ContactUtil.MSG_LOCAL_NUM:
                // 本地联系人数量
                localContactsNum = msg.arg1;
                // A local count of 0 on either of the two checked device models is treated as the
                // system-level permission being off, and the tip is shown for it.
                boolean physicalPermissionClosed = localContactsNum == 0
                        && (ModelAdaptationUtil.isChuizi() || ModelAdaptationUtil.isMeiZu());
                showPermissionTips(physicalPermissionClosed);
                if (localContactsNum != -1) {
                    setUnBackupCount(localContactsNum);
                    // Skipped while the progress view animates, so a running animation is not
                    // overwritten. For example, local 12 and cloud 9 make both blocks run with
                    // "3", and the literal label written second is the one that stays.
                    if (!mProgressView.isIsAnimating()) {
                        int num = localContactsNum - cloudContactsNum;
                        if (localContactsNum - cloudContactsNum > 0) {
                            setProgress(String.valueOf(num), getString(R.string.contact_backup_unbackup_state));
                            setTips(getString(R.string.contact_backup_without_backup_tips));
                        }
                        if (num > 0) {
                            setProgress(String.valueOf(num), "未备份");
                            setTips(getString(R.string.contact_backup_without_backup_tips));
                        }
                    }
                    // -1 is handled in the else branch below. Any other negative value skips the
                    // count cache but is still written to the red-number key.
                    if (localContactsNum >= 0) {
                        ConfigUtil.LocalConfigUtil.putEncryptionInt(this, phoneNumber + "contacts_last_local_num", localContactsNum);
                    }
                    ConfigUtil.LocalConfigUtil.putEncryptionInt(this, ConfigUtil.getPhoneNumber(this) + "menu_contacts_small_red_num", localContactsNum);
                } else {
                    setUnBackupCount(0);
                }
                break;
            case 1342177299:
                ContactUtil.stopContactsTask(this);
                break;
            case ContactsLogic.MSG_TASK_FINISH:
                // 任务结束
                ContactUtil.stopContactsTask(this);
                updateUiBySynType(msg.arg1);
                break;
            case ContactsLogic.MSG_TASK_PROGRESS:
                // 任务进度
                if (!ContactUtil.isContactsRunning(this)) {
                    return;
                } else if (!NetworkUtil.isActiveNetworkAvaliable(this)) {
                    return;
                }
                progress = msg.arg1;
                StringBuilder sb = new StringBuilder();
                // When the screen was opened while a task was already running, the mode is taken
                // from the current operation state and cancelling is enabled.
                if (opType == 0) {
                    opType = ContactUtil.getConatctsOpState();
                    canCancel = true;
                }
                if (opType == 1) {
                    isBackups = true;
                    Logger.i(TAG, "opType：1");
                    setProgress(progress, getString(R.string.contact_backup_now_state));
                    // Progress is a percentage of the local count. For example, 200 contacts at 35
                    // percent give round(70.0) = 70 backed up and 130 remaining.
                    int alreadyBackupCount = (int) Math.round(localContactsNum * (progress * 1.0 / 100));
                    sb.append("已备份").append(alreadyBackupCount).append("个，").append("剩余")
                            .append(localContactsNum - alreadyBackupCount).append("个未备份");
                    setBackupedCount((int) Math.round(localContactsNum * (progress * 1.0 / 100)));
                    showBackupNow(opType);
                } else if (opType == 2) {
                    isRecovering = true;
                    Logger.i(TAG, "opType：2");
                    Logger.i(TAG, "备份中......");
                    setProgress(progress, getString(R.string.contact_recover_now_prompt));
                    // For a restore the base is the cloud count. For example, 80 contacts at 50
                    // percent give 40 restored and 40 remaining, and 40 also goes to the second
                    // counter.
                    int rcvrAlrdyNum = (int) Math.round(cloudContactsNum * (progress * 1.0 / 100));
                    sb.append("已恢复").append(rcvrAlrdyNum).append("个，").append("剩余")
                            .append(cloudContactsNum - rcvrAlrdyNum).append("个未恢复");
                    setUnBackupCount((int) Math.round(cloudContactsNum * (progress * 1.0 / 100)));
                    showBackupNow(opType);
                }

                setTips(sb.toString());

                break;
            case NetworkObserver.NETWORK_CONNECTED:
                Logger.i(TAG, "NET_STATUS_TYPE_CONNECTED");
                // A reconnect lets ContactUtil decide whether an interrupted operation should be
                // retried.
                ContactUtil.checkIfNeedRetryOpr(this, mContactsLogic);
                break;
            case 536871029:
                // Only canCancel is cleared, so the next backup-mode showBackupNow shows the
                // backup button instead of cancel.
                canCancel = false;
                break;

            case SHOW_BACKUP_CONTACT_NUM:
                // Runs 3 seconds after a restore succeeds and recomputes the gap from the counts
                // as they are then, which may have been refreshed in the meantime.
                int num = localContactsNum - cloudContactsNum;
                if (num > 0) {
                    setProgress(String.valueOf(num), "未备份");
                    setTips(getString(R.string.contact_backup_without_backup_tips));
                }
                break;
            case 1342177314:
                // 服务器是否可用
                int errorState = msg.arg1;
                if (errorState == 1) {
                    contactsIsAvailableServer = false;
                } else {
                    contactsIsAvailableServer = true;
                    // When the server is available, an optional string in obj replaces the tip
                    // text directly; the cast assumes obj is a String.
                    if (msg.obj != null) {
                        String platformContactsNum = (String) msg.obj;
                        mTvTip.setText(platformContactsNum);
                    }
                }
                break;
        }
    }

    protected void handlePermissionDeny(Activity activity, String permissionString) {
        // When no rationale is due, the explanation dialog is shown again. When a rationale is
        // due, the screen closes only if EasyPermissions reports that cancelling should finish it.
        boolean shouldShowRequestPermissionRationale = PermissionHelper.shouldShowRequestPermissionRationale(activity, permissionString);
        if (!shouldShowRequestPermissionRationale) {
            requestContactsAndPhoneStatePermission();
        } else {
            if (EasyPermissions.isCancelFinish(activity)) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALL_PERMISSIONS) {
            //从设置页返回后重新校验权限
            checkContactsPermission();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is assigned before initUiState, because setLastTime reads it for the counter
        // key prefix.
        super.onCreate(savedInstanceState);
        mContext = this;
        // Stores today's date as yyyyMMdd under the card key each time the screen is created.
        SharePreferencesUtil.putString("key_card_contact_backup_date", DateUtil.format(System.currentTimeMillis(), "yyyyMMdd"));
        CloudSdkBackupManager.getInstance().initMcsConfig(this);
        exchangeToken();
        initLogic();
        initView();
        initData();
        initUiState();
        // The handler is added after the logic, views and counts are ready, so no message arrives
        // before they exist. The permission work runs last.
        MessageCenter.getInstance().addHandler(getHandler());
        contactsDeviceRegister();
        checkContactsPermission();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.backup.address.mainpage.load");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        Logger.d(TAG, "被拒绝的权限： " + perms.toString());
        // An empty list is ignored.
        if (perms.size() <= 0) {
            return;
        }
        if (requestCode == REQUEST_ALL_PERMISSIONS) {
            // A denied contacts permission under REQUEST_ALL_PERMISSIONS shows a notice, opens the
            // app's system settings and closes the screen unless it is already destroyed.
            if (perms.contains(Manifest.permission.READ_CONTACTS) || perms.contains(Manifest.permission.WRITE_CONTACTS)) {
                CloudSdkToast
                        .makeText()
                        .setText("需要获取通讯录权限，以正常使用通讯录备份、一键恢复功能。")
                        .show();
                CloudPermissionUtils.launchAppDetailsSettings();
                if (!isDestroyed()){
                    finish();
                }
            }
        } else if (requestCode == REQUEST_DEVICE_REGISTER_PERMISSION) {
            for (String permission : perms) {
                handlePermissionDeny(this, permission);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        Logger.d(TAG, "被允许的权限： " + perms.toString());
        // Once READ_CONTACTS is granted, the counts are reloaded and the grant is recorded, which
        // stops checkContactsPermission from showing the floating tip again.
        if (perms.contains(Manifest.permission.READ_CONTACTS)) {
            loadCloudLocNum();
            SharePreferencesUtil.putBoolean("contact_backup_activity_is_granted_read_write_contact_permission", true);
        }
        // Registration is retried after any grant, and again below when every permission it asked
        // for has been granted.
        contactsDeviceRegister();
        if (requestCode == REQUEST_DEVICE_REGISTER_PERMISSION && perms.size() > 0) {
            boolean grant = true;
            // persmissions is set by requestContactsPermissions before any request with this code,
            // so it is non-null whenever this loop runs.
            for (String ps : persmissions) {
                if (!perms.contains(ps)) {
                    grant = false;
                    break;
                }
            }
            if (grant) {
                contactsDeviceRegister();
            }
        }
    }

    @Override
    protected void onResume() {
        // Counts are loaded before super.onResume. setLastTime is skipped only while a task runs
        // and its animation plays, so live progress is not replaced by the summary.
        loadCloudLocNum();
        super.onResume();
        if (!ContactUtil.isContactsRunning(this) || !mProgressView.isIsAnimating()) {
            setLastTime();
        }
        // Checks on each return to the screen whether an interrupted operation should be retried.
        ContactUtil.checkIfNeedRetryOpr(this, mContactsLogic);
        CloudSdkRecordUtil.onPageLoad("SDK.Android.backup.address.mainpage.load");
    }

    /**
     * 请求通讯录权限
     */
    protected void requestContactsAndPhoneStatePermission() {
        // The positive button calls requestPermissions with REQUEST_ALL_PERMISSIONS, and the
        // outcome arrives in onPermissionsGranted or onPermissionsDenied. The negative button
        // closes the screen.
        new CloudSdkConfirmDialog(this).setTitle("权限申请提示").setMessage(getResources().getString(R.string.contacts_backup_permission_dialog_content_tip)).setPositive("去设置")
                .setNegtive("取消").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                requestPermissions();
            }

            @Override
            public void onNegtiveClick() {
                if (!isDestroyed()){
                    finish();
                }
            }
        }).show();
    }
}
