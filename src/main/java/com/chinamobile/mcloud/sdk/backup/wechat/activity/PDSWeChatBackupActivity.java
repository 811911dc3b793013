/*
 * Runs the settings screen for automatic backup of chat-app files. It copies the saved switches
 * from WeChatBackupConfig and ConfigUtil into the views. Each tap writes the new choice back and
 * passes it on to the WeChatBackupManager singleton or to PDSWeChatBackupPresenter. onCreate binds
 * the views in a fixed order, restores their state, attaches listeners, and then asks for storage
 * access by a route chosen by Android version. Turning auto backup on starts a scan and a watcher
 * for each path in WechatLocalFileFilterUtils.listPaths; turning it off stops the manager and
 * those watchers. Each public show method sets the tip text and the status view's look together.
 */
package com.chinamobile.mcloud.sdk.backup.wechat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.comm.component.observer.NetworkObserver;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.EasyPermissions;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.PermissionHelper;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.ThreadRunner;
import com.chinamobile.mcloud.sdk.backup.imagebackup.util.Preferences;
import com.chinamobile.mcloud.sdk.backup.manager.CloudSdkBackupManager;
import com.chinamobile.mcloud.sdk.backup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.util.RecordPackageUtils;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupConfig;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupManager;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupStatusManager;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatFileObserverManager;
import com.chinamobile.mcloud.sdk.backup.wechat.WechatLocalFileFilterUtils;
import com.chinamobile.mcloud.sdk.backup.wechat.presenter.PDSWeChatBackupPresenter;
import com.chinamobile.mcloud.sdk.backup.wechat.widget.WeChatBackupFileTypeMenuItem;
import com.chinamobile.mcloud.sdk.backup.wechat.widget.WeChatBackupStatusView;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered under this route path, so it can be opened by path string, the same way this class
 * opens the file list through ActivityUtil.startActivity.
 */
