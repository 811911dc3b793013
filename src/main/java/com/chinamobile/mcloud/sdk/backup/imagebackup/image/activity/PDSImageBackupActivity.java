/*
 * Drives the album backup screen: a progress circle, backed-up and not-backed-up counts, tip text,
 * and switches for automatic backup, mobile-data backup and per-phone sync, plus album selection
 * and a manual upload. Clicks change stored settings (ConfigUtil, LocalConfigUtil, SyncDirTable,
 * AutoSyncSetting) and call the task and auto-sync logic objects. Backup engines report back
 * through Messages sent to this activity's handler, which initData registers with
 * BackupTaskManager and MessageCenter and onDestroy removes; handleMessage redraws the view from
 * them. The GlobalConfig photo-backup status and PhotoProgressManager counters are process-wide
 * state read on each redraw. onCreate calls initView, then initViewData, then initData, then
 * checkPermission.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.community.manager.MainDataManager;
import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.comm.GlobalConfig;
import com.chinamobile.mcloud.sdk.backup.comm.component.observer.NetworkObserver;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.EasyPermissions;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.PermissionHelper;
import com.chinamobile.mcloud.sdk.backup.dbbackup.LocalFileTable;
import com.chinamobile.mcloud.sdk.backup.dbbackup.SyncDirTable;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;
import com.chinamobile.mcloud.sdk.backup.imagebackup.config.FileBases;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.bean.ChooseAlbum;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync.AutoSyncLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync.AutoSyncSetting;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync.IAutoSyncLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.model.AlbumDirectory;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.util.LocalConfigUtil;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.util.PhotoProgressManager;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.BackupTaskManager;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.IImageBackupLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.ITasksManagerLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.TaskEnum;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.TaskItem;
import com.chinamobile.mcloud.sdk.backup.imagebackup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.imagebackup.util.Preferences;
import com.chinamobile.mcloud.sdk.backup.manager.CloudSdkBackupManager;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.backup.util.PhotoBackupProgressUtil;
import com.chinamobile.mcloud.sdk.backup.widget.CircleIndicatorView;
import com.chinamobile.mcloud.sdk.backup.widget.HorizFlipView;
import com.chinamobile.mcloud.sdk.backup.widget.sms.BackupProgressBaseView;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.AdvertInfo;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertRsp;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureFolderBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoFolderBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoInfoBean;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.MediaUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.ResourcesUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.ToastUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.data.McsPDSCreateFolderRsp;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSCreateFolderPresenter;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.util.DataCacheCenter;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.huawei.mcs.api.patch.utils.MD5;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ARouter starts this activity by this path string, so callers open it by path rather than by
 * class.
 */
