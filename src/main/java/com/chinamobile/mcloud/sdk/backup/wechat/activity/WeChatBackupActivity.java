/*
 * Screen for the automatic backup of WeChat files: initialUIStatus copies the stored switches from
 * WeChatBackupConfig and ConfigUtil into the views, and each later tap writes its change back
 * through a save method and passes it to WeChatBackupManager (add or remove types, stop, or
 * handleBackupByCondition). Turning auto backup on asks the presenter to scan and starts a file
 * watcher on each path in WechatLocalFileFilterUtils.listPaths; turning it off stops the manager
 * and those watchers. The public show methods repaint the status area and are also picked by the
 * stored backup status when the screen opens. onCreate must find the views before initialUIStatus
 * and addListener use them. Storage permission prompts depend on the API level.
 */
package com.chinamobile.mcloud.sdk.backup.wechat.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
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
import com.chinamobile.mcloud.sdk.backup.wechat.presenter.WeChatBackupPresenter;
import com.chinamobile.mcloud.sdk.backup.wechat.widget.WeChatBackupFileTypeMenuItem;
import com.chinamobile.mcloud.sdk.backup.wechat.widget.WeChatBackupStatusView;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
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
 * Registers the screen under this ARouter path so other code can open it by the path string rather
 * than by class.
 */
@Route(path = "/mcsBackup/cloudSdk/WeChatBackupActivity")
public class WeChatBackupActivity extends CloudSdkBaseActivity implements EasyPermissions.PermissionCallbacks {
   /**
    * Request code for the all-files-access settings screen, matched again in onActivityResult.
    */
   private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;
   /**
    * Request code for the runtime read and write storage request, checked again in
    * onPermissionsGranted and onPermissionsDenied.
    */
   private final int REQUEST_ALL_PERMISSIONS = 1010;
   private CloudSdkTitleBar mTitleBar; // 标题栏
   private WeChatBackupStatusView backupStatusView;
   private TextView backupStatusTipTV;
   private TextView openAutoBackupBtn;
   private LinearLayout autoBackupTypeLL;
   private CheckedTextView autoBackupSwitch;//自动备份开关
   private RelativeLayout mobileBackupRL;
   private CheckedTextView mobileBackupSwitch;//允许移动网络备份开关
   private WeChatBackupFileTypeMenuItem imageTypeCB;
   private WeChatBackupFileTypeMenuItem videoTypeCB;
   private WeChatBackupFileTypeMenuItem docTypeCB;
   private WeChatBackupFileTypeMenuItem otherTypeCB;
   private RelativeLayout backupPathRL;//WeChat备份路径
   /**
    * These flags are read only inside initialUIStatus; after that the checked state of the views
    * and the stored settings are what the code reads, and these fields are not updated.
    */
   private boolean isOpenAutoBackup; //是否是开启自动备份
   private boolean isBackupImage;
   private boolean isBackupVideo;
   private boolean isBackupDoc;
   private boolean isBackupOther;
   private boolean isAllowMobileBackup;//是否允许移动网络下备份
   private TextView backupManualTipTv; // 手动备份微信文件的提示
   private TextView tvFreeFlowImgTip;//免流量提示

   private CloudSdkConfirmDialog mConfirmDialog;
   /**
    * Created with the activity and set to null in onDestroy, so code running later on another
    * thread must check it for null.
    */
   private WeChatBackupPresenter mPresenter = new WeChatBackupPresenter(this);

   private void onBackClick(View v) {
      finish();
   }

   /**
    * Dialog callback from showDataTransferDlg: it checks the mobile switch and saves it, then asks
    * the manager to re-check whether backup may run on the current network.
    */
   private void onAllowMobileClick(View v) {
      mobileBackupSwitch.setChecked(true);
      saveMobileSwitchChange(true);
      WeChatBackupManager.getInstance().handleBackupByCondition();
   }