@Route(path = "/mcsBackup/cloudSdk/PDSWeChatBackupActivity")
public class PDSWeChatBackupActivity extends CloudSdkBaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code of the all-files access settings screen, checked again in onActivityResult.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;

    private WeChatBackupStatusView backupStatusView;

    /**
     * openAutoBackupBtn is visible only while auto backup is off; setOpenAutoBackupViewStatus and
     * setCloseAutoBackupViewStatus toggle it along with the type list and the mobile row.
     */
    private TextView backupStatusTipTV, openAutoBackupBtn;

    private LinearLayout autoBackupTypeLL;
    /**
     * Each of the four type items carries its FileNode.Type as a view tag, set in
     * initBackupSwitch.
     */
    private WeChatBackupFileTypeMenuItem imageTypeCB;
    private WeChatBackupFileTypeMenuItem videoTypeCB;
    private WeChatBackupFileTypeMenuItem docTypeCB;
    private WeChatBackupFileTypeMenuItem otherTypeCB;

    /**
     * A snapshot of the saved switches, taken once in initialUIStatus. Later clicks read the
     * views' checked state instead, so these fields are not kept current.
     */
    private boolean isOpenAutoBackup;
    private boolean isBackupImage;
    private boolean isBackupVideo;
    private boolean isBackupDoc;
    private boolean isBackupOther;
    private RelativeLayout mobileBackupRL;//流量备份
    private CheckedTextView mobileBackupSwitch;//流量备份开关
    /**
     * True when mobile data may be used. The setting behind it is stored inverted, as the
     * Wi-Fi-only flag in ConfigUtil.
     */
    private boolean isAllowMobileBackup;
    private TextView tvFreeFlowImgTip;
    /**
     * The request code given to PermissionHelper.requestPermissions. onPermissionsDenied and
     * onPermissionsGranted act only on results that carry it.
     */
    final private int REQUEST_ALL_PERMISSIONS = 1010;

    /**
     * The master switch. initialUIStatus sets it from the saved setting; after that, only
     * setOpenAutoBackupViewStatus and setCloseAutoBackupViewStatus change it.
     */
    private CheckedTextView autoBackupSwitch;
    private CloudSdkTitleBar mTitleBar;
    private RelativeLayout backupPathRL;

    private TextView backupManualTipTv;

    /**
     * Built as a field initializer and set to null in onDestroy, so getPresent can return null
     * after destruction; the background task in onResume checks for that.
     */
    private PDSWeChatBackupPresenter mPresenter = new PDSWeChatBackupPresenter(this);

    /**
     * Must run after setContentView, because it looks up the title bar. It also makes the status
     * bar translucent with dark text and wires the back arrow to finish.
     */
    public void initTitleBar() {
        mTitleBar = (CloudSdkTitleBar) findViewById(R.id.title_bar);
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        mTitleBar.setBackClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The allow action of the dialog in showDataTransferDlg. It turns mobile-data backup on in the
     * view and in settings, then lets the manager re-check whether to run under the new network
     * rule.
     */
    private void onAllowFlowBackupClick(View view) {
        mobileBackupSwitch.setChecked(true);
        saveMobileSwitchChange(true);
        WeChatBackupManager.getInstance().handleBackupByCondition();
    }

    private void initBackupStatusView() {
        backupStatusView = (WeChatBackupStatusView) findViewById(R.id.backup_status_view);
        backupStatusTipTV = (TextView) findViewById(R.id.tv_backup_status_tip);
        openAutoBackupBtn = (TextView) findViewById(R.id.btn_open_auto_backup);
        // Starts in the default look; initialUIStatus later replaces it according to the saved
        // backup status.
        backupStatusView.showDefaultStatus();
        backupManualTipTv = findViewById(R.id.tv_wechat_backup_manual_tip);
    }

    private void initBackupSwitch() {
        autoBackupTypeLL = (LinearLayout) findViewById(R.id.ll_sub_auto_backup);
        autoBackupSwitch = (CheckedTextView) findViewById(R.id.switch_auto_backup);

        mobileBackupRL = (RelativeLayout) findViewById(R.id.ll_mobile_backup);
        mobileBackupSwitch = (CheckedTextView) findViewById(R.id.switch_allow_mobile_data_backup);

        imageTypeCB = (WeChatBackupFileTypeMenuItem) findViewById(R.id.check_image_item);
        videoTypeCB = (WeChatBackupFileTypeMenuItem) findViewById(R.id.check_video_item);
        docTypeCB = (WeChatBackupFileTypeMenuItem) findViewById(R.id.check_doc_item);
        otherTypeCB = (WeChatBackupFileTypeMenuItem) findViewById(R.id.check_other_item);
        backupPathRL = (RelativeLayout)findViewById(R.id.rl_wechat_file_backup_path);
        // exeItemFileTypeViewStatusChanged reads these tags to pick which setting to save and
        // which type to hand to the manager. The "other" item maps to FileNode.Type.all.
        imageTypeCB.setTag(FileNode.Type.photo);
        videoTypeCB.setTag(FileNode.Type.video);
        docTypeCB.setTag(FileNode.Type.document);
        otherTypeCB.setTag(FileNode.Type.all);
        tvFreeFlowImgTip = (TextView)findViewById(R.id.tv_free_flow_img_tip);
    }

    /**
     * Saves one type switch and adds or removes that single type in the backup manager. Example:
     * unchecking the video item saves false through saveVideoTypeSwitchChange, then calls
     * removeBackupByTypes with a one-element list holding video. A tag outside the four types
     * changes nothing.
     */
    private void exeItemFileTypeViewStatusChanged(WeChatBackupFileTypeMenuItem mItemTypeView,
                                                  boolean isChecked) {
        FileNode.Type fileType = (FileNode.Type) mItemTypeView.getTag();
        switch (fileType) {
            case photo:
                saveImageTypeSwitchChange(isChecked);
                if (isChecked) {
                    WeChatBackupManager.getInstance().addBackupByTypes(Arrays.asList(FileNode.Type.photo));
                } else {
                    WeChatBackupManager.getInstance().removeBackupByTypes(Arrays.asList(FileNode.Type.photo));
                }
                break;
            case video:
                saveVideoTypeSwitchChange(isChecked);
                if (isChecked) {
                    WeChatBackupManager.getInstance().addBackupByTypes(Arrays.asList(FileNode.Type.video));
                } else {
                    WeChatBackupManager.getInstance().removeBackupByTypes(Arrays.asList(FileNode.Type.video));
                }
                break;
            case document:
                saveDocTypeSwitchChange(isChecked);
                if (isChecked) {
                    WeChatBackupManager.getInstance().addBackupByTypes(Arrays.asList(FileNode.Type.document));
                } else {
                    WeChatBackupManager.getInstance().removeBackupByTypes(Arrays.asList(FileNode.Type.document));
                }
                break;
            case all:
                saveOtherTypeSwitchChange(isChecked);
                if (isChecked) {
                    WeChatBackupManager.getInstance().addBackupByTypes(Arrays.asList(FileNode.Type.all));
                } else {
                    WeChatBackupManager.getInstance().removeBackupByTypes(Arrays.asList(FileNode.Type.all));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts or stops a watcher on every path in WechatLocalFileFilterUtils.listPaths. Starting
     * passes mHandler and the context to the watcher manager. When stopping, exceptions are caught
     * and printed so they do not reach closeAutoBackupOnClick.
     */
    private void fileObserver(boolean startwatch) {
        if (startwatch) {
            for (String path : WechatLocalFileFilterUtils.listPaths) {
                WeChatFileObserverManager.getInstance().startWatch(path, mHandler, PDSWeChatBackupActivity.this.getContext());
            }
        } else {
            try {
                for (String path : WechatLocalFileFilterUtils.listPaths) {
                    WeChatFileObserverManager.getInstance().stopWatch(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the checked type items, from 0 to 4. itemFileTypeViewClick treats a count of 1 as
     * "last checked type", and openAutoBackupOnClick treats 0 as "check all four".
     */
    private int getItemFileTypeViewSelectedCount() {
        int selectedCount = 0;
        if (imageTypeCB.isChecked()) {
            selectedCount++;
        }
        if (videoTypeCB.isChecked()) {
            selectedCount++;
        }
        if (docTypeCB.isChecked()) {
            selectedCount++;
        }
        if (otherTypeCB.isChecked()) {
            selectedCount++;
        }
        return selectedCount;
    }

    private PDSWeChatBackupPresenter getPresent(){
        return mPresenter;
    }

    /**
     * Restores the screen from saved settings. onCreate calls it once, after the views are bound
     * and before addListener attaches any handlers.
     */
    private void initialUIStatus() {

        isOpenAutoBackup = WeChatBackupConfig.hasOpenAutoBackup(this);
        isBackupImage = WeChatBackupConfig.hasBackupImageFileType(this);
        isBackupVideo = WeChatBackupConfig.hasBackupVideoFileType(this);
        isBackupDoc = WeChatBackupConfig.hasBackupDocFileType(this);
        isBackupOther = WeChatBackupConfig.hasBackupOtherFileType(this);
        // The stored flag means Wi-Fi only, so "mobile backup allowed" is its negation.
        isAllowMobileBackup = !ConfigUtil.getWeChatBackupOnlyWifiSet(this);

        if (isOpenAutoBackup) {
            openAutoBackupBtn.setVisibility(View.GONE);
            mobileBackupRL.setVisibility(View.VISIBLE);
            // Maps the status manager's code to a look: 1 shows the scanning tip, 2 the progress
            // tip, 4 runs showUnBackupTaskRun, and 3 shows the pause info in the failure look. Any
            // other value leaves the status view as initBackupStatusView set it.
            int backupStatus = WeChatBackupStatusManager.getInstance().getBackupStatus();
            switch (backupStatus) {
                case 1:
                    showScanningProgress();
                    break;
                case 2:
                    showBackupProgress();
                    break;
                case 4:
                    showUnBackupTaskRun();
                    break;
                case 3:
                    showBackupException(WeChatBackupStatusManager.getInstance().getBackupPauseInfo());
                    break;
                default:
                    break;
            }
        } else {
            // With auto backup off, the type list and the mobile row are hidden and the default
            // tip is shown.
            autoBackupTypeLL.setVisibility(View.GONE);
            mobileBackupRL.setVisibility(View.GONE);
            showDefault();
        }
        autoBackupSwitch.setChecked(isOpenAutoBackup);
        imageTypeCB.setChecked(isBackupImage);
        videoTypeCB.setChecked(isBackupVideo);
        docTypeCB.setChecked(isBackupDoc);
        otherTypeCB.setChecked(isBackupOther);
        mobileBackupSwitch.setChecked(isAllowMobileBackup);
        tvFreeFlowImgTip.setVisibility(View.GONE);

    }

    private void addListener() {
        openAutoBackupBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openAutoBackupOnClick();
            }

        });

        autoBackupSwitch.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // CheckedTextView does not flip itself on click, so the checked state here is
                // still the old value. Checked means the user wants to turn auto backup off, which
                // goes through a confirm dialog.
                if (autoBackupSwitch.isChecked()) {
                    showCloseAutoBackupSwitchTips(autoBackupSwitch);
                } else {
                    // Before opening, the mobile switch is synced again from the saved Wi-Fi-only
                    // flag, because its row becomes visible again.
                    mobileBackupSwitch.setChecked(!ConfigUtil.getWeChatBackupOnlyWifiSet(PDSWeChatBackupActivity.this));
                    CloudSdkRecordUtil.onRecordEvent(PDSWeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.auto");
                    openAutoBackupOnClick();
                }

            }
        });

        // Each type item records two analytics events and then hands off to itemFileTypeViewClick,
        // which decides whether the tap may uncheck it.
        imageTypeCB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CloudSdkRecordUtil.onRecordEvent(PDSWeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.pic");
                RecordPackageUtils.getInstance().get("Android.Backup.WeChat.AutoBackup.Picture").finishSimple(PDSWeChatBackupActivity.this, true);
                itemFileTypeViewClick((WeChatBackupFileTypeMenuItem) v);
            }

        });
        videoTypeCB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CloudSdkRecordUtil.onRecordEvent(PDSWeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.video");
                RecordPackageUtils.getInstance().get("Android.Backup.WeChat.AutoBackup.Video").finishSimple(PDSWeChatBackupActivity.this, true);
                itemFileTypeViewClick((WeChatBackupFileTypeMenuItem) v);
            }

        });
        docTypeCB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CloudSdkRecordUtil.onRecordEvent(PDSWeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.file");
                RecordPackageUtils.getInstance().get("Android.Backup.WeChat.AutoBackup.File").finishSimple(PDSWeChatBackupActivity.this, true);
                itemFileTypeViewClick((WeChatBackupFileTypeMenuItem) v);
            }

        });
        otherTypeCB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CloudSdkRecordUtil.onRecordEvent(PDSWeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.other");
                RecordPackageUtils.getInstance().get("Android.Backup.WeChat.AutoBackup.Other").finishSimple(PDSWeChatBackupActivity.this, true);
                itemFileTypeViewClick((WeChatBackupFileTypeMenuItem) v);
            }

        });
        mobileBackupSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning mobile backup off takes effect at once. Turning it on first asks through
                // showMobileBackupTips, and only that dialog's confirm calls openFlowBackup.
                if (mobileBackupSwitch.isChecked()) {
                    mobileBackupSwitch.setChecked(false);
                    saveMobileSwitchChange(false);
                    WeChatBackupManager.getInstance().handleBackupByCondition();
                } else {
                    CloudSdkRecordUtil.onRecordEvent(PDSWeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.flow");
                    showMobileBackupTips();
                }
            }

        });
        backupPathRL.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CloudSdkRecordUtil.onRecordEvent(PDSWeChatBackupActivity.this,"SDK.Android.wechatbackup.mainpage.click.check");
                //跳转到PDS已存储文件夹列表
                if(getPresent().wechatFolder == null){
                    showProgress();
                    getPresent().createDefaultWechatBackupDir();
                }else{
                    // Describes the folder for the PDS file list screen using the known folder's
                    // name and id, and passes INTENT_BACK_FINISH as true.
                    McsPDSFileInfo mcsPDSFileInfo = new McsPDSFileInfo();
                    mcsPDSFileInfo.name = getPresent().wechatFolder.fileName;
                    mcsPDSFileInfo.fileId = getPresent().wechatFolder.fileId;
                    Map<String, Object> intentParam = new HashMap<>();
                    intentParam.put("INTENT_PARAM_CLASS", mcsPDSFileInfo);//云盘当前文件夹
                    intentParam.put("INTENT_BACK_FINISH", true);
                    ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkPDSFileListActivity",intentParam);
                    CloudCacheMemoryUtil.put("FUNCTION_ID", 1);
                }
            }
        });

        backupManualTipTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CloudSdkRecordUtil.onRecordEvent(PDSWeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.Doc");
                RecordPackageUtils.getInstance().get("Android.Backup.WeChat.ManualBackup.Help").finishSimple(PDSWeChatBackupActivity.this,true);
                //查看手动备份教程
                Intent intent = new Intent(PDSWeChatBackupActivity.this,WeChatBackupManualTutorialActivity.class);
                // Opens the manual-backup tutorial screen after recording the help events.
                startActivity(intent);
            }
        });
    }

    /**
     * Toggles one type item, but never silently unchecks the last checked one. Example: with only
     * docs checked, tapping docs gives a count of 1 and shows the close dialog; only its confirm
     * unchecks docs and turns auto backup off. With docs and video checked, the count is 2, so
     * docs is simply unchecked, saved and removed from the manager.
     */
    private void itemFileTypeViewClick(WeChatBackupFileTypeMenuItem item) {
        if (item.isChecked()) {
            if (getItemFileTypeViewSelectedCount() == 1) {
                showCloseAutoBackupSwitchTips(item);
            } else {
                item.setChecked(false);
                exeItemFileTypeViewStatusChanged(item, false);
            }
        } else {
            item.setChecked(true);
            exeItemFileTypeViewStatusChanged(item, true);
        }
    }

    /**
     * Turns auto backup on: updates the views, saves the switch, and if no type is selected,
     * checks and saves all four. It then asks the presenter to scan, starts the directory
     * watchers, and may show the mobile-data prompt, which now sees auto backup as on.
     */
    private void openAutoBackupOnClick() {
        CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.wechatbackup.mainpage.click.open");
        setOpenAutoBackupViewStatus();
        saveAutoBackupSwitchChange(true);
        if (getItemFileTypeViewSelectedCount() == 0) {
            imageTypeCB.setChecked(true);
            saveImageTypeSwitchChange(true);

            videoTypeCB.setChecked(true);
            saveVideoTypeSwitchChange(true);

            docTypeCB.setChecked(true);
            saveDocTypeSwitchChange(true);

            otherTypeCB.setChecked(true);
            saveOtherTypeSwitchChange(true);
        }
        getPresent().scanWeChatFile();
        fileObserver(true);
        showDataTransferDlg();
    }

    /**
     * The view and setting change first, then the manager stops and the watchers are removed. Type
     * selections are kept, so reopening reuses them unless none is checked.
     */
    private void closeAutoBackupOnClick() {
        setCloseAutoBackupViewStatus();
        saveAutoBackupSwitchChange(false);
        WeChatBackupManager.getInstance().stop();
        fileObserver(false);
    }

    private void openFlowBackup() {
        mobileBackupSwitch.setChecked(true);
        saveMobileSwitchChange(true);
        WeChatBackupManager.getInstance().handleBackupByCondition();
    }

    /**
     * Copies the signed-in account's name and token into McsConfig when the account name is not
     * empty; otherwise McsConfig keeps what it already held.
     */
    private void refreshToken(){
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        if(!StringUtil.isEmpty(userInfo.getAccount())){
            McsConfig.setString("user_token", userInfo.getToken());
            McsConfig.setString("user_account",userInfo.getAccount());
        }
    }

    /**
     * Reuses the shared confirm dialog to ask for all-files access. Confirm opens the system
     * all-files-access page for this package under
     * MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE, and onActivityResult checks the outcome.
     * Cancel closes the activity unless it is already destroyed.
     */
    private void requestManageExternalStoragePermission(){
        if(mConfirmDialog == null)
            mConfirmDialog = new CloudSdkConfirmDialog(this);
        mConfirmDialog.setTitle("权限申请提示")
                .setMessage("示例应用微信文件备份需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理" +
                        "开启所有文件管理权限。")
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                    }
                    @Override
                    public void onNegtiveClick() {
                        if(!isDestroyed())
                            finish();
                    }
                }).show();
    }

    private void saveAutoBackupSwitchChange(boolean isChecked) {
        WeChatBackupConfig.setHasOpenAutoBackup(this, isChecked);
    }

    private void saveImageTypeSwitchChange(boolean isChecked) {
        WeChatBackupConfig.setHasBackupImageFileType(this, isChecked);
    }

    private void saveDocTypeSwitchChange(boolean isChecked) {
        WeChatBackupConfig.setHasBackupDocFileType(this, isChecked);
    }

    private void saveVideoTypeSwitchChange(boolean isChecked) {
        WeChatBackupConfig.setHasBackupVideoFileType(this, isChecked);
    }

    private void saveOtherTypeSwitchChange(boolean isChecked) {
        WeChatBackupConfig.setHasBackupOtherFileType(this, isChecked);
    }

    /**
     * Stored inverted: allowing mobile data writes false to the Wi-Fi-only flag. For example,
     * isChecked true saves onlyWifi as false.
     */
    private void saveMobileSwitchChange(boolean isChecked) {
        ConfigUtil.setWeChatBackupOnlyWifiSet(this, !isChecked);
    }

    /**
     * Changes only the views into the off state; callers save the setting themselves. This is the
     * mirror of setOpenAutoBackupViewStatus.
     */
    private void setCloseAutoBackupViewStatus() {
        openAutoBackupBtn.setVisibility(View.VISIBLE);
        autoBackupTypeLL.setVisibility(View.GONE);
        mobileBackupRL.setVisibility(View.GONE);
        autoBackupSwitch.setChecked(false);
    }

    private void setOpenAutoBackupViewStatus() {
        openAutoBackupBtn.setVisibility(View.GONE);
        autoBackupTypeLL.setVisibility(View.VISIBLE);
        mobileBackupRL.setVisibility(View.VISIBLE);
        autoBackupSwitch.setChecked(true);
    }

    public void showScanningProgress() {
        backupStatusTipTV.setText(getString(R.string.wechat_backup_file_scaning));
        backupStatusView.showProgressBackupStatus();
    }

    /**
     * Used for status 4. A saved success text is shown in the success look. An empty or missing
     * one shows the no-file-to-backup message in the failure look.
     */
    public void showUnBackupTaskRun() {
        String backupSucceedInfo = WeChatBackupConfig.getBackupSucceedInfo(this);
        if (TextUtils.isEmpty(backupSucceedInfo)) {
            showBackupException(getString(R.string.wechat_backup_no_file_to_backup));
        } else {
            showBackupSucceed(backupSucceedInfo);
        }
    }


    /**
     * Progress shows the remaining-count tip from updateBackupProgressTip together with the
     * progress look.
     */
    public void showBackupProgress() {
        updateBackupProgressTip();
        backupStatusView.showProgressBackupStatus();
    }

    public void showBackupException(String backupExceptionDesc) {
        backupStatusView.showBackupFailStaus();
        backupStatusTipTV.setText(backupExceptionDesc);
    }

    public void showBackupStopping() {
        backupStatusTipTV.setText(getString(R.string.wechat_backup_stopping_tip));
        backupStatusView.showBackupFailStaus();
    }

    public void showBackupSucceed(String backupSucceedInfo) {
        backupStatusTipTV.setText(backupSucceedInfo);
        backupStatusView.showBackupSucceedStatus();
    }

    public void showDefault() {
        backupStatusTipTV.setText(getString(R.string.wechat_backup_default_tip));
        backupStatusView.showDefaultStatus();
    }


    /**
     * Confirms turning auto backup off. It is used by the master switch and by the last checked
     * type item. On confirm, a type item passed in is unchecked; the master switch is not such an
     * item and is cleared by closeAutoBackupOnClick, which then runs. Cancel only records an
     * event, so everything stays as it was.
     */
    public void showCloseAutoBackupSwitchTips(final Checkable mCheckedView) {
        new CloudSdkConfirmDialog(PDSWeChatBackupActivity.this).setTitle("提示").setMessage("关闭自动备份后，将无法将微信文件备份到云端")
                .setPositive("确认关闭").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                CloudSdkRecordUtil.onRecordEvent(PDSWeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.autoY");
                if (mCheckedView instanceof WeChatBackupFileTypeMenuItem) {
                    mCheckedView.setChecked(false);
                }
                closeAutoBackupOnClick();
            }

            @Override
            public void onNegtiveClick() {
                CloudSdkRecordUtil.onRecordEvent(PDSWeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.autoN");
            }
        }).show();
    }

    /**
     * Puts the status manager's remaining count into the progress format. For example, a count of
     * 12 fills the format's integer placeholder with 12.
     */
    public void updateBackupProgressTip() {
        int remainUnBackupCount = WeChatBackupStatusManager.getInstance().getRemainUnBackupCount();
        backupStatusTipTV.setText(String.format(getString(R.string.wechat_backup_progress_tip_format), remainUnBackupCount));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_file_backup_base);
        //记录进入页面的日期
        SharePreferencesUtil.putString("key_card_wechat_backup_date", DateUtil.format(System.currentTimeMillis(), "yyyyMMdd"));
        // McsConfig is set up before refreshToken writes the token and account into it.
        CloudSdkBackupManager.getInstance().initMcsConfig(this);
         refreshToken();
        initTitleBar();
        initDefaultProgress();
        initBackupStatusView();
        initBackupSwitch();
        // Must follow the view lookups above, because it sets their visibility and checked state.
        // showDataTransferDlg then reads the saved settings on its own.
        initialUIStatus();
        showDataTransferDlg();
        addListener();

        // Registers the network observer only when Preferences reports it is not registered.
        // onDestroy makes the same check before unregistering, so the two stay paired as long as
        // that flag does not change in between.
        if (!Preferences.isRegisterNetWork()) {
            NetworkObserver.getInstance().register(this);
        }

        // Permission handling comes last, so a cancel that finishes the activity happens only
        // after the screen is fully built.
        showBusinessPermissionDialog();
    }

    @Override
    protected void onDestroy() {
        if (!Preferences.isRegisterNetWork()) {
            NetworkObserver.getInstance().unregister();
        }
        // Releases the presenter and sets it to null. A background task started in onResume may
        // still be running and reads it through getPresent.
        mPresenter.destory();
        mPresenter = null;
        mConfirmDialog = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.backup.wechat.mainpage.load");
    }

    /**
     * Acts only when a storage read or write permission is among those denied for
     * REQUEST_ALL_PERMISSIONS. It then shows a toast, opens the app's details settings, and
     * finishes the activity. Other denials and request codes are ignored.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (perms.size() > 0) {
            boolean isDenied = false;
            if (perms.contains("android.permission.READ_EXTERNAL_STORAGE") || perms.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                isDenied = true;//存储权限是否被拒绝
            }
            if (requestCode == REQUEST_ALL_PERMISSIONS && isDenied) {
                CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用微信文件备份功能。").show();
                CloudPermissionUtils.launchAppDetailsSettings();//进入设置界面
                if (!this.isDestroyed())
                    this.finish();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Records the grant. showBusinessPermissionDialog skips the floating tip on Android 6 to
        // 10 while this flag is set.
        if (requestCode == REQUEST_ALL_PERMISSIONS && perms.size() > 0) {
            SharePreferencesUtil.putBoolean("wechat_backup_activity_is_granted_external_storage_permission", true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to EasyPermissions, passing this activity as the callback target
        // for onPermissionsGranted and onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // While auto backup is on, Android 10 (API 29) runs a count-and-rescan on a background
        // thread instead of directory watchers. Every other version starts the watchers again on
        // each resume.
        if (WeChatBackupConfig.hasOpenAutoBackup(this)) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                ThreadRunner.runInNewThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the worker thread, where the presenter may already be null if
                        // onDestroy ran. A positive count of files not yet backed up triggers a
                        // new scan. Example: a count of 3 logs and rescans; a count of 0 does
                        // nothing.
                        PDSWeChatBackupPresenter presenter = getPresent();
                        if (presenter == null) {
                            return;
                        }
                       int count = presenter.getUnBackupCount();
                        if (count > 0 && getPresent() != null) {
                            Logger.d("WeChatBackupActivity", "Android Q had wechat backup file:" + count);
                            presenter.scanWeChatFile();
                        }
                    }
                });
            } else {
                fileObserver(true);
            }
        }
        CloudSdkRecordUtil.onPageLoad("SDK.Android.backup.wechat.mainpage.load");

    }

    /**
     * 展示申请权限的Dialog
     */
    private void showBusinessPermissionDialog() {
        // Android 11 and above need all-files access. If it is missing, the request dialog opens.
        // If it is present but onActivityResult never recorded it, a floating tip may show.
        // Android 6 to 10 follow the same pattern with the runtime read and write storage
        // permissions, and below Android 6 nothing is asked. Both branches use the same
        // shown-before key for the floating tip.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            //当前应用是否已获得该权限，若不返回true则进行申请
            if (!Environment.isExternalStorageManager()) {
                //进行申请
                requestManageExternalStoragePermission();
            }else{
                if(!SharePreferencesUtil.getBoolean("wechat_backup_activity_is_granted_manage_external_storage_permission", false)) {
                    if (!SharePreferencesUtil.getBoolean("wechat_backup_is_showed_top_floating_window", false)) {
                        CloudSdkDialogUtil.createPermissionTipFloatingWindow(PDSWeChatBackupActivity.this, getString(R.string.top_external_storage_permission_tip,
                                "微信文件备份","所有文件管理"),"wechat_backup_is_showed_top_floating_window");
                    }
                }

            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!PermissionHelper.checkPermissions(this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                requestExternalStoragePermission();
            }else{
                if (!SharePreferencesUtil.getBoolean("wechat_backup_activity_is_granted_external_storage_permission", false)) {
                    if (!SharePreferencesUtil.getBoolean("wechat_backup_is_showed_top_floating_window", false)) {
                        CloudSdkDialogUtil.createPermissionTipFloatingWindow(PDSWeChatBackupActivity.this,getString(R.string.top_external_storage_permission_tip,
                                "微信文件备份","存储"),"wechat_backup_is_showed_top_floating_window");
                    }
                }
            }

        }
    }

    /**
     * One dialog instance is shared by both permission prompts. Each prompt sets its title, text,
     * buttons and listener again before showing it.
     */
    private CloudSdkConfirmDialog mConfirmDialog;
    protected void requestExternalStoragePermission() {
        if(mConfirmDialog == null)
            mConfirmDialog = new CloudSdkConfirmDialog(this);
        mConfirmDialog.setTitle("权限申请提示")
                .setMessage(getResources().getString(R.string.wechat_backup_permission_dialog_content_tip))
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Confirm starts the runtime request under REQUEST_ALL_PERMISSIONS with an
                        // empty rationale. The answer comes back through
                        // onRequestPermissionsResult.
                        PermissionHelper.requestPermissions(PDSWeChatBackupActivity.this, "", REQUEST_ALL_PERMISSIONS, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                    @Override
                    public void onNegtiveClick() {
                        // 这里直接finish activity。后续流程无法执行
                        if(!isDestroyed())
                        finish();
                    }
                }).show();
    }

    /**
     * Offers mobile-data backup only when auto backup is on, the no-prompt setting is off,
     * Wi-Fi-only is set, the device is on mobile data, and CloudSdkDialogUtil allows the tip.
     * Example: auto on, Wi-Fi-only on, on mobile data shows the dialog; the same on Wi-Fi does
     * not. Allow runs onAllowFlowBackupClick, and cancel does nothing.
     */
    private void showDataTransferDlg() {
        //打开自动备份才显示小窗
        if (!WeChatBackupConfig.hasOpenAutoBackup(this)) {
            return;
        }
        //微信自动备份免提示开启，不开小窗
        if (ConfigUtil.getNoPromptWechatBackup(this)) {
            return;
        }
        //1当开启仅Wi-Fi备份
        if (ConfigUtil.getWeChatBackupOnlyWifiSet(this)) {
            //2移动网络、3小窗未显示过
            if (NetworkUtil.isMobileNetType(this) && CloudSdkDialogUtil.isShowBackupTips()) {
                //4展示小窗
                CloudSdkDialogUtil.createDownloadDialog(this, getString(R.string.open_flow_backup_tip), "",
                        "取消", null, "允许流量备份", view -> onAllowFlowBackupClick(view), view -> {
                        }).show();
            }
        }
    }

    /**
     * Asks before using mobile data. Only the positive button changes settings, through
     * openFlowBackup; cancel just records an event and the switch stays off.
     */
    private void showMobileBackupTips() {
        new CloudSdkConfirmDialog(this).setTitle(getString(R.string.comm_sdk_tips)).setMessage("当处于移动网络时，自动备份将消耗手机流量，建议流量足够时开启").
                setPositive("开启流量备份").
                setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        CloudSdkRecordUtil.onRecordEvent(PDSWeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.flowY");
                        openFlowBackup();
                    }

                    @Override
                    public void onNegtiveClick() {
                        CloudSdkRecordUtil.onRecordEvent(PDSWeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.flowN");
                    }
                }).show();
    }

    /**
     * Handles the return from the all-files settings page. Still without access, it shows a toast
     * and the activity stays open. With access, it records the grant, so
     * showBusinessPermissionDialog skips the floating tip next time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }else{
                    SharePreferencesUtil.putBoolean("wechat_backup_activity_is_granted_manage_external_storage_permission", true);
                }
            }
        }
    }
}