@Route(path = "/mcsBackup/cloudSdk/PDSImageBackupActivity")
public class PDSImageBackupActivity extends BaseBackupActivity implements
        BackupProgressBaseView.AnimatorFinishCallback, EasyPermissions.PermissionCallbacks {
    /**
     * Intent extra key read in initData. When it is true and automatic sync for 手机图片 is off, the
     * screen opens automatic backup as soon as it starts.
     */
    public static final String AUTO_CLICKED_AUTO_BACKUP = "auto_clicked_auto_backup";
    //自动关闭提示
    public static final int ALBUM_AUTOMATIC_CLOSE = 20150507;
    //自动关闭提示大小
    public static final String ALBUM_AUTOMATIC_SIZE = "ALBUM_AUTOMATIC_SIZE";
    private static final String TAG = "ImageBackupActivity";
    /**
     * Request code for the album chooser; onActivityResult routes its result here.
     */
    private static final int AUTO_BACKUP_BACKGROUND = 2;
    /**
     * Request code for the upload picker started from the manual backup button. onActivityResult
     * turns the picker's selection into the manual backup list only when the result is RESULT_OK.
     */
    private static final int MANUAL_BACK_UP_CODE = 1;  //手动备份

    private CheckedTextView btnSyncbak; // 自动备份Switch
    private TextView mTvTip; // 图片备份提示
    private TextView mTvUnBackupCount;  //未备份：图片备份数量
    /**
     * Baseline backed-up count, set by setBackupedCount from arg2 of message 570425367. Each
     * setProgress variant shows this baseline plus the PhotoProgressManager success count, so the
     * figure grows during a backup without a new baseline.
     */
    protected int mBackupedCount; // 已备份：图片备份数量
    private TextView mTvBackupedCount;  //已备份：图片备份数量
    private TextView mTvSpeedInfo; // 速度:
    private TextView mTvSpeed; // 速度

    private BackupProgressBaseView mProgressView; // 进度圈

    private RelativeLayout rlSelectDirectory;
    private LinearLayout mAutoFlowLayout;
    private CheckedTextView mCkFlow;
    private LinearLayout mAutoBackgroundLayout;
    private CheckedTextView mCkAutoBackground;

    private View rlBackup; // 立即备份
    private View tvBackuping; // 正在备份
    private ImageView ivImageBackupTarget; // 立即备份

    private TextView tvImageBackupTitle; // 图片备份标题
    private TextView mTvSelectedCount; // 图片、视频目录已选数量

    private RelativeLayout connectSetting;//上传网络设置
    private TextView tvNetSettingEntryTip;

    private View mAutoSyncSetingView; //自动云同步
    private CheckedTextView mAutoSyncCtv;
    private String phoneNumber;

    private HorizFlipView horizFlipView;
    private CircleIndicatorView indicatorView;


    /**
     * Filled by initLogics through the base class's lookup by interface. Many click and message
     * paths call it without a null check, so initViewData must run before any of them.
     */
    protected AutoSyncLogic mAutoSyncLogic;
    //业务逻辑层对象
    protected IImageBackupLogic imageBackupLogic;
    /**
     * Task manager logic used to find, delete and cancel the PICS task. Most callers here use it
     * without a null check, so initLogics must run first.
     */
    protected ITasksManagerLogic taskLogic;

    /**
     * Latest not-backed-up count, taken from arg1 of message 570425367. preferenceswithout also
     * stores it under the account-derived red-number key.
     */
    private int backupCount = 0;
    /**
     * True only between onResume and onPause. showProgress skips every view update while it is
     * false, so progress messages received in the background change nothing on screen.
     */
    private boolean isShow = false;
    /**
     * Cleared after a manual backup result so that the onResume that follows does not call
     * getBackupCount. That onResume sets the flag back to true, so exactly one refresh is skipped.
     */
    private boolean mGetCountOnResume = true;

    /**
     * List handed to the manual backup. onActivityResult replaces it with the list read from
     * FileBases before handleAnimate3 passes it on.
     */
    private List<FileBase> fileBase = new ArrayList<>();

    /**
     * Single click handler for every view registered in initListener. It dispatches on the view
     * id, and each branch records an analytics event before acting where one is coded.
     */
    @Override
    public void onClickNoDouble(View v) {
        super.onClickNoDouble(v);
        int viewId = v.getId();
        if (viewId == R.id.rl_manual_sync) {
            // 立即备份
            UploadFileParam param = new UploadFileParam();
            // The picker receives this parameter under INTENT_PARAM_CLASS. Its result returns with
            // MANUAL_BACK_UP_CODE and is handled in onActivityResult.
            param.cloudType = 3;
            Map<String, Object> params = new HashMap<>(1);
            params.put("INTENT_PARAM_CLASS", param);
            ActivityUtil.startActivityForResult(PDSImageBackupActivity.this, "/mcsTrans/cloudSdk/CloudSdkUploadLocPictureActivity", params, MANUAL_BACK_UP_CODE);
        } else if (viewId == R.id.check_auto_sync) {
            CloudSdkRecordUtil.onRecordEvent(PDSImageBackupActivity.this, "SDK."+"Android."+"ablumbackup.mainpage.click.wifi");
            // While the backing-up indicator is visible, the switch refuses to change and only
            // shows a wait toast. This keeps automatic backup from being toggled during a running
            // manual backup.
            if (tvBackuping.getVisibility() == View.VISIBLE) {
                showToast(getString(R.string.image_buckuping_wait));
            } else {
                // Turning the switch off needs a confirmation dialog; turning it on goes ahead at
                // once.
                if (btnSyncbak.isChecked()) {
                    new CloudSdkConfirmDialog(PDSImageBackupActivity.this)
                            .setTitle(getString(R.string.comm_sdk_tips))
                            .setMessage("关闭自动备份相册后，将无法自动备份照片和视频至云端")
                            .setPositive("确认关闭")
                            .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    // Closing sets the Wi-Fi-only setting to true. mCkFlow always
                                    // shows the inverse of that setting, so it reads unchecked and
                                    // mobile-data backup is off the next time automatic backup is
                                    // enabled.
                                    ConfigUtil.setAutoBackupWifiSet(PDSImageBackupActivity.this, true);
                                    mCkFlow.setChecked(!ConfigUtil.getAutoBackupWifiSet(PDSImageBackupActivity.this));
                                    mAutoFlowLayout.setVisibility(View.GONE);
                                    rlSelectDirectory.setVisibility(View.GONE);
                                    handleAutoBackupClosedClick();
                                }

                                @Override
                                public void onNegtiveClick() {

                                }
                            }).show();
                } else {
                    // mCkFlow is set from the stored setting before showing the layout, so the
                    // flow switch matches what was last saved.
                    mCkFlow.setChecked(!ConfigUtil.getAutoBackupWifiSet(PDSImageBackupActivity.this));
                    mAutoFlowLayout.setVisibility(View.VISIBLE);
                    rlSelectDirectory.setVisibility(View.VISIBLE);
                    mAutoSyncSetingView.setVisibility(View.GONE);
                    handleAutoBackupOpen();
                }
            }
        }else if(viewId == R.id.rl_image_backup_path){
            CloudSdkRecordUtil.onRecordEvent(PDSImageBackupActivity.this, "SDK."+"Android."+"ablumbackup.mainpage.click.picpath");
            handleImageBackupPath();
        }else if(viewId == R.id.rl_video_backup_path){
            CloudSdkRecordUtil.onRecordEvent(PDSImageBackupActivity.this, "SDK."+"Android."+"ablumbackup.mainpage.click.videopath");
            handleVideoBackupPath();
        } else if (viewId == R.id.rl_select_Directory) {
            // 选择图片目录
            doChoosePictureAlbum();
        } else if (viewId == R.id.ck_auto_backup_flow) {
            CloudSdkRecordUtil.onRecordEvent(PDSImageBackupActivity.this, "SDK."+"Android."+"ablumbackup.mainpage.click.flow");
            handleAutoFlowClicked();

        }else if (viewId == R.id.check_auto_sync2){
            // Reads the stored per-phone flag, inverts it on the checkbox, writes the checkbox
            // state back, and then lets handleAutoBackupByPhone rebuild the task for the new
            // value.
            mAutoSyncCtv.setChecked(!ConfigUtil.getAutoSyncByPhone(PDSImageBackupActivity.this));
            ConfigUtil.setAutoSyncByPhone(PDSImageBackupActivity.this, mAutoSyncCtv.isChecked());
            handleAutoBackupByPhone();
        } else if (viewId == R.id.progressView) {
            CloudSdkRecordUtil.onRecordEvent(PDSImageBackupActivity.this, "SDK."+"Android."+"backup.album.mainpage.click.cir");
            // Clicks on the circle depend on the status. When GlobalConfig reports 570425358 and
            // automatic backup is on, the user is offered closing if mobile data is allowed or
            // Wi-Fi is connected. Otherwise (Wi-Fi only and off Wi-Fi) the mobile-data prompt is
            // shown.
            if (GlobalConfig.getInstance().getPhotoBackupStatus() == 570425358) {
                if(btnSyncbak.isChecked()){
                    if (mCkFlow.isChecked() || NetworkUtil.isWifiConnected(PDSImageBackupActivity.this)) {
                        new CloudSdkConfirmDialog(this).setTitle("关闭自动备份")
                                .setMessage("关闭自动备份相册后，将无法自动备份照片和视频至云端")
                                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                                    @Override
                                    public void onNegtiveClick() {
                                        CloudSdkRecordUtil.onRecordEvent(PDSImageBackupActivity.this, "SDK."+"Android."+"backup.mainpage.click.autoN");
                                    }

                                    @Override
                                    public void onPositiveClick() {
                                        CloudSdkRecordUtil.onRecordEvent(PDSImageBackupActivity.this, "SDK."+"Android."+"backup.mainpage.click.autoY");
                                        ConfigUtil.setAutoBackupWifiSet(PDSImageBackupActivity.this, true);
                                        mCkFlow.setChecked(false);
                                        mAutoFlowLayout.setVisibility(View.GONE);
                                        rlSelectDirectory.setVisibility(View.GONE);
                                        handleAutoBackupClosedClick();
                                        showToast("已关闭自动备份");
                                    }
                                }).show();
                    }else{
                        handleAutoFlowClicked();
                    }
                }

            }else {
                // For any other status, when automatic backup is on but mobile data is off, the
                // circle click offers mobile-data backup. When automatic backup is off, the click
                // offers turning on Wi-Fi automatic backup.
                if(btnSyncbak.isChecked()){
                    if(!mCkFlow.isChecked()){
                        // 打开流量备份提醒
                        handleAutoFlowClicked();
                    }
                }else{
                    new CloudSdkConfirmDialog(this).setTitle("Wi-Fi状态自动备份")
                            .setMessage("点击确认即可开启Wi-Fi状态自动备份")
                            .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                                @Override
                                public void onNegtiveClick() {
                                    CloudSdkRecordUtil.onRecordEvent(PDSImageBackupActivity.this, "SDK."+"Android."+"backup.mainpage.click.wifiY");
                                }

                                @Override
                                public void onPositiveClick() {
                                    CloudSdkRecordUtil.onRecordEvent(PDSImageBackupActivity.this, "SDK."+"Android."+"backup.mainpage.click.wifiN");
                                    mAutoFlowLayout.setVisibility(View.VISIBLE);
                                    rlSelectDirectory.setVisibility(View.VISIBLE);
                                    mAutoSyncSetingView.setVisibility(View.GONE);
                                    handleAutoBackupOpen();
                                    showToast("已开启Wi-Fi自动备份");
                                }
                            }).show();
                }

            }
        }
    }

    /**
     * Under status 570425357 only the counts are refreshed. Otherwise the progress counters are
     * zeroed and the status is set to 570425345. The local file records of the first picture path
     * are removed, and then either the running PICS task is restarted or, when nothing runs,
     * counts are refreshed and automatic backup is opened.
     */
    private void handleAutoBackupByPhone() {
        if (GlobalConfig.getInstance().getPhotoBackupStatus() == 570425357) {
            getBackupCount();
        } else {
            PhotoProgressManager.getInstance().setPhotoBackupProgress(0);
            PhotoProgressManager.getInstance().setCount(0);
            GlobalConfig.getInstance().setPhotoBackupStatus(570425345);
            List<String> paths = AutoSyncSetting.getInstance().getPICLocalPathList("手机图片");
            // count appears only in the log line below. Three configured paths give 3; a null or
            // empty list gives the default 1.
            int count = 1;
            if (paths != null && paths.size() != 0) {
                count = paths.size();
            }
            Logger.d(TAG, "count=" + count + "paht=" + (paths == null ? "" : paths.get(0)));
            // Local file records are deleted by the root catalog id taken from the first picture
            // path, or by "" when the list is null.
            LocalFileTable.deleteDirsByRootCatalogID(this, paths != null ? paths.get(0) : "");
            if (taskLogic != null) {
                TaskItem task = taskLogic.getRuningItem(TaskEnum.TaskActionType.PICS);
                if (task != null) {
                    taskLogic.deleteTask(task.getTaskId());
                    // The restart order is: delete the running item, cancel the automatic task
                    // with the sync directories marked off, then mark them on again and start a
                    // new observer through newTask.
                    cancelTask();
                    newTask();
                } else {
                    getBackupCount();
                    handleAutoBackupOpen();
                }
            }
        }
    }

    /**
     * Marks automatic backup off in LocalConfigUtil and in both sync directory rows, runs
     * processCatalog without the new flag, and cancels the PICS BACKUP_AUTO task. taskLogic must
     * be non-null.
     */
    private void cancelTask() {
        Logger.i(TAG, "cancelTask");
        LocalConfigUtil.putBoolean(PDSImageBackupActivity.this, "image_config_auto", false);
        SyncDirTable.updateSyncDir(this, "手机图片", false);
        SyncDirTable.updateSyncDir(this, "手机视频", false);
        processCatalog(false);
        taskLogic.cancelAutoTask(TaskEnum.TaskActionType.PICS, TaskEnum.TaskAction.BACKUP_AUTO);
    }

    /**
     * Reverse of cancelTask. It enables the config flag and both sync directories, starts the
     * picture observer, and only then calls processCatalog(true) so the catalog update follows a
     * running observer.
     */
    private void newTask() {
        Logger.i(TAG, "newTask");
        LocalConfigUtil.putBoolean(PDSImageBackupActivity.this, "image_config_auto", true);
        SyncDirTable.updateSyncDir(this, "手机图片", true);
        SyncDirTable.updateSyncDir(this, "手机视频", true);
        mAutoSyncLogic.startPICObserver();
        processCatalog(true);
    }

    private void handleImageBackupPath() {
        createCatalog("手机图片");
    }

    private void handleVideoBackupPath(){
        createCatalog("手机视频");
    }

    // 在云端根目录创建文件夹，成功后打开该文件夹
    private void createCatalog(String catalogName) {
        // The progress dialog stays up until one of the two callbacks hides it. On error nothing
        // else happens. On success the new folder opens in the PDS file list with
        // INTENT_BACK_FINISH set, and FUNCTION_ID 1 is put into the memory cache.
        showProgress();
        new CloudSdkPDSCreateFolderPresenter(new CloudSdkPDSCreateFolderPresenter.LoadResultListener() {
            @Override
            public void onError(String error) {
                hideProgress();
            }

            @Override
            public void onSuccess(McsPDSCreateFolderRsp rsp) {
                hideProgress();
                McsPDSFileInfo info = new McsPDSFileInfo();
                info.fileId = rsp.fileId;
                info.name = rsp.fileName;
                Map<String, Object> params = new HashMap<>();
                params.put("INTENT_PARAM_CLASS", info);
                params.put("INTENT_BACK_FINISH", Boolean.TRUE);
                ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkPDSFileListActivity", params);
                CloudCacheMemoryUtil.put("FUNCTION_ID", Integer.valueOf(1));
            }
        }).pdsCreateFolder(catalogName, "/");
    }

    private void onBackClick(View view) {
        goBack();
    }

    /**
     * Result code 11011 is what the caller receives on both the title-bar back button and the
     * hardware back key. The pending 570425369 reminder posted by handleAnimate1 is removed so it
     * cannot fire after the screen finishes.
     */
    private void goBack() {
        setResult(11011);
        getHandler().removeMessages(570425369);
        finish();
    }

    /**
     * Persistent state is switched off first: the config flag, both sync directories and the
     * catalog. Then the PICS task is deleted if one exists, and taskLogic updates its automatic
     * setting unless a deletion is already in progress. Last comes the closed-switch view with the
     * stop label and remaining-count tip.
     */
    private void handleAutoBackupClosedClick() {
        LocalConfigUtil.putBoolean(PDSImageBackupActivity.this, "image_config_auto", false);
        SyncDirTable.updateSyncDir(this, "手机图片", false);
        SyncDirTable.updateSyncDir(this, "手机视频", false);
        showToast(ResourcesUtil.getString(R.string.image_sync_closed));
        processCatalog(false);
        TaskItem task = taskLogic.hasTask(TaskEnum.TaskActionType.PICS);
        if (task != null) {
            taskLogic.deleteTask(task.getTaskId());
        }
        Logger.d(TAG, "close auto backup  isAutoBackTaskDeleteing :"
                + PhotoProgressManager.getInstance().isAutoBackTaskDeleteing());
        if (!PhotoProgressManager.getInstance().isAutoBackTaskDeleteing()) {
            taskLogic.handlePICAutoSetting(TaskEnum.TaskActionType.PICS,
                    TaskEnum.TaskAction.BACKUP_AUTO);
        }
        updateFreeFlowTips(false, ConfigUtil.getAutoBackupWifiSet(this));
        showClosedAutoTaskView();
        tvImageBackupTitle.setText("");
        // Tip arithmetic: with a total of 120 and a remaining count of 20 the tip reads
        // 已备份100张，剩余20张未备份, because the backed-up figure is total minus count.
        int count = PhotoProgressManager.getInstance().getCount();
        int total = PhotoProgressManager.getInstance().getTotalCount();
        setProgress("备份停止");
        setTips("已备份" + (total - count) + "张，剩余" + count + "张未备份");
        getBackupCount();
    }

    /**
     * Removes the pending reminder, then starts automatic backup only when no PICS item runs or
     * the running item is not a manual BACKUP. During a manual backup it shows the wait toast and
     * returns before updateFreeFlowTips.
     */
    private void handleAutoBackupOpen() {
        getHandler().removeMessages(570425369);
        TaskItem task = taskLogic.getRuningItem(TaskEnum.TaskActionType.PICS);
        if (null == task || task.getAction() != TaskEnum.TaskAction.BACKUP) {
            startAutoBackup(task);
        } else {
            showToast(getString(R.string.image_buckuping_wait));
            return;
        }
        updateFreeFlowTips(true, false);
    }

    /**
     * When mobile data is already allowed, doWithFlowAutoBackup flips it off directly. Allowing it
     * first needs a confirmation dialog whose positive button makes the same call and shows a
     * toast.
     */
    private void handleAutoFlowClicked(){
        if (mCkFlow.isChecked()) {
            doWithFlowAutoBackup();
        } else {
            new CloudSdkConfirmDialog(PDSImageBackupActivity.this)
                    .setTitle("温馨提示")
                    .setMessage("当处于移动网络时，自动备份将消耗手机流量，建议流量足够时开启")
                    .setPositive("允许流量备份")
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            CloudSdkRecordUtil.onRecordEvent(PDSImageBackupActivity.this, "SDK."+"Android."+"backup.mainpage.click.flowY");
                            doWithFlowAutoBackup();
                            showToast("已开启手机流量自动备份");
                        }

                        @Override
                        public void onNegtiveClick() {
                            CloudSdkRecordUtil.onRecordEvent(PDSImageBackupActivity.this, "SDK."+"Android."+"backup.mainpage.click.flowN");
                        }
                    }).show();
        }
    }

    /**
     * Passes the configured picture paths to the auto-sync logic and returns nothing. The counts
     * shown on screen are set from the arguments of message 570425367 in handleMessage.
     */
    private void getBackupCount() {
        List<String> paths = AutoSyncSetting.getInstance().getPICLocalPathList("手机图片");
        mAutoSyncLogic.getBackupCount(paths);
    }


    /**
     * Merges the video paths into the picture path list, skipping duplicates, so the chooser
     * receives one list. For example, pictures [A, B] and videos [B, C] give [A, B, C]. The
     * chooser's result returns under AUTO_BACKUP_BACKGROUND to chooseAlbumBack.
     */
    private void doChoosePictureAlbum() {
        List<String> paths = AutoSyncSetting.getInstance().getPICLocalPathList("手机图片");
        List<String> paths2 = AutoSyncSetting.getInstance().getPICLocalPathList("手机视频");
        for (String str:paths2) {
            if (!paths.contains(str)){
                paths.add(str);
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("FORM_IMAGE_BACKUP", true);
        params.put("PIC_LOCAL_PATH_LIST", paths);
        ActivityUtil.startActivityForResult(PDSImageBackupActivity.this, "/backup/cloudSdk/ChooseAlbumActivity", params, AUTO_BACKUP_BACKGROUND);
    }

    /**
     * Message-driven close used for ALBUM_AUTOMATIC_CLOSE. It writes the same off state as the
     * close click but does not delete the PICS task, show a toast or rewrite the tips; it hides
     * the speed row and shows the closed view.
     */
    private void doCloseBackup() {
        LocalConfigUtil.putBoolean(PDSImageBackupActivity.this, "image_config_auto", false);
        SyncDirTable.updateSyncDir(this, "手机图片", false);
        SyncDirTable.updateSyncDir(this, "手机视频", false);
        processCatalog(false);

        Logger.d(TAG, "close auto backup  isAutoBackTaskDeleteing :"
                + PhotoProgressManager.getInstance().isAutoBackTaskDeleteing());
        if (!PhotoProgressManager.getInstance().isAutoBackTaskDeleteing()) {
            taskLogic.handlePICAutoSetting(TaskEnum.TaskActionType.PICS,
                    TaskEnum.TaskAction.BACKUP_AUTO);
        }
        showSpeedTv(false);
        showClosedAutoTaskView();
    }

    /**
     * Flips the flow switch and its stored setting first. If the running PICS item is an automatic
     * backup and the device is on a mobile network, the task is deleted, cancelled and recreated
     * so the new setting takes effect; in every other case nothing more is done.
     */
    private void doWithFlowAutoBackup() {
        updateFlowAutoBackupSwitch();
        TaskItem taskItem = taskLogic.getRuningItem(TaskEnum.TaskActionType.PICS);
        Logger.i(TAG, "当前是移动网络：" + NetworkUtil.isMobileNetType(this));
        if (null != taskItem) {
            if (taskItem.getAction() == TaskEnum.TaskAction.BACKUP_AUTO && NetworkUtil.isMobileNetType(this)) {
                taskLogic.deleteTask(taskItem.getTaskId());
                cancelTask();
                newTask();
            }
        }
    }
    /**
     * Delegates to ActivityUtil.isReception with this activity; handleMessage makes the same check
     * for the reminder toast.
     */
    protected boolean isReception() {
        return ActivityUtil.isReception(PDSImageBackupActivity.this);
    }

    @Override
    public void onFinish() {
        Logger.i(TAG, "onFinish 完成动画完成，getBackupCount: ");
        getBackupCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BackupTaskManager.getInstance(PDSImageBackupActivity.this).removeHandler(getHandler());
        MessageCenter.getInstance().removeHandler(getHandler());
    }

    /**
     * The checkbox means mobile data is allowed while the stored flag means Wi-Fi only, so the
     * stored value is always the negation. A newly checked box stores false.
     */
    private void updateFlowAutoBackupSwitch() {
        mCkFlow.setChecked(!mCkFlow.isChecked());
        ConfigUtil.setAutoBackupWifiSet(PDSImageBackupActivity.this, !mCkFlow.isChecked());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == MANUAL_BACK_UP_CODE) { // 手动备份
                Logger.i(TAG, "onActivityResult 手动备份开始" + " mGetCountOnResume:" + mGetCountOnResume);
                mGetCountOnResume = false;
                getFileBaseFormSelectList();
                fileBase = FileBases.getInstance().getBackupFileBaseList();
                if (fileBase != null && fileBase.size() > 0) {
                    tvBackuping.setVisibility(View.VISIBLE);
                    ivImageBackupTarget.setVisibility(View.GONE);
                    FileBases.getInstance().setBackupFileBaseList(null);
                    handleAnimate3();
                }
            } else if(requestCode == AUTO_BACKUP_BACKGROUND){
                //重置自动备份目录
                chooseAlbumBack(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Converts the picker's cached PictureInfoBean list into FileBase items. The local path
     * doubles as the big thumbnail URL and the PDS flag is set to 1. A null or empty cache stores
     * an empty list, so the manual backup does not start.
     */
    private void getFileBaseFormSelectList() {
        List<FileBase> fileBases = new ArrayList<>();
        List<PictureInfoBean> pictureInfoBeans = DataCacheCenter.getPictureInfoBeanList();
        if (pictureInfoBeans != null && !pictureInfoBeans.isEmpty()) {
            for (PictureInfoBean info : pictureInfoBeans) {
                FileBase fileBaseItem = new FileBase();
                fileBaseItem.setBigThumbnailUrl(info.path);
                fileBaseItem.setName(info.name);
                fileBaseItem.setPath(info.path);
                fileBaseItem.setPDS(1);
                fileBases.add(fileBaseItem);
            }
        }
        FileBases.getInstance().setBackupFileBaseList(fileBases);
    }


    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
        boolean autoSyncOnOff = btnSyncbak.isChecked();
        if (mGetCountOnResume){
            getBackupCount();
        }else{
            mGetCountOnResume = true;
        }

        rlBackup.setVisibility(View.GONE);
        //没打开自动同步时，在备份那块不显示文字，只是对控件的显示或隐藏
        if (autoSyncOnOff) {
            checkAutoBackupNetType();
        } else {
            tvImageBackupTitle.setText("");
        }
        checkBackupOnResume();
        CloudSdkRecordUtil.onPageLoad("SDK."+"Android."+"backup.album.mainpage.load");
    }

    /**
     * The Wi-Fi-only setting chooses between the Wi-Fi and mobile-network titles.
     */
    private void checkAutoBackupNetType(){
        if ((ConfigUtil.getAutoBackupWifiSet(PDSImageBackupActivity.this))) {
            tvImageBackupTitle.setText(R.string.image_sync_wifi_title);
        } else {
            tvImageBackupTitle.setText(R.string.image_sync_gprs_title);
        }
    }

    /**
     * Rebuilds the view in three passes. A status branch restores live progress, a stored wait
     * state overrides the tips, and an off-Wi-Fi check shows a pause only when neither earlier
     * pass applied. Last of all the auto-sync logic is told that the screen is in the foreground.
     */
    private void checkBackupOnResume(){
        int backupStatus = GlobalConfig.getInstance().getPhotoBackupStatus();
        boolean checkedWifi = ConfigUtil.getAutoBackupWifiSet(PDSImageBackupActivity.this);
        boolean needWait = true;
        // The network must match the setting: Wi-Fi only needs Wi-Fi, otherwise any active
        // network. With a remaining count of 5 and a total of 12 the tip reads 已备份7张，剩余5张未备份;
        // without a matching network the state becomes 已暂停 and the waiting hint stays.
        if (backupStatus == 570425358){
            if(btnSyncbak.isChecked()){
                String hint = checkedWifi ? getString(R.string.image_bakup_wait_wifi)
                        : getString(R.string.image_waiting_net);
                String state ="备份中";
                if ((checkedWifi && NetworkUtil.isWifiConnected(this)) || (!checkedWifi && NetworkUtil.isActiveNetworkConnected(this))) {
                    int count = PhotoProgressManager.getInstance().getCount();
                    int total = PhotoProgressManager.getInstance().getTotalCount();
                    hint = "已备份"+(total-count)+"张，剩余"+count+"张未备份";
                }else {
                    state = "已暂停";
                }
                setTips(hint);
                setProgress(PhotoProgressManager.getInstance().getPorgress(), state);
            }
            needWait = false;
        }else if (backupStatus == 570425351){
            int count = PhotoProgressManager.getInstance().getCount();
            int porgress = PhotoProgressManager.getInstance().getPorgress();
            int type = PhotoProgressManager.getInstance().getTaskType();
            if (count > 0) {
                String hint = getString(R.string.image_directory_bukuping); // 备份
                String state ="备份中";
                if (type == 0) {
                    hint = "已备份"+(PhotoProgressManager.getInstance().getTotalCount()-count)+"张，剩余"+count+"张未备份";
                } else if (type == 1) {
                    hint = "已备份"+(PhotoProgressManager.getInstance().getTotalCount()-count)+"张，剩余"+count+"张未备份";
                }
                if (!NetworkUtil.isActiveNetworkConnected(PDSImageBackupActivity.this)){
                    hint = getString(R.string.image_waiting_net);
                    state = "已暂停";
                }
                setProgress(porgress, state);
                setTips(hint);
                tvBackuping.setVisibility(View.VISIBLE);
                ivImageBackupTarget.setVisibility(View.GONE);
            }
            needWait = false;
        }

        // A stored wait state overrides any tip set above and always shows the paused label with
        // the current progress.
        if (PhotoProgressManager.getInstance().isWait()) {
            String hint = PhotoProgressManager.getInstance().getWaitTitle();
            String count = PhotoProgressManager.getInstance().getWaitCount();
            TaskEnum.TaskAction action = PhotoProgressManager.getInstance().getWaitAction();
            if (action == TaskEnum.TaskAction.BACKUP_AUTO){
                // The add count is read under the encrypted-account key and, when that gives 0,
                // under the plain-account key. Only the encrypted key is then reset to 0. sumCount
                // is the parsed wait count, or 0 for null or "", and is used only in the log.
                int addCount = LocalConfigUtil.getInt(this, CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", phoneNumber) + "poto_wait_wifi_add_count");
                if (addCount == 0) {
                    addCount = LocalConfigUtil.getInt(this, phoneNumber+ "poto_wait_wifi_add_count");
                }
                int sumCount = 0;
                if (count != null && !"".equals(count)) {
                    sumCount = Integer.parseInt(count);
                }
                Logger.d(TAG, "onResume, WaitCount:" + count + " totalCount:" + (sumCount + addCount));
                LocalConfigUtil.putInt(this, CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", phoneNumber) + "poto_wait_wifi_add_count", 0);
            }
            // A restore that waits while the status is 570425359 shows the waiting-for-network
            // hint instead of the stored title.
            if (action == TaskEnum.TaskAction.RESTORE && (GlobalConfig.getInstance().getPhotoBackupStatus() == 570425359)) {
                hint = getString(R.string.image_waiting_net);
            }

            int curProgress = PhotoProgressManager.getInstance().getPorgress();
            setTips(hint);
            setProgress(curProgress, getString(R.string.task_download_pause));
            needWait = false;
        }

        // needWait is still true only when the status matched neither branch and no wait state was
        // stored. Then a positive add count shows a paused circle with the wait-for-Wi-Fi tip, and
        // the encrypted-key counter is cleared.
        if (!NetworkUtil.isWifiConnected(PDSImageBackupActivity.this) && needWait){
            int addCount = LocalConfigUtil.getInt(this, CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", phoneNumber) + "poto_wait_wifi_add_count");
            if (addCount == 0) {
                addCount = LocalConfigUtil.getInt(this, phoneNumber+ "poto_wait_wifi_add_count");
            }
            if (addCount > 0) {
                int curProgress = PhotoProgressManager.getInstance().getPorgress();
                setProgress(curProgress, getString(R.string.task_download_pause));
                setTips(getString(R.string.image_bakup_wait_wifi));
                LocalConfigUtil.putInt(this, CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", phoneNumber) + "poto_wait_wifi_add_count", 0);
            }
        }
        mAutoSyncLogic.handleEnteringForeground();
    }

    @Override
    protected void handleMessage(Message msg) {
        int count;
        switch (msg.what) {

            case 570425369:
                // Reminder posted 30000 ms after handleAnimate1. The toast shows only when the top
                // task's top activity has the class name compared here and this activity is in
                // reception. Any progress with files left removes the message through
                // showProgress.
                boolean isForeground = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(2).get(0).topActivity.getClassName()
                        .equals("com.chinamobile.mcloud.sdk.backup.image.activity.ImageBackupActivity");
                boolean isReception = ActivityUtil.isReception(PDSImageBackupActivity.this);
                if (isForeground && isReception) {
                    showToast(ResourcesUtil.getString(R.string.pic_please_prom));
                }
                break;

            case 570425357:
                Logger.d(TAG, "autobackup:自动备份的完成消息");
                // arg1 is the success count and arg2 decides whether a result toast is shown. The
                // backed-up figure becomes the baseline plus arg1, the circle plays its finish
                // animation, and the completion time is stored.
                int finishCount = msg.arg2;
                if (finishCount > 0) { // 有失败数据
                    showSucessMessage(msg.arg1, msg.arg2, msg.obj, TaskEnum.TaskAction.BACKUP_AUTO);
                }
                count = PhotoProgressManager.getInstance().getCount();
                setUnBackupCount("" + count);
                int sucessCount = msg.arg1;
                Logger.i(TAG, "自动备份的完成 剩余: " + count + " sucessCount:" + sucessCount);
                mTvBackupedCount.setText("" + (mBackupedCount + sucessCount));
                setTips(PhotoProgressManager.getInstance().getTotalCount(), sucessCount);
                showSpeedTv(false);
                setFinishWithAnimate();

                // The same timestamp goes to LocalConfigUtil and SharePreferencesUtil under the
                // encrypted-account key. Case 570425367 later reads the LocalConfigUtil copy to
                // show 备份完成时间.
                long time = System.currentTimeMillis();
                LocalConfigUtil.putLong(getContext(), CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", phoneNumber) + "last_photo_backup_time",
                        time);
                SharePreferencesUtil.putLong(CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", phoneNumber) + "last_photo_backup_time", time);
                break;

            case 570425358: {
                // The wait-for-Wi-Fi counter is reset on every progress message. Progress is drawn
                // only when the network matches the Wi-Fi setting, with the label picked from the
                // bundle's taskType (-1 when there is no bundle). Otherwise, in the listed network
                // cases, the paused view from handleAnimate4 is shown.
                Logger.d(TAG, "autobackup:自动备份的进度消息");
                LocalConfigUtil.putInt(PDSImageBackupActivity.this, CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", phoneNumber) + "poto_wait_wifi_add_count", 0);
                boolean checkedWifi = ConfigUtil.getAutoBackupWifiSet(PDSImageBackupActivity.this);
                if ((checkedWifi && NetworkUtil.isWifiConnected(PDSImageBackupActivity.this))
                        || (!checkedWifi && NetworkUtil.isActiveNetworkConnected(PDSImageBackupActivity.this))) {
                    int taskType = -1;
                    String showLable = getString(R.string.image_directory_bukuping);
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        taskType = bundle.getInt("taskType");
                    }
                    if (taskType == 0) {
                        showLable = getString(R.string.image_pic_bukuping);
                    } else if (taskType == 1) {
                        showLable = getString(R.string.image_video_bukuping);
                    }
                    showProgress(msg, showLable, true);
                }
                else if ((checkedWifi && !NetworkUtil.isWifiConnected(PDSImageBackupActivity.this))
                        || (!checkedWifi && !NetworkUtil.isWifiConnected(PDSImageBackupActivity.this) && !NetworkUtil.isActiveNetworkConnected(PDSImageBackupActivity.this))) {
                    handleAnimate4();
                }

                break;
            }

            case 570425349:
                // Manual completion hides the backing-up indicator and always shows a result
                // toast, while automatic completion shows one only when arg2 is positive.
                Logger.i(TAG, "手动备份的上传完成消息 success:" + msg.arg1 + " fail:" + msg.arg2);
                tvBackuping.setVisibility(View.GONE);
                ivImageBackupTarget.setVisibility(View.VISIBLE);
                count = PhotoProgressManager.getInstance().getCount();
                setUnBackupCount("" + count);
                int sucess = msg.arg1;
                Logger.i(TAG, "手动备份的完成 剩余: " + count + " sucessCount:" + sucess);
                setTips(PhotoProgressManager.getInstance().getTotalCount(), sucess);
                showSpeedTv(false);
                setFinishWithAnimate();
                showSucessMessage(msg.arg1, msg.arg2, msg.obj, TaskEnum.TaskAction.BACKUP);
                break;
            case 570425351: {
                // The backing-up indicator is shown whatever the network. The progress and label
                // update only while a network is active, so offline messages leave the previous
                // numbers on screen.
                Logger.i(TAG, "手动备份的进度消息 success:" + msg.arg1 + " fail:" + msg.arg2);

                tvBackuping.setVisibility(View.VISIBLE);
                ivImageBackupTarget.setVisibility(View.GONE);
                String hint = getString(R.string.image_directory_bukuping);
                if (NetworkUtil.isActiveNetworkConnected(PDSImageBackupActivity.this)) {
                    int taskType = -1;
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        taskType = bundle.getInt("taskType");
                    }
                    if (taskType == 0) {
                        hint = getString(R.string.image_pic_bukuping); // 正在备份照片
                    } else if (taskType == 1) {
                        hint = getString(R.string.image_video_bukuping); // 正在备份视频
                    }
                    showProgress(msg, hint, false);
                }
                break;
            }

            case 671088642:
                // 备份,恢复任务被删除
                handleTaskDeleteSuccess();
                break;
            // A restore result toast is shown only when arg2 is positive, and nothing else on
            // screen changes.
            case 570425346:
                int resFinishCount = msg.arg2;
                if (resFinishCount > 0) { // 有失败数据
                    showSucessMessage(msg.arg1, msg.arg2, msg.obj, TaskEnum.TaskAction.RESTORE);
                }
                break;
            case 671088650:
                // Resets the encrypted-key wait counter. Progress and count are zeroed and the
                // status set to 570425357 only when no PICS task remains, so a surviving task
                // keeps its progress.
                LocalConfigUtil.putInt(PDSImageBackupActivity.this, CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", phoneNumber) + "poto_wait_wifi_add_count", 0);
                TaskItem task = taskLogic.hasTask(TaskEnum.TaskActionType.PICS);
                if (task == null) {
                    PhotoProgressManager.getInstance().setPhotoBackupProgress(0);
                    PhotoProgressManager.getInstance().setCount(0);
                    GlobalConfig.getInstance().setPhotoBackupStatus(570425357);
                }
                Logger.d(TAG, "old backup task is clean");
                break;
            case 570425359: {
                // Suspension always shows the paused label and the waiting-for-network tip. The
                // wait-for-Wi-Fi tip is used instead only when the PICS task is an automatic
                // backup and Wi-Fi only is set.
                Logger.i(TAG, "image backup 任务挂起");
                boolean checkedWifi = ConfigUtil.getAutoBackupWifiSet(PDSImageBackupActivity.this);
                String text = getString(R.string.image_waiting_net);
                String task_download_pause = getString(R.string.task_download_pause);
                TaskItem item = taskLogic.hasTask(TaskEnum.TaskActionType.PICS);
                if (item != null && item.getAction() == TaskEnum.TaskAction.BACKUP_AUTO && checkedWifi) {
                    text = getString(R.string.image_bakup_wait_wifi);
                }
                setProgress(task_download_pause);
                setTips(text);
                showSpeedTv(false);
                break;
            }

            case 570425367:
                // arg1 is the not-backed-up count and arg2 the backed-up count. The circle is
                // redrawn only when the status is none of 570425358, 570425359 and 570425351 and
                // no animation is running. Counts above 9999 show 9999+, so 12000 displays 9999+.
                backupCount = msg.arg1;
                Logger.e(TAG, "ImageBackupActivityBackUpPhotosMessage.PHOTOS_VIDEO_BACKUP_SELECTED  backupCount  =   " + backupCount + " hasBackupCount:" + msg.arg2);
                int status = GlobalConfig.getInstance().getPhotoBackupStatus();
                if (status != 570425358 && status != 570425359
                        && status != 570425351
                        && !isAnimating()) {
                    boolean autoSyncOnOff = btnSyncbak.isChecked();
                    if (backupCount > 0 || !autoSyncOnOff) {
                        if(backupCount >= 10000){
                            setProgress("9999+", getString(R.string.image_not_backup));
                        }else{
                            setProgress(String.format(getString(R.string.text_image_backup_numbers),backupCount),
                                    getString(R.string.image_not_backup));
                        }

                        setTips(getString(R.string.backup_space_tight_tip));
                        showSpeedTv(false);
                    } else {
                        // With nothing left and automatic backup on, the last backup time decides
                        // the state: a stored time shows the finished circle with that time, and
                        // no time at all shows 还未备份过.
                        long lastBackupPhotoTime = LocalConfigUtil.getLong(PDSImageBackupActivity.this,
                                CloudSdkAesCryptUtil
                                .encrypt("AES_KEY_PLACEHOLDER", phoneNumber) +
                                "last_photo_backup_time"
                        );
                        if (lastBackupPhotoTime == 0) {
                            lastBackupPhotoTime = LocalConfigUtil.getLong(PDSImageBackupActivity.this, phoneNumber + "last_photo_backup_time");
                        }
                        if (lastBackupPhotoTime != 0) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                            // The time is read again with an explicit default of 0, encrypted key
                            // first and plain key second, before formatting as yyyy/MM/dd HH:mm.
                            long lTime = LocalConfigUtil.getLong(PDSImageBackupActivity.this,
                                    CloudSdkAesCryptUtil
                                    .encrypt("AES_KEY_PLACEHOLDER", phoneNumber) +
                                    "last_photo_backup_time", 0);
                            if (lTime == 0) {
                                lTime = LocalConfigUtil.getLong(PDSImageBackupActivity.this, phoneNumber
                                        + "last_photo_backup_time", 0);
                            }
                            String timeStr = "";
                            if (lTime != 0) {
                                // If formatting throws, timeStr stays empty and the tip still
                                // shows 备份完成时间 with no time.
                                try {
                                    timeStr = sdf.format(lTime);
                                } catch (Exception e) {

                                }
                                setTips("备份完成时间：" + timeStr);
                                setFinish();
                            } else {
                                setProgress("已备份");
                            }
                        } else {
                            setOnlyState();
                        }
                    }

                }
                // Runs whether or not the circle was redrawn above, so the counts, the baseline
                // and the stored red number always follow the latest message.
                setUnBackupCount("" + backupCount);
                setBackupedCount(msg.arg2);
                preferenceswithout();
                break;

            case 570425372:
                // Hides the speed row and then chooses a toast from the error code in arg1.
                showSpeedTv(false);
                showUploadFailMsg(msg);
                break;
            case ALBUM_AUTOMATIC_CLOSE:
                doCloseBackup();
                break;
        }
    }

    /**
     * 接口上传错误的提示toast
     */
    private void showUploadFailMsg(Message msg) {
        // arg1 carries the error code. 9424 uses the default ToastUtil toast and the other listed
        // codes use showToast; 1909011527 and any code not listed show nothing.
        if (null != msg) {
            int reason = msg.arg1;
            if (reason == 9424) {
                ToastUtil.showDefaultToast(this, getString(R.string.low_cloud_space_tips));
            } else if (reason == 1909011527) {
                // 该错误码不提示
            } else if (reason == 99424) {
                showToast(getString(R.string.activity_display_basic_upload_fail_cloud_space_title));
            } else if (reason == 12345) {
                showToast(getString(R.string.contacts_backup_fail) + getString(
                        R.string.transfer_upload_task_fail_because_not_exits));
            } else if (reason == 200000409) {
                showToast(getString(R.string.contacts_backup_fail)
                        + getString(R.string.transfer_upload_task_fail_no_authority));
            } else if (reason == 1112346) {
                showToast(getString(R.string.contacts_backup_fail) + getString(R.string.transfer_fail_invalid_filename));
            } else if (reason == 9470) {
                showToast(
                        getString(R.string.contacts_backup_fail)
                                + getString(R.string.transfer_upload_task_fail_unvaild_filename));
            } else if (msg.arg1 == 9470) {
                showToast(getString(R.string.contacts_backup_fail)
                        + getString(R.string.share_illegal_char_fail));
            }
        }
    }

    /**
     * Status 570425357 only refreshes the counts. Any other status shows the backing-up label with
     * a hint that follows the network and Wi-Fi setting. Auto sync opens unless a task deletion is
     * in progress, and the reminder message is scheduled 30 seconds later.
     */
    private void handleAnimate1() {
        if (GlobalConfig.getInstance()
                .getPhotoBackupStatus() == 570425357) {
            getBackupCount();
        } else {
            boolean checkedWifi = ConfigUtil.getAutoBackupWifiSet(
                    PDSImageBackupActivity.this);
            String hint = checkedWifi ? getString(R.string.image_bakup_wait_wifi)
                    : getString(R.string.image_waiting_net);
            if ((checkedWifi && NetworkUtil.isWifiConnected(this)) || (!checkedWifi && NetworkUtil.isActiveNetworkConnected(this))) {
                hint = getString(R.string.image_directory_bukuping); // 正在备份
            }
            setProgress(getString(R.string.image_bakuping));
            setTips(hint);
        }
        Logger.d(TAG, "callBack start isAutoBackTaskDeleteing: "
                + PhotoProgressManager.getInstance().isAutoBackTaskDeleteing());
        if (!PhotoProgressManager.getInstance().isAutoBackTaskDeleteing()) {
            openMediaAutoSync();
        }
        sendEmptyMessageDelayed(570425369, 30000);
    }

    private void openMediaAutoSync() {
        // Rebuilds the picture catalog with isNew set, which is also the flag that allows the
        // failure toast in processCatalog.
        processCatalog(true);
    }

    private void handleAnimate3() {
        // Starts the manual backup with the list field set in onActivityResult.
        handleManualBackupAndUI(fileBase);
    }


    /**
     * The setting is reloaded before the picture path list is read. A null list aborts, with a
     * failure toast only when opening. Only the 手机图片 id is passed to updatePICSyncDirInfo, with
     * both trailing flags false.
     */
    private void processCatalog(boolean isNew) {
        Logger.d(TAG, "更新自动备份的逻辑   processCatalog");
        AutoSyncSetting.getInstance().reloadSetting(PDSImageBackupActivity.this);
        List<String> totalLocalPathList = AutoSyncSetting.getInstance().getPICLocalPathList("手机图片");
        if (totalLocalPathList == null) {
            if (isNew) {
                showToast(ResourcesUtil.getString(R.string.setting_start_auto_backup_fail));
            }
            return;
        }
        mAutoSyncLogic.updatePICSyncDirInfo(
                totalLocalPathList, isNew, "手机图片", false, false);
    }

    /**
     * Persists the on state for both sync directories first. An empty not-backed-up text (counts
     * not yet shown) only starts the observer. A running RESTORE opens auto sync without the
     * animation or reminder, and any other case goes through handleAnimate1. The switch view is
     * updated in every case.
     */
    private void startAutoBackup(TaskItem task) {
        LocalConfigUtil.putBoolean(PDSImageBackupActivity.this, "image_config_auto", true);
        SyncDirTable.updateSyncDir(this, "手机图片", true);
        SyncDirTable.updateSyncDir(this, "手机视频", true);
        String count = mTvUnBackupCount.getText().toString();
        Logger.e(TAG, "count   " + count);
        if ("".equals(count)) {
            mAutoSyncLogic.startPICObserver();
        } else {
            if (task != null && task.getAction() == TaskEnum.TaskAction.RESTORE) {
                openMediaAutoSync();
                Logger.d(TAG, "onClick,open new backup task");
            } else {
                handleAnimate1();
            }
        }
        showOpenAutoTaskView();
    }

    /**
     * Zeroes the shared progress, sets the status to 570425345, swaps the backing-up indicator for
     * the target icon and asks for fresh counts.
     */
    private void handleTaskDeleteSuccess() {
        PhotoProgressManager.getInstance().setPhotoBackupProgress(0);
        PhotoProgressManager.getInstance().setCount(0);
        GlobalConfig.getInstance().setPhotoBackupStatus(
                570425345);
        tvBackuping.setVisibility(View.GONE);
        ivImageBackupTarget.setVisibility(View.VISIBLE);
        getBackupCount();
    }

    private void handleAnimate4() {
        // Shows the paused label and hides the speed row. The hint is wait-for-Wi-Fi or
        // waiting-for-network by setting, and becomes 正在备份 when the network already matches.
        boolean checkedWifi = ConfigUtil.getAutoBackupWifiSet(PDSImageBackupActivity.this);
        String hint = checkedWifi ? getString(R.string.image_bakup_wait_wifi)
                : getString(R.string.image_waiting_net);
        if ((checkedWifi && NetworkUtil.isWifiConnected(this)) || (!checkedWifi && NetworkUtil.isActiveNetworkConnected(this))) {
            hint = getString(R.string.image_directory_bukuping); // 正在备份
        }
        setProgress(getString(R.string.task_download_pause));
        setTips(hint);
        showSpeedTv(false);
    }

    private void handleManualBackupAndUI(List<FileBase> fileBase) {
        // A null or empty list does nothing. Otherwise the circle shows the paused label at the
        // current progress before backupTask is called with false, and later progress messages
        // replace it.
        if (fileBase != null && fileBase.size() > 0) {
            String hint = getString(R.string.image_waiting_net);
            if (NetworkUtil.isActiveNetworkConnected(this)) {
                hint = getString(R.string.image_directory_bukuping); // 正在备份
            }
            tvBackuping.setVisibility(View.VISIBLE);
            setProgress(PhotoProgressManager.getInstance().getPorgress(), getString(R.string.task_download_pause));
            setTips(hint);
            imageBackupLogic.backupTask(fileBase, false);
        }
    }

    private void preferenceswithout() {
        // Stores the latest not-backed-up count under the encrypted-account key plus
        // menu_image_small_red_num.
        LocalConfigUtil.putInt(PDSImageBackupActivity.this,
                CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", phoneNumber)
                        + "menu_image_small_red_num", backupCount);

    }

    private void initAd(List<AdvertInfo> infos) {
        // runOnUiThread makes the banner update run on the UI thread whichever thread delivers the
        // advert callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initHorizFlipView(infos);
            }
        });
    }

    private void initView() {
        // Looks up every view before initViewData and initData, which read them, then requests the
        // album advert. A result code of 0 passes its advert list on, and any other result or
        // failure passes null, which hides the banner.
        CloudSdkTitleBar titleBar = (CloudSdkTitleBar) findViewById(R.id.titleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.resizeTitleBar(titleBar);
        SystemUtil.refreshStatusBarTextColor(this, true);
        titleBar.setBackClickListener(v -> onBackClick(v));
        titleBar.getTvTitle().setTypeface(Typeface.DEFAULT_BOLD);

        mProgressView = (BackupProgressBaseView) findViewById(R.id.progressView);
        mTvTip = (TextView) findViewById(R.id.tvTip);
        mTvUnBackupCount = (TextView) findViewById(R.id.tv_local_unsync_contact_count);
        mTvBackupedCount = (TextView) findViewById(R.id.tv_synced_contact_count);
        btnSyncbak = (CheckedTextView) findViewById(R.id.check_auto_sync);
        tvImageBackupTitle = (TextView) findViewById(R.id.tv_image_backup_title);
        mTvSpeedInfo = (TextView) findViewById(R.id.tv_backup_image_speed_info);
        mTvSpeed = (TextView) findViewById(R.id.tv_backup_image_speed);
        rlBackup = findViewById(R.id.rl_manual_sync);
        tvBackuping = findViewById(R.id.tv_backuping);
        ivImageBackupTarget = (ImageView) findViewById(R.id.iv_image_backup_target);
        rlSelectDirectory = (RelativeLayout) findViewById(R.id.rl_select_Directory);
        mTvSelectedCount = (TextView) findViewById(R.id.tv_count);
        mAutoFlowLayout = (LinearLayout) findViewById(R.id.auto_backup_flow_layout);
        mCkFlow = (CheckedTextView) findViewById(R.id.ck_auto_backup_flow);
        mAutoBackgroundLayout = (LinearLayout) findViewById(R.id.auto_backup_background_layout);
        mCkAutoBackground = (CheckedTextView) findViewById(R.id.ck_auto_backup_background);
        connectSetting = (RelativeLayout) findViewById(R.id.connect_setting);
        tvNetSettingEntryTip = (TextView) connectSetting.findViewById(R.id.tv_net_setting_entry_tips);

        mAutoSyncSetingView = findViewById(R.id.ll_auto_sync2);
        mAutoSyncCtv = (CheckedTextView) findViewById(R.id.check_auto_sync2);

        horizFlipView = (HorizFlipView) findViewById(R.id.banner);
        indicatorView = (CircleIndicatorView) findViewById(R.id.indicator);
        indicatorView.setVisibility(View.GONE);
        initViewData();
        initData();
        MainDataManager.getInstance().getAlbumAdvert(new MainDataManager.AdvertCallback() {
            @Override
            public void onSuccess(McsGetAdvertRsp mcsGetAdvertRsp) {
                if(mcsGetAdvertRsp != null && mcsGetAdvertRsp.resultCode == 0){
                    initAd(mcsGetAdvertRsp.advertInfos);
                }else{
                    initAd(null);
                }

            }

            @Override
            public void onFailed() {
                initAd(null);
            }
        });
    }

    private void chooseAlbumBack(Intent data){
        // A null ChooseAlbum or choose list changes nothing. Otherwise media folders are kept when
        // their path was chosen and wrapped as AlbumDirectory items. Both sync directory sets are
        // replaced with the same combined list, the setting is reloaded, and the view shows the
        // number of chosen paths.
        List<AlbumDirectory> allList = new ArrayList<>();
        ChooseAlbum chooseAlbum = (ChooseAlbum) data.getSerializableExtra("ChooseAlbum");
        if (chooseAlbum != null && chooseAlbum.getChooseList() != null){
            List<PictureFolderBean> listPics = new ArrayList<>();
            List<PictureFolderBean> pics = MediaUtil.getImages(getContext());
            for (PictureFolderBean bean: pics) {
                if (chooseAlbum.getChooseList().contains(bean.path)) {
                    listPics.add(bean);
                }
            }
            for (PictureFolderBean bean: listPics) {
                String name = bean.name;
                int count = bean.count;
                String path = bean.path;
                FileBase fileBase = getFileBase(bean);
                AlbumDirectory album = new AlbumDirectory(name, count, path, fileBase);
                // Children come from the first sub-list of the folder bean only.
                album.setChildFileList(getFileBaseList(bean.list.get(0).list));
                allList.add(album);
            }

            List<VideoFolderBean> listVideos = new ArrayList<>();
            List<VideoFolderBean> videoList = MediaUtil.getVideos(getContext());
            for (VideoFolderBean videoFolderBean: videoList){
                if (chooseAlbum.getChooseList().contains(videoFolderBean.path)) {
                    listVideos.add(videoFolderBean);
                }
            }
            for (VideoFolderBean bean: listVideos) {
                String name = bean.name;
                int count = bean.count;
                String path = bean.path;
                FileBase fileBase = getFileBase(bean);
                AlbumDirectory album = new AlbumDirectory(name, count, path, fileBase);
                album.setChildFileList(getVideoFileBaseList(bean.videoBeanList.get(0).list));
                // A video folder is added only when the list does not already contain an equal
                // AlbumDirectory, so a folder holding both pictures and videos keeps its picture
                // entry.
                if (!allList.contains(album)) {
                    allList.add(album);
                }
            }
            mAutoSyncLogic.deleteSyncDir(this, "手机图片");
            mAutoSyncLogic.deleteSyncDir(this, "手机视频");
            mAutoSyncLogic.insertSyncDir(this, allList, "手机图片", 0L);
            mAutoSyncLogic.insertSyncDir(this, allList, "手机视频", 0L);
            AutoSyncSetting.getInstance().reloadSetting(this);
            resetViewByChooseAlbumBack(chooseAlbum.getChooseList().size());
        }
    }

    /**
     * The id is the MD5 of the path, so the same path always gets the same id. Folder entries
     * carry no size or time.
     */
    private FileBase getFileBase(PictureFolderBean bean) {
        FileBase base = new FileBase();
        base.setPath(bean.path);
        base.setName(bean.name);
        base.setFileType("local_picture");
        base.setId(MD5.getMD5String(base.getPath()));
        return base;
    }

    /**
     * Per-file picture entry; unlike the folder form it also copies size and date into size and
     * last-modified time.
     */
    private FileBase getFileBase(PictureInfoBean bean) {
        FileBase base = new FileBase();
        base.setPath(bean.path);
        base.setName(bean.name);
        base.setFileType("local_picture");
        base.setId(MD5.getMD5String(base.getPath()));
        base.setSize(bean.size);
        base.setLastModifyTime(bean.date);
        return base;
    }

    /**
     * Folder form for videos: same id rule as pictures, with the local_video file type.
     */
    private FileBase getFileBase(VideoFolderBean bean) {
        FileBase base = new FileBase();
        base.setPath(bean.path);
        base.setName(bean.name);
        base.setFileType("local_video");
        base.setId(MD5.getMD5String(base.getPath()));
        return base;
    }

    /**
     * Per-file video entry with size and date, used for the children of chosen video folders.
     */
    private FileBase getFileBase(VideoInfoBean bean) {
        FileBase base = new FileBase();
        base.setPath(bean.path);
        base.setName(bean.name);
        base.setFileType("local_video");
        base.setId(MD5.getMD5String(base.getPath()));
        base.setSize(bean.size);
        base.setLastModifyTime(bean.date);
        return base;
    }

    /**
     * Maps each picture bean in order; an empty input gives an empty list.
     */
    private List<FileBase> getFileBaseList(List<PictureInfoBean> beans) {
        List<FileBase> fileBases = new ArrayList<>();
        for (PictureInfoBean bean : beans) {
            fileBases.add(getFileBase(bean));
        }
        return fileBases;
    }

    private List<FileBase> getVideoFileBaseList(List<VideoInfoBean> beans) {
        List<FileBase> fileBases = new ArrayList<>();
        for (VideoInfoBean bean : beans) {
            fileBases.add(getFileBase(bean));
        }
        return fileBases;
    }

    private void initData() {
        // The automatic open from the intent runs before the handler is registered and before
        // phoneNumber is read. A folder counts as selected only when its path is non-empty and
        // names an existing directory.
        mProgressView.setmAnimatorFinishCallback(this); // 设置动画监听
        Intent intent = getIntent();
        boolean isClickedAutoBackup = intent.getBooleanExtra(AUTO_CLICKED_AUTO_BACKUP, false);
        boolean autoSyncOnOff = AutoSyncSetting.getInstance().isSyncEnabledByID("手机图片");
        if(isClickedAutoBackup && !autoSyncOnOff){
            handleAutoBackupOpen();
        }

        BackupTaskManager.getInstance(PDSImageBackupActivity.this).addHandler(getHandler());
        MessageCenter.getInstance().addHandler(getHandler());

        phoneNumber = CloudSdkAccountManager.getUserInfo().getAccount();

        AutoSyncSetting.getInstance()
                .reloadSetting(PDSImageBackupActivity.this);
        List<String> paths = AutoSyncSetting.getInstance().getPICLocalPathList("手机图片");
        // With paths ["", "/sdcard/DCIM", "/missing"] and only DCIM present as a directory,
        // selectCount is 1 and the label reads 已选择1个; 0 gives 未选择相册.
        int selectCount = 0;
        if (paths != null && !paths.isEmpty()) {
            for (String path : paths) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                if (file.exists() && file.isDirectory() && checkExistInAlbum(path)) {
                    selectCount++;
                }
            }
        }

        mTvSelectedCount.setText(selectCount > 0 ?
                "已选择" + selectCount + "个"
                : "未选择相册");

        initListener();
    }

    /**
     * Returns true for any non-empty path; it checks nothing else.
     */
    private boolean checkExistInAlbum(String path) {
        return !TextUtils.isEmpty(path);
    }

    private void initListener() {
        // Each id registered here goes to onClickNoDouble, which branches on the view id.
        setOnNoDoubleClickListener(R.id.rl_manual_sync);
        setOnNoDoubleClickListener(R.id.check_auto_sync);
        setOnNoDoubleClickListener(R.id.rl_select_Directory);
        setOnNoDoubleClickListener(R.id.ck_auto_backup_flow);
        setOnNoDoubleClickListener(R.id.connect_setting);
        setOnNoDoubleClickListener(R.id.ck_auto_backup_background);
        setOnNoDoubleClickListener(R.id.rl_image_backup_path);
        setOnNoDoubleClickListener(R.id.rl_video_backup_path);
        setOnNoDoubleClickListener(R.id.check_auto_sync2);
        setOnNoDoubleClickListener(R.id.progressView);
    }

    private void initViewData() {
        // Loads the logic objects and a fresh setting, then sets the switch and the visibility of
        // the dependent rows. mCkFlow shows the inverse of Wi-Fi only. The net-setting row is
        // hidden whether or not automatic backup is on.
        initLogics();
        AutoSyncSetting.getInstance()
                .reloadSetting(PDSImageBackupActivity.this);
        boolean autoSyncOnOff = AutoSyncSetting.getInstance()
                .isSyncEnabledByID("手机图片");
        if (autoSyncOnOff) {
            btnSyncbak.setChecked(true);
        } else {
            btnSyncbak.setChecked(false);
        }
        if(btnSyncbak.isChecked()){
            rlSelectDirectory.setVisibility(View.VISIBLE);
            mAutoFlowLayout.setVisibility(View.VISIBLE);
            mAutoSyncSetingView.setVisibility(View.GONE);
            mAutoBackgroundLayout.setVisibility(View.GONE);
        }else{
            rlSelectDirectory.setVisibility(View.GONE);
            mAutoSyncSetingView.setVisibility(View.GONE);
            mAutoFlowLayout.setVisibility(View.GONE);
            mAutoBackgroundLayout.setVisibility(View.GONE);
            tvImageBackupTitle.setText("");
        }

        boolean checkedWifi = ConfigUtil.getAutoBackupWifiSet(PDSImageBackupActivity.this);
        mCkFlow.setChecked(!checkedWifi);
        boolean autoSyncByPhone = ConfigUtil.getAutoSyncByPhone(PDSImageBackupActivity.this);
        mAutoSyncCtv.setChecked(autoSyncByPhone);
        setCkAutoBackgroundState();
        updateFreeFlowTips(autoSyncOnOff, checkedWifi);
        if (btnSyncbak.isChecked()){
            connectSetting.setVisibility(View.GONE);
        }else{
            connectSetting.setVisibility(View.GONE);
            connectSetting.setVisibility(View.GONE);
        }
    }

    private void initLogics() {
        // Each logic is looked up by its interface class; the auto-sync one is cast to the
        // concrete AutoSyncLogic because its extra methods are called here.
        imageBackupLogic = (IImageBackupLogic) getLogicByInterfaceClass(IImageBackupLogic.class);
        mAutoSyncLogic = (AutoSyncLogic) getLogicByInterfaceClass(IAutoSyncLogic.class);
        taskLogic = (ITasksManagerLogic) getLogicByInterfaceClass(ITasksManagerLogic.class);
    }

    private void resetViewByChooseAlbumBack(int count){
        // With no PICS task, handleAnimate1 starts the animated open. Otherwise, unless a deletion
        // is in progress, the hint is chosen by network and setting, the tip is skipped for a
        // restore, and the automatic setting is reapplied.
        TaskItem task = taskLogic.hasTask(TaskEnum.TaskActionType.PICS);
        mTvSelectedCount.setText("已选择" + count + "个");
        if (task == null) {
            Logger.d(TAG, "onActivityResult , start animation");
            handleAnimate1();
        } else {
            Logger.d(TAG, "onActivityResult , isAutoBackTaskDeleteing:"
                    + PhotoProgressManager.getInstance().isAutoBackTaskDeleteing());
            if (!PhotoProgressManager.getInstance().isAutoBackTaskDeleteing()) {
                boolean checkedWifi = ConfigUtil.getAutoBackupWifiSet(
                        PDSImageBackupActivity.this);
                String textCaption = null;
                // Offline leaves textCaption null and shows a toast instead; the network check
                // below may still replace the hint before it is used.
                if (NetworkUtil.isActiveNetworkConnected(PDSImageBackupActivity.this)) {
                    textCaption =
                            checkedWifi ? getString(R.string.image_bakup_wait_wifi)
                                    : getString(R.string.image_waiting_net);
                } else {
                    ToastUtil.showContinuousToast(PDSImageBackupActivity.this, getString(R.string.image_waiting_net));
                }
                String hint = textCaption;
                if ((checkedWifi && NetworkUtil.isWifiConnected(this)) || (!checkedWifi && NetworkUtil.isActiveNetworkConnected(this))) {
                    String txt = getString(R.string.image_directory_bukuping);
                    hint = txt; // 正在备份
                }
                if (task.getAction() != TaskEnum.TaskAction.RESTORE) {
                    setTips(hint);
                }
                taskLogic.handlePICAutoSetting(TaskEnum.TaskActionType.PICS, TaskEnum.TaskAction.BACKUP_AUTO);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initView looks up views. Today's yyyyMMdd date is stored, and
        // the network observer is registered before the permission check runs last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_image);
        SharePreferencesUtil.putString("key_card_album_backup_date", DateUtil.format(System.currentTimeMillis(), "yyyyMMdd"));//记录日期
        CloudSdkBackupManager.getInstance().initMcsConfig(this);
        NetworkObserver.getInstance().register(this);
        Preferences.setRegisterNetWork(true);
        initView();
        checkPermission();
    }

    @Override
    protected void onPause() {
        // Removes the pending reminder and clears isShow, so later progress messages stop
        // redrawing the view until onResume.
        super.onPause();
        getHandler().removeMessages(570425369);
        isShow = false;
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK."+"Android."+"backup.album.mainpage.load");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //respond to the back button behavior
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A non-empty list builds one child per advert and starts bidirectional looping with a 3000 ms
     * poll interval. A single item gets an extra scroll-state call with 0. The indicator dots are
     * white when selected and black otherwise, radius 2 and spacing 4. An empty or null list hides
     * the banner.
     */
    private void initHorizFlipView(List<AdvertInfo> datas) {
        if(datas != null && !datas.isEmpty()){
            List<HorizFlipView.ChildView> viewList = new ArrayList<>();
            for (AdvertInfo data:datas) {
                HorizFlipView.ChildView view = buildFlipView(data);
                viewList.add(view);
            }

            horizFlipView.setIgnoreDefaultHeightForNotItem(true);
            horizFlipView.setAutoScroll(Boolean.TRUE);
            horizFlipView.setLoop(Boolean.TRUE);
            horizFlipView.setLoopDirection(HorizFlipView.LoopDirection.LOOP_BIDIR);
            horizFlipView.setPollTimerInterval(3000);
            horizFlipView.updateItems(viewList);
            if (viewList.size() == 1) {
                horizFlipView.onPageScrollStateChanged(0);
            }

            indicatorView.setSelectColor(Color.parseColor("#FFFFFF"));
            indicatorView.setDotNormalColor(Color.parseColor("#000000"));
            indicatorView.setRadius(2);
            indicatorView.setSpace(4);
            indicatorView.setUpWithViewPager(horizFlipView, viewList.size());
            indicatorView.setVisibility(View.VISIBLE);
            horizFlipView.setIndicatorListener(indicatorView);
            horizFlipView.setIndicatorVisible(true);
        }else{
            horizFlipView.setVisibility(View.GONE);
        }


    }

    private HorizFlipView.ChildView buildFlipView(AdvertInfo data) {
        HorizFlipView.ChildView child = new HorizFlipView.ChildView();
        child.setData(data);
        return child;
    }

    private void updateFreeFlowTips(boolean onOff, boolean sw) {
        // Hides the tip only when onOff is true, using INVISIBLE so its layout space is kept;
        // false leaves it as it is, and sw does not affect the result.
        if (onOff) {
            tvNetSettingEntryTip.setVisibility(View.INVISIBLE);
        }
    }

    public void setCkAutoBackgroundState(){
        // The checkbox reflects the stored setting only; the layout holding it is hidden in
        // initViewData.
        boolean isOpenAutoBackupAlbum = ConfigUtil.getAutoBackupSyncSet(PDSImageBackupActivity.this);
        mCkAutoBackground.setChecked(isOpenAutoBackupAlbum);
    }

    /**
     * 显示备份的进度
     *
     * @param msg         图片上传消息
     * @param showTip     显示图片备份信息
     * @param isAutoTrans 是否是自动备份
     */
    public void showProgress(Message msg, String showTip, boolean isAutoTrans) {
        // msg.obj must be an Integer total and arg2 the finished count. With a total of 50 and
        // arg2 20 the remaining count is 30, which also cancels the pending reminder. Nothing is
        // drawn unless files remain and the screen is shown, or for an automatic message when the
        // switch is off.
        int totalCount = (Integer) msg.obj;
        int count = totalCount - msg.arg2;
        if (count > 0) {
            getHandler().removeMessages(570425369);
        }
        int progress = msg.arg1;
        Logger.i(TAG, "showProgress total:" + totalCount + " count:" + count + " progress:" + progress);
        if (count > 0 && isShow) {
            if (isAutoTrans && !btnSyncbak.isChecked()) {
                // 关闭了自动备份
            } else {
                PhotoProgressManager.getInstance().clearWaitStatus();
                setProgress(progress, showTip);
                showSpeedTv(true);
                setSpeed();
                setTips(totalCount, msg.arg2);
                if (isAutoTrans) {
                    //自动备份的数字进度
                    setUnBackupCount("" + count);
                }
            }
        }
    }

    /**
     * 设置进度
     */
    protected void setProgress(int progress, String state) {
        // The backed-up figure is the baseline plus the current success count; with a baseline of
        // 80 and 5 successes it shows 85.
        int sucessCount = PhotoProgressManager.getInstance().getSucessCount();
        Logger.i(TAG, "setProgress  progress,  state sucessCount: " + sucessCount + " mBackupedCount:" + mBackupedCount);
        mTvBackupedCount.setText("" + (mBackupedCount + sucessCount));
        mProgressView.setProgressAndState(progress, state);
    }

    private void setProgress(String countText, String state) {
        // Same figure as the numeric form, with a text label such as 9999+ in the circle instead
        // of a percentage.
        int sucessCount = PhotoProgressManager.getInstance().getSucessCount();
        Logger.i(TAG, "setProgress count state sucessCount: " + sucessCount + " mBackupedCount:" + mBackupedCount);
        mTvBackupedCount.setText("" + (mBackupedCount + sucessCount));
        mProgressView.setProgressAndState(countText, state);
    }

    private void setTips(int totalCount, int backupedCount) {
        // Remaining is never negative: a total of 30 with 10 backed up leaves 20, and 5 with 10
        // leaves 0. The backed-up figure is the message count when it is at least the baseline;
        // otherwise the two are added, so a baseline of 100 with 10 shows 110.
        int count = Math.max(totalCount - backupedCount, 0);
        Logger.i(TAG, "已备份：" + backupedCount + " 剩余：" + count);
        Logger.i(TAG, "setTips backupedCount: " + backupedCount + " mBackupedCount" + mBackupedCount);

        if(mBackupedCount <= backupedCount){
            mTvBackupedCount.setText("" + ((backupedCount)));
        }else{
            mTvBackupedCount.setText("" + (mBackupedCount + backupedCount));
        }

        mTvTip.setText("已备份" + backupedCount + "张，剩余" + count + "张未备份");
    }

    private void setOnlyState() {
        mProgressView.setOnlyState("还未备份过");
    }

    private void setFinish() {
        Logger.i(TAG, "setFinish state: 备份完成");
        mProgressView.setProgressFinish("备份完成");
    }

    private void setFinishWithAnimate() {
        Logger.i(TAG, "setFinishWithAnimate state: 备份完成");
        mProgressView.setFinishWithAnimate("备份完成");
    }

    private void setProgress(String showLable) {
        // A success count of 0 resets the circle to zero with the label; otherwise only the label
        // changes and the drawn progress stays.
        int sucessCount = PhotoProgressManager.getInstance().getSucessCount();
        Logger.i(TAG, "setProgress  state sucessCount: " + sucessCount + " mBackupedCount:" + mBackupedCount + " state:" + showLable);
        mTvBackupedCount.setText("" + (mBackupedCount + sucessCount));

        if(sucessCount == 0){
            mProgressView.setZeroAndState(showLable);
        }else{
            mProgressView.setState(showLable);
        }
    }

    /**
     * 显示速度
     */
    private void setSpeed() {
        // Shows whatever speed text PhotoBackupProgressUtil currently holds.
        String speedStr = PhotoBackupProgressUtil.getInstance().getSpeed();
        Logger.i(TAG, "setSpeed() speed = " + speedStr);
        mTvSpeed.setText(speedStr);
    }

    private void setTips(String text) {
        mTvTip.setText(text);
    }

    private void setUnBackupCount(String text) {
        mTvUnBackupCount.setText(text);
    }

    private void showSpeedTv(boolean is) {
        // The speed value and its caption are always shown or hidden together.
        mTvSpeed.setVisibility(is ? View.VISIBLE : View.GONE);
        mTvSpeedInfo.setVisibility(is ? View.VISIBLE : View.GONE);
    }

    public void setBackupedCount(int count) {
        // Replaces the baseline that every setProgress variant adds the success count to.
        Logger.i(TAG, "setBackupedCount count: " + count  + " mBackupedCount" + mBackupedCount);
        mBackupedCount = count;
        mTvBackupedCount.setText("" + mBackupedCount);
    }

    /**
     * Unchecks the switch and hides every automatic-backup row, restoring the target icon and the
     * default tip.
     */
    private void showClosedAutoTaskView() {
        btnSyncbak.setChecked(false);
        rlBackup.setVisibility(View.GONE);
        setTips(getString(R.string.backup_space_tight_tip));
        ivImageBackupTarget.setVisibility(View.VISIBLE);
        tvBackuping.setVisibility(View.GONE);
        rlSelectDirectory.setVisibility(View.GONE);
        mAutoFlowLayout.setVisibility(View.GONE);
        mAutoSyncSetingView.setVisibility(View.GONE);
        mAutoBackgroundLayout.setVisibility(View.GONE);
    }

    private void showOpenAutoTaskView() {
        // Uses toggle rather than setting the switch to checked, so it turns the switch on only if
        // it was off; every caller here reaches it from an off state.
        Logger.e(TAG, "开始备份动画showOpenAutoTaskView");
        btnSyncbak.toggle();
        mAutoFlowLayout.setVisibility(View.VISIBLE);
        mAutoSyncSetingView.setVisibility(View.GONE);
        mAutoBackgroundLayout.setVisibility(View.GONE);
        rlBackup.setVisibility(View.GONE);
    }

    /**
     * Builds a four-part message, but only parts 0 and 1 reach the toast. A Boolean true shows the
     * quota toast and false shows nothing. The String 9424 shows the space-full toast and other
     * strings show the result. Null shows the result and other object types show nothing.
     */
    private void showSucessMessage(int sucessNum, int failNum, Object obj,
                                   TaskEnum.TaskAction backupAction) {
        String[] msg;
        String contentTitle = getString(R.string.notify_photo_backup_title);
        String ticker = getString(R.string.notify_backup_ok);
        String contentTitle2 = "相册备份完成";
        msg = new String[4];
        if (backupAction == TaskEnum.TaskAction.RESTORE) {
            ticker = getString(R.string.notify_restore_ok);
            contentTitle = getString(R.string.notify_photo_restore_title);
            contentTitle2 = "相册恢复完成";
        } else if (backupAction == TaskEnum.TaskAction.BACKUP_AUTO) {
            ticker = getString(R.string.notify_backup_ok);
            contentTitle = "相册备份";
        } else if (backupAction == TaskEnum.TaskAction.BACKUP) {
            ticker = getString(R.string.notify_backup_ok);
            contentTitle = "相册备份";
        }
        msg[0] = contentTitle2;
        msg[1] = "";

        // With 8 successes and 2 failures the toast reads 相册备份完成 ！成功8个，失败2个; with 0 and 0 only the
        // title is shown.
        if (sucessNum > 0 && failNum > 0) {
            msg[1] = " ！成功" +sucessNum+"个，失败" + failNum + "个";
        } else if (sucessNum > 0) {
            msg[1] = " ！成功" +sucessNum+"个";
        } else if (failNum > 0) {
            msg[1] = " ！失败" +failNum+"个";
        }
        msg[2] = contentTitle;
        msg[3] = ticker;

        if (null != obj) {
            if (obj instanceof Boolean) {
                boolean isSkip = (Boolean) obj;
                if (isSkip) {
                    showToast("上传额超过限制");
                }
            } else if (obj instanceof String) {
                String errorCode = String.valueOf(obj);
                if ("9424".equals(errorCode)) {
                    showToast("备份失败，您的个人空间已满");
                } else {
                    showMsg2Notification(msg);
                }
            }
        } else {
            showMsg2Notification(msg);
        }
    }

    protected void showMsg2Notification(String[] msg) {
        // Joins the title and the count text into one toast; subclasses may override this
        // protected method.
        showToast(msg[0] + msg[1]);
    }

    public boolean isAnimating() {
        // Reports whether the progress view is mid-animation; case 570425367 leaves the circle
        // alone while this is true.
        return mProgressView.isIsAnimating();
    }

    protected final void sendEmptyMessageDelayed(int what, long delayMillis) {
        // A null mHandler drops the message silently.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    protected void requestExternalStoragePermission() {
        // The positive button requests read and write storage permissions with code 1009. The
        // negative button finishes the activity unless it is already destroyed.
        new CloudSdkConfirmDialog(this)
                .setTitle("权限申请提示")
                .setMessage(getResources().getString(R.string.image_backup_permission_dialog_content_tip))
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        PermissionHelper.requestPermissions(PDSImageBackupActivity.this,"",REQUEST_ALL_PERMISSIONS,
                                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                    }

                    @Override
                    public void onNegtiveClick() {
                        if (!isDestroyed()) {
                            finish();
                        }
                    }
                }).show();
    }

    /**
     * Shared by the request in the dialog and both permission callbacks, which act only on this
     * code.
     */
    private final int REQUEST_ALL_PERMISSIONS = 1009;
    private void checkPermission() {
        // From API 30, a missing all-files access falls back to the read and write permission
        // check. From API 23 to 29 that check runs directly. Below 23 nothing runs. When access is
        // held, the floating tip shows once unless the granted flag is already stored.
        int sdkVersion = Build.VERSION.SDK_INT;
        // 安卓11 (Android 11或API级别30或更高版本)
        if (sdkVersion >= Build.VERSION_CODES.R) {
            //先检查管理权限
            if (!Environment.isExternalStorageManager()) {
                checkExternalStoragePermission();
            } else {
                if (!SharePreferencesUtil.getBoolean("image_backup_activity_is_granted_external_storage_permission", false) && !SharePreferencesUtil.getBoolean("image_backup_is_showed_top_floating_window", false)) {
                    CloudSdkDialogUtil.createPermissionTipFloatingWindow(PDSImageBackupActivity.this,
                            getString(R.string.top_external_storage_permission_tip, "相册备份", "存储"), "image_backup_is_showed_top_floating_window");
                }
            }
        } else if (sdkVersion >= Build.VERSION_CODES.M) {
            //        Android 6.0(API 23) 到安卓 10.0 (Android 10) 权限判断
            checkExternalStoragePermission();
        }
    }

    private void checkExternalStoragePermission() {
        // Missing permissions open the request dialog. Otherwise the floating tip is shown unless
        // the granted flag or the shown flag is stored; the shown-flag key is passed to the tip.
        if (!PermissionHelper.checkPermissions(PDSImageBackupActivity.this,"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestExternalStoragePermission();
        } else {
            if (!SharePreferencesUtil.getBoolean("image_backup_activity_is_granted_external_storage_permission", false) && !SharePreferencesUtil.getBoolean("image_backup_is_showed_top_floating_window", false)) {
                CloudSdkDialogUtil.createPermissionTipFloatingWindow(PDSImageBackupActivity.this,
                        getString(R.string.top_external_storage_permission_tip, "相册备份", "存储"), "image_backup_is_showed_top_floating_window");
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (perms.size() <= 0) {
            return;
        }
        boolean isExternalStorageDenied = perms.contains("android.permission.READ_EXTERNAL_STORAGE") || perms.contains("android.permission.WRITE_EXTERNAL_STORAGE");
        if (requestCode == REQUEST_ALL_PERMISSIONS) {
            //用户选择了禁止申请
            if (isExternalStorageDenied) {
                CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用相册备份功能。").show();
                CloudPermissionUtils.launchAppDetailsSettings();
                if (!isDestroyed()) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes this activity as the callbacks object, since it implements onPermissionsGranted
        // and onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_ALL_PERMISSIONS && perms.size() > 0) {
            SharePreferencesUtil.putBoolean("image_backup_activity_is_granted_external_storage_permission", true);
        }
    }

}