   /**
    * Called last in onCreate, so every handler sees views that already hold their stored checked
    * state.
    */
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
            // A checked switch means auto backup is on, so the tap asks for confirmation before
            // closing; an unchecked switch opens it right away.
            if (autoBackupSwitch.isChecked()) {
               showCloseAutoBackupSwitchTips(autoBackupSwitch);
            } else {
               // The mobile-data switch shows the inverse of the stored only-WiFi flag, so it is
               // synced before the auto-backup views become visible.
               mobileBackupSwitch.setChecked(!ConfigUtil.getWeChatBackupOnlyWifiSet(WeChatBackupActivity.this));
               CloudSdkRecordUtil.onRecordEvent(WeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.auto");
               openAutoBackupOnClick();
            }
         }
      });

      // Each file-type item logs its events and then passes the same logic to
      // itemFileTypeViewClick; the items differ only by the tag set in initBackupSwitch.
      imageTypeCB.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View viewItem) {
            CloudSdkRecordUtil.onRecordEvent(WeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.pic");
            RecordPackageUtils.getInstance()
                  .get("Android.Backup.WeChat.AutoBackup.Picture")
                  .finishSimple(WeChatBackupActivity.this, true);
            itemFileTypeViewClick((WeChatBackupFileTypeMenuItem) viewItem);
         }
      });

      videoTypeCB.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View viewItem) {
            CloudSdkRecordUtil.onRecordEvent(WeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.video");
            RecordPackageUtils.getInstance()
                  .get("Android.Backup.WeChat.AutoBackup.Video")
                  .finishSimple(WeChatBackupActivity.this, true);
            itemFileTypeViewClick((WeChatBackupFileTypeMenuItem) viewItem);
         }
      });

      docTypeCB.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View viewItem) {
            CloudSdkRecordUtil.onRecordEvent(WeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.file");
            RecordPackageUtils.getInstance()
                  .get("Android.Backup.WeChat.AutoBackup.File")
                  .finishSimple(WeChatBackupActivity.this, true);
            itemFileTypeViewClick((WeChatBackupFileTypeMenuItem) viewItem);
         }
      });

      otherTypeCB.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View viewItem) {
            CloudSdkRecordUtil.onRecordEvent(WeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.other");
            RecordPackageUtils.getInstance()
                  .get("Android.Backup.WeChat.AutoBackup.Other")
                  .finishSimple(WeChatBackupActivity.this, true);
            itemFileTypeViewClick((WeChatBackupFileTypeMenuItem) viewItem);
         }
      });

      mobileBackupSwitch.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Turning mobile-data backup off takes effect at once. Turning it on goes through
            // showMobileBackupTips, and the switch stays off unless the user confirms.
            if (mobileBackupSwitch.isChecked()) {
               mobileBackupSwitch.setChecked(false);
               saveMobileSwitchChange(false);
               WeChatBackupManager.getInstance().handleBackupByCondition();
            } else {
               CloudSdkRecordUtil.onRecordEvent(WeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.flow");
               showMobileBackupTips();
            }
         }
      });

      backupPathRL.setOnClickListener(new NoDoubleClickListener() {
         @Override
         public void onNoDoubleClick(View v) {
            CloudSdkRecordUtil.onRecordEvent(WeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.check");
            // With no backup folder known to the presenter yet, a progress indicator is shown and
            // the presenter is asked to create the default folder. Otherwise the folder's name and
            // ID are passed to the cloud file list screen.
            if (getPresent().wechatFolder == null) {
               showProgress();
               getPresent().createDefaultWechatBackupDir();
            } else {
               McsCatalogInfo catalogInfo = new McsCatalogInfo();
               catalogInfo.catalogName = getPresent().wechatFolder.getName();
               catalogInfo.catalogID = getPresent().wechatFolder.getFileID();
               Map<String, Object> params = new HashMap<>();
               params.put("INTENT_PARAM_CLASS", catalogInfo);
               params.put("INTENT_BACK_FINISH", Boolean.TRUE);
               ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkFileListActivity", params);
               CloudCacheMemoryUtil.put("FUNCTION_ID", Integer.valueOf(1));
            }
         }
      });

      // 手动备份微信文件的提示
      backupManualTipTv.setOnClickListener(new NoDoubleClickListener() {
         @Override
         public void onNoDoubleClick(View view) {
            CloudSdkRecordUtil.onRecordEvent(WeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.Doc");
            RecordPackageUtils.getInstance()
                  .get("Android.Backup.WeChat.ManualBackup.Help")
                  .finishSimple(WeChatBackupActivity.this, true);
            // Opens the tutorial screen for backing up WeChat files by hand.
            Intent intent = new Intent(WeChatBackupActivity.this, WeChatBackupManualTutorialActivity.class);
            WeChatBackupActivity.this.startActivity(intent);
         }
      });
   }

   /**
    * Reached only from the positive button of showCloseAutoBackupSwitchTips. It updates the views,
    * stores the switch as off, stops the running backup and then removes the file watchers.
    */
   private void closeAutoBackupOnClick() {
      setCloseAutoBackupViewStatus();
      saveAutoBackupSwitchChange(false);
      WeChatBackupManager.getInstance().stop();
      fileObserver(false);
   }

   /**
    * Reads the FileNode.Type stored as the view tag, saves that one type flag, and adds or removes
    * just that type in the manager. The other item is tagged FileNode.Type.all, so it is handled
    * by the all case. A tag outside these four cases changes nothing.
    */
   private void exeItemFileTypeViewStatusChanged(WeChatBackupFileTypeMenuItem itemFileType, boolean isSelected) {
      FileNode.Type type = (FileNode.Type) itemFileType.getTag();
      switch (type) {
         case photo:
            saveImageTypeSwitchChange(isSelected);
            if (isSelected) {
               WeChatBackupManager.getInstance().addBackupByTypes(Arrays.asList(FileNode.Type.photo));
            } else {
               WeChatBackupManager.getInstance().removeBackupByTypes(Arrays.asList(FileNode.Type.photo));
            }
            break;
         case video:
            saveVideoTypeSwitchChange(isSelected);
            if (isSelected) {
               WeChatBackupManager.getInstance().addBackupByTypes(Arrays.asList(FileNode.Type.video));
            } else {
               WeChatBackupManager.getInstance().removeBackupByTypes(Arrays.asList(FileNode.Type.video));
            }
            break;
         case document:
            saveDocTypeSwitchChange(isSelected);
            if (isSelected) {
               WeChatBackupManager.getInstance().addBackupByTypes(Arrays.asList(FileNode.Type.document));
            } else {
               WeChatBackupManager.getInstance().removeBackupByTypes(Arrays.asList(FileNode.Type.document));
            }
            break;
         case all:
            saveOtherTypeSwitchChange(isSelected);
            if (isSelected) {
               WeChatBackupManager.getInstance().addBackupByTypes(Arrays.asList(FileNode.Type.all));
            } else {
               WeChatBackupManager.getInstance().removeBackupByTypes(Arrays.asList(FileNode.Type.all));
            }
            break;
      }

   }

   /**
    * Starting passes this activity's handler and context to each watcher. Stopping runs inside a
    * try block, so an exception is printed and is not passed to the caller.
    */
   private void fileObserver(boolean isStart) {
      if (isStart) {
         for (String path : WechatLocalFileFilterUtils.listPaths) {
            WeChatFileObserverManager.getInstance().startWatch(path, mHandler, getContext());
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
    * Returns 0 to 4, one for each checked file-type item; read before a change to decide whether
    * the last type is being removed.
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

   private WeChatBackupPresenter getPresent() {
      return mPresenter;
   }

   /**
    * Also resets the status view to its default look, which stays in place when the stored backup
    * status matches none of the cases in initialUIStatus.
    */
   private void initBackupStatusView() {
      backupStatusView = (WeChatBackupStatusView) findViewById(R.id.backup_status_view);
      backupStatusTipTV = (TextView) findViewById(R.id.tv_backup_status_tip);
      openAutoBackupBtn = (TextView) findViewById(R.id.btn_open_auto_backup);
      backupStatusView.showDefaultStatus();
      backupManualTipTv = (TextView) findViewById(R.id.tv_wechat_backup_manual_tip);
   }

   /**
    * Only looks up the switch views and tags them; their checked state is set later in
    * initialUIStatus.
    */
   private void initBackupSwitch() {
      autoBackupTypeLL = (LinearLayout) findViewById(R.id.ll_sub_auto_backup);
      autoBackupSwitch = (CheckedTextView) findViewById(R.id.switch_auto_backup);

      mobileBackupRL = (RelativeLayout) findViewById(R.id.ll_mobile_backup);
      mobileBackupSwitch = (CheckedTextView) findViewById(R.id.switch_allow_mobile_data_backup);
      imageTypeCB = (WeChatBackupFileTypeMenuItem) findViewById(R.id.check_image_item);
      videoTypeCB = (WeChatBackupFileTypeMenuItem) findViewById(R.id.check_video_item);
      docTypeCB = (WeChatBackupFileTypeMenuItem) findViewById(R.id.check_doc_item);
      otherTypeCB = (WeChatBackupFileTypeMenuItem) findViewById(R.id.check_other_item);
      backupPathRL = (RelativeLayout) findViewById(R.id.rl_wechat_file_backup_path);

      // These tags are the only link from an item to its backup type, read back in
      // exeItemFileTypeViewStatusChanged.
      imageTypeCB.setTag(FileNode.Type.photo);
      videoTypeCB.setTag(FileNode.Type.video);
      docTypeCB.setTag(FileNode.Type.document);
      otherTypeCB.setTag(FileNode.Type.all);

      tvFreeFlowImgTip = (TextView) findViewById(R.id.tv_free_flow_img_tip);
   }

   /**
    * Runs once from onCreate after the views are found. With auto backup on, the status code from
    * WeChatBackupStatusManager picks which status to show; with it off, the type and mobile
    * sections are hidden and the default tip is shown.
    */
   private void initialUIStatus() {
      isOpenAutoBackup = WeChatBackupConfig.hasOpenAutoBackup(this);
      isBackupImage = WeChatBackupConfig.hasBackupImageFileType(this);
      isBackupVideo = WeChatBackupConfig.hasBackupVideoFileType(this);
      isBackupDoc = WeChatBackupConfig.hasBackupDocFileType(this);
      isBackupOther = WeChatBackupConfig.hasBackupOtherFileType(this);
      isAllowMobileBackup = !ConfigUtil.getWeChatBackupOnlyWifiSet(this);

      if (isOpenAutoBackup) {
         openAutoBackupBtn.setVisibility(View.GONE);
         mobileBackupRL.setVisibility(View.VISIBLE);

         //初始化备份提示
         switch (WeChatBackupStatusManager.getInstance().getBackupStatus()) {
            // Status 1 shows scanning, 2 shows the remaining-count progress, 3 shows the pause
            // info in the failure style, and 4 shows the last result; any other value leaves the
            // default status view and tip text unchanged.
            case 1:
               showScanningProgress();
               break;
            case 2:
               showBackupProgress();
               break;

            case 3:
               showBackupException(WeChatBackupStatusManager.getInstance().getBackupPauseInfo());
               break;
            case 4:
               showUnBackupTaskRun();
               break;
            default:
         }

      } else {
         autoBackupTypeLL.setVisibility(View.GONE);
         mobileBackupRL.setVisibility(View.GONE);
         showDefault();
      }
      // Checked states are set in both branches, so the switches match the stored settings even
      // while their sections are hidden.
      autoBackupSwitch.setChecked(isOpenAutoBackup);
      imageTypeCB.setChecked(isBackupImage);
      videoTypeCB.setChecked(isBackupVideo);
      docTypeCB.setChecked(isBackupDoc);
      otherTypeCB.setChecked(isBackupOther);
      mobileBackupSwitch.setChecked(isAllowMobileBackup);
      // The free-traffic tip is always hidden on this screen.
      tvFreeFlowImgTip.setVisibility(View.GONE);
   }

   /**
    * Unchecking the last checked type closes auto backup as a whole. For example, with only the
    * image item checked, a tap counts 1, so the close dialog appears; on confirm the item is
    * unchecked and closeAutoBackupOnClick runs. With three items checked, the tap unchecks the
    * item at once and removes that type. Checking an item is never confirmed.
    */
   private void itemFileTypeViewClick(WeChatBackupFileTypeMenuItem itemFileType) {
      if (itemFileType.isChecked()) {
         if (getItemFileTypeViewSelectedCount() == 1) {
            showCloseAutoBackupSwitchTips(itemFileType);
         } else {
            itemFileType.setChecked(false);
            exeItemFileTypeViewStatusChanged(itemFileType, false);
         }
      } else {
         itemFileType.setChecked(true);
         exeItemFileTypeViewStatusChanged(itemFileType, true);
      }
   }

   /**
    * Stores the switch as on before scanning. If no type is selected, for example after auto
    * backup was closed by unchecking the last type, all four types are checked and saved. Then the
    * scan starts, the watchers start, and the mobile-data prompt may appear.
    */
   private void openAutoBackupOnClick() {
      CloudSdkRecordUtil.onRecordEvent(WeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.open");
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
    * Confirmed path from showMobileBackupTips: same steps as onAllowMobileClick, so the manager
    * re-checks the network after the flag is saved.
    */
   private void openFlowBackup() {
      mobileBackupSwitch.setChecked(true);
      saveMobileSwitchChange(true);
      WeChatBackupManager.getInstance().handleBackupByCondition();
   }

   /**
    * Copies the current account's token and account name into McsConfig, but only when the account
    * string is not empty; otherwise McsConfig keeps whatever it already had.
    */
   private void refreshToken() {
      UserInfo accountInfo = CloudSdkAccountManager.getUserInfo();
      if (!StringUtil.isEmpty(accountInfo.getAccount())) {
         McsConfig.setString("user_token", accountInfo.getToken());
         McsConfig.setString("user_account", accountInfo.getAccount());
      }
   }

   /**
    * The dialog is created once and shared with requestExternalStoragePermission. Cancel closes
    * the screen, since backup cannot work without the permission. The positive button opens the
    * system all-files-access page for this package, and the result returns to onActivityResult.
    */
   private void requestManageExternalStoragePermission() {
      if (mConfirmDialog == null) {
         mConfirmDialog = new CloudSdkConfirmDialog(this);
      }
      mConfirmDialog.setTitle("权限申请提示").setMessage(
              "星河存储微信文件备份需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
              .setPositive("去设置")
              .setNegtive("取消").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
         @Override
         public void onNegtiveClick() {
            if (!isDestroyed()) {
               finish();
            }
         }

         @Override
         public void onPositiveClick() {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
         }
      }).show();
   }

   private void saveAutoBackupSwitchChange(boolean isChecked) {
      WeChatBackupConfig.setHasOpenAutoBackup(this, isChecked);
   }

   private void saveDocTypeSwitchChange(boolean isChecked) {
      WeChatBackupConfig.setHasBackupDocFileType(this, isChecked);
   }

   private void saveImageTypeSwitchChange(boolean isChecked) {
      WeChatBackupConfig.setHasBackupImageFileType(this, isChecked);
   }

   /**
    * The mobile switch is stored as the inverse only-WiFi flag: checked true stores only-WiFi
    * false.
    */
   private void saveMobileSwitchChange(boolean isChecked) {
      ConfigUtil.setWeChatBackupOnlyWifiSet(this, !isChecked);
   }

   private void saveOtherTypeSwitchChange(boolean isChecked) {
      WeChatBackupConfig.setHasBackupOtherFileType(this, isChecked);
   }

   private void saveVideoTypeSwitchChange(boolean isChecked) {
      WeChatBackupConfig.setHasBackupVideoFileType(this, isChecked);
   }

   /**
    * Shows only the open button and hides both option sections. It does not change any stored
    * setting.
    */
   private void setCloseAutoBackupViewStatus() {
      openAutoBackupBtn.setVisibility(View.VISIBLE);
      autoBackupTypeLL.setVisibility(View.GONE);
      mobileBackupRL.setVisibility(View.GONE);
      autoBackupSwitch.setChecked(false);
   }

   /**
    * Reverse of setCloseAutoBackupViewStatus: hides the open button and shows both option
    * sections.
    */
   private void setOpenAutoBackupViewStatus() {
      openAutoBackupBtn.setVisibility(View.GONE);
      autoBackupTypeLL.setVisibility(View.VISIBLE);
      mobileBackupRL.setVisibility(View.VISIBLE);
      autoBackupSwitch.setChecked(true);
   }

   /**
    * On API 30 and above it checks all-files access; on API 23 to 29 it checks runtime read and
    * write storage permissions; below 23 it does nothing. When the permission is already held but
    * was never recorded as granted from this screen, a floating tip is shown once, guarded by its
    * own preference key.
    */
   private void showBusinessPermissionDialog() {
      // 悬浮框提示
      int version = Build.VERSION.SDK_INT;
      if (version >= Build.VERSION_CODES.R) {
         if (!Environment.isExternalStorageManager()) {
            requestManageExternalStoragePermission(); // 业务权限弹窗提示
         } else if (!SharePreferencesUtil.getBoolean("wechat_backup_activity_is_granted_manage_external_storage_permission", false)
                 && !SharePreferencesUtil.getBoolean("wechat_backup_is_showed_top_floating_window", false)) {
            CloudSdkDialogUtil.createPermissionTipFloatingWindow(WeChatBackupActivity.this,
                    getString(R.string.top_external_storage_permission_tip, "微信文件备份", "所有文件管理"),
                    "wechat_backup_is_showed_top_floating_window");
         }
      } else if (version >= Build.VERSION_CODES.M) {
         if (!PermissionHelper.checkPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                 Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestExternalStoragePermission();
         } else if (!SharePreferencesUtil.getBoolean("wechat_backup_activity_is_granted_external_storage_permission", false)
                 && !SharePreferencesUtil.getBoolean("wechat_backup_is_showed_top_floating_window", false)) {
            CloudSdkDialogUtil.createPermissionTipFloatingWindow(WeChatBackupActivity.this,
                    getString(R.string.top_external_storage_permission_tip, "微信文件备份", "存储"),
                    "wechat_backup_is_showed_top_floating_window");
         }
      }
   }

   /**
    * 仅WIFI备份且当前处于移动网络时，提示是否允许流量备份
    */
   private void showDataTransferDlg() {
      // 没有开启自动备份
      if (!WeChatBackupConfig.hasOpenAutoBackup(this)) {
         return;
      }
      //设置了不再提示
      if (ConfigUtil.getNoPromptWechatBackup(this)) {
         return;
      }
      // The prompt appears only when all three hold: the only-WiFi flag is stored, the device is
      // on a mobile network, and the dialog util allows backup tips.
      if (ConfigUtil.getWeChatBackupOnlyWifiSet(this) && NetworkUtil.isMobileNetType(this) && CloudSdkDialogUtil.isShowBackupTips()) {
         // The third callback does nothing, so dismissing the dialog leaves the setting as
         // only-WiFi.
         CloudSdkDialogUtil.createDownloadDialog(this, getString(R.string.open_flow_backup_tip), "", "取消", null,
                 "允许流量备份", this::onAllowMobileClick, view -> {}).show();
      }
   }

   /**
    * The negative button only logs an event, so the mobile switch stays unchecked, as the click
    * handler left it.
    */
   private void showMobileBackupTips() {
      new CloudSdkConfirmDialog(this).setTitle(getString(R.string.comm_sdk_tips))
              .setMessage("当处于移动网络时，自动备份将消耗手机流量，建议流量足够时开启").setPositive("开启流量备份")
              .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                 @Override
                 public void onNegtiveClick() {
                    CloudSdkRecordUtil.onRecordEvent(WeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.flowN");
                 }

                 @Override
                 public void onPositiveClick() {
                    CloudSdkRecordUtil.onRecordEvent(WeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.flowY");
                    openFlowBackup();
                 }
              }).show();
   }

   /**
    * Public so that it can be called from outside; here it runs from onCreate before the other
    * views are set up.
    */
   public void initTitleBar() {
      mTitleBar = (CloudSdkTitleBar) findViewById(R.id.title_bar);
      SystemUtil.resizeTitleBar(mTitleBar);
      SystemUtil.translucentStatusBar(this);
      SystemUtil.refreshStatusBarTextColor(this, true);
      mTitleBar.setBackClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            onBackClick(view);
         }
      });
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // Handles only the all-files settings request, and only on API 30 and above. A refusal just
      // shows a toast and the screen stays open. A grant is recorded so that
      // showBusinessPermissionDialog skips the floating tip later.
      if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE
              && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         if (!Environment.isExternalStorageManager()) {
            CloudSdkToast.makeText()
                    .setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                    .show();
         } else {
            SharePreferencesUtil.putBoolean("wechat_backup_activity_is_granted_manage_external_storage_permission", true);
         }
      }

   }

   /**
    * Order matters: MCS config and token are set first, the views are found before initialUIStatus
    * reads into them, the data prompt comes after the switch states are known, and the listeners
    * are attached last.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_wechat_file_backup_base);

      // Records today's date as yyyyMMdd under the card key each time the screen is created.
      SharePreferencesUtil.putString("key_card_wechat_backup_date",
              DateUtil.format(System.currentTimeMillis(), "yyyyMMdd"));

      CloudSdkBackupManager.getInstance().initMcsConfig(this);
      refreshToken();
      initTitleBar();
      initDefaultProgress();
      initBackupStatusView();
      initBackupSwitch();
      initialUIStatus();
      showDataTransferDlg();
      addListener();

      // The network observer is registered here only when Preferences reports no registration, and
      // onDestroy unregisters under the same check.
      if (!Preferences.isRegisterNetWork()) {
         NetworkObserver.getInstance().register(this);
      }

      showBusinessPermissionDialog();

   }

   /**
    * The presenter is released and set to null, so the background task started in onResume exits
    * early if it runs after this point.
    */
   @Override
   protected void onDestroy() {
      if (!Preferences.isRegisterNetWork()) {
         NetworkObserver.getInstance().unregister();
      }
      mPresenter.destory();
      mPresenter = null;
      mConfirmDialog = null;
      super.onDestroy();
   }

   @Override
   protected void onPause() {
      super.onPause();
      CloudSdkRecordUtil.onPagePauseSimple(WeChatBackupActivity.this, "SDK.Android.backup.wechat.mainpage.load");
   }

   /**
    * An empty list is ignored. If either storage permission is denied for this screen's request, a
    * toast is shown, the app's system settings page is opened, and the screen closes.
    */
   @Override
   public void onPermissionsDenied(final int requestCode, List<String> perms) {
      if (perms.size() <= 0) return;
      boolean isAllPermissionsDenied = perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
              perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (requestCode == REQUEST_ALL_PERMISSIONS && isAllPermissionsDenied) {
         CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用微信文件备份功能。").show();
         CloudPermissionUtils.launchAppDetailsSettings();
         if (!isDestroyed()) {
            finish();
         }
         return;
      }
   }

   /**
    * Any granted permission for this request code records the grant, which keeps the floating tip
    * in showBusinessPermissionDialog from appearing later.
    */
   @Override
   public void onPermissionsGranted(int requestCode, List<String> perms) {
      if (requestCode == REQUEST_ALL_PERMISSIONS) {
         if (perms.size() > 0) {
            SharePreferencesUtil.putBoolean("wechat_backup_activity_is_granted_external_storage_permission", true);
         }
      }
   }

   /**
    * Passes the system result to EasyPermissions, which calls onPermissionsGranted or
    * onPermissionsDenied on this activity.
    */
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
   }

   /**
    * Work is done only when auto backup is stored as on. On API 29 no watchers are started; a
    * background thread counts files not yet backed up and rescans only when the count is above 0.
    * On other versions the watchers are started again on each resume.
    */
   @Override
   protected void onResume() {
      super.onResume();
      if (WeChatBackupConfig.hasOpenAutoBackup(this)) {
         if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            ThreadRunner.runInNewThread(new Runnable() {
               @Override
               public void run() {
                  WeChatBackupPresenter presenter = getPresent();
                  if (presenter == null) {
                     return;
                  }
                  int unBackupCount = presenter.getUnBackupCount();
                  if (unBackupCount > 0) {
                     Logger.d("WeChatBackupActivity",
                             "Android Q had wechat backup file:" + unBackupCount);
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
    * Left empty: this activity does not handle any message.
    */
   @Override
   protected void handleMessage(Message msg) {

   }

   /**
    * Reuses the same lazily created dialog as the all-files request. Cancel closes the screen; the
    * positive button asks for read and write storage under REQUEST_ALL_PERMISSIONS.
    */
   protected void requestExternalStoragePermission() {
      if (mConfirmDialog == null) {
         mConfirmDialog = new CloudSdkConfirmDialog(this);
      }
      mConfirmDialog.setTitle("权限申请提示").setMessage(getResources().getString(R.string.wechat_backup_permission_dialog_content_tip)).setPositive("去设置")
              .setNegtive("取消").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
         @Override
         public void onNegtiveClick() {
            if (!isDestroyed()) {
               finish();
            }
         }

         @Override
         public void onPositiveClick() {
            PermissionHelper.requestPermissions(WeChatBackupActivity.this, "", REQUEST_ALL_PERMISSIONS,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );

         }
      }).show();
   }

   /**
    * Uses the failure look with the given text; showUnBackupTaskRun and the pause status in
    * initialUIStatus also reach it.
    */
   public void showBackupException(String errMsg) {
      backupStatusView.showBackupFailStaus();
      backupStatusTipTV.setText(errMsg);
   }

   public void showBackupProgress() {
      updateBackupProgressTip();
      backupStatusView.showProgressBackupStatus();
   }

   /**
    * A stopping backup uses the failure look with a fixed stopping message.
    */
   public void showBackupStopping() {
      backupStatusTipTV.setText(getString(R.string.wechat_backup_stopping_tip));
      backupStatusView.showBackupFailStaus();
   }

   public void showBackupSucceed(String message) {
      backupStatusTipTV.setText(message);
      backupStatusView.showBackupSucceedStatus();
   }

   /**
    * Confirming unchecks the view only when it is a file-type item; the auto switch is unchecked
    * by closeAutoBackupOnClick in both cases. Cancel only logs an event.
    */
   public void showCloseAutoBackupSwitchTips(final Checkable checkable) {
      new CloudSdkConfirmDialog(this).setTitle("提示").setMessage("关闭自动备份后，将无法将微信文件备份到云端").setPositive("确认关闭")
              .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                 @Override
                 public void onNegtiveClick() {
                    CloudSdkRecordUtil.onRecordEvent(WeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.autoN");
                 }

                 @Override
                 public void onPositiveClick() {
                    CloudSdkRecordUtil.onRecordEvent(WeChatBackupActivity.this, "SDK.Android.wechatbackup.mainpage.click.autoY");
                    if (checkable instanceof WeChatBackupFileTypeMenuItem) {
                       checkable.setChecked(false);
                    }
                    closeAutoBackupOnClick();
                 }
              }).show();
   }

   public void showDefault() {
      backupStatusTipTV.setText(getString(R.string.wechat_backup_default_tip));
      backupStatusView.showDefaultStatus();
   }

   public void showScanningProgress() {
      backupStatusTipTV.setText((getString(R.string.wechat_backup_file_scaning)));
      backupStatusView.showProgressBackupStatus();
   }

   /**
    * Shows the stored success message when one exists; an empty or missing message falls back to
    * the failure look with the no-file-to-back-up text.
    */
   public void showUnBackupTaskRun() {
      String message = WeChatBackupConfig.getBackupSucceedInfo(this);
      if (TextUtils.isEmpty(message)) {
         showBackupException(getString(R.string.wechat_backup_no_file_to_backup));
      } else {
         showBackupSucceed(message);
      }
   }

   /**
    * Fills the format string with the remaining count from the status manager; for example, 12
    * files left gives the formatted tip with 12 in it.
    */
   public void updateBackupProgressTip() {
      int count = WeChatBackupStatusManager.getInstance().getRemainUnBackupCount();
      backupStatusTipTV.setText(String.format(getString(R.string.wechat_backup_progress_tip_format),
              count));
   }
}
