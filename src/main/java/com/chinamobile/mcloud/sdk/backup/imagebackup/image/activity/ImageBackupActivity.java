/*
 * Runs the photo and video backup screen. It loads the auto-backup settings and sync-folder tables
 * into switches, a progress ring and count labels. It turns auto backup on or off through the
 * task, sync and settings logic, and it opens the manual upload and album chooser screens and
 * applies what they return. It registers its handler with BackupTaskManager and MessageCenter, and
 * handleMessage repaints the screen from the progress, completion, count, pause and error messages
 * they send. State is shared through GlobalConfig's photo backup status, PhotoProgressManager's
 * counters and per-account preference keys built from the encrypted phone number.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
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
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.AdvertInfo;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertRsp;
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
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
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
 * 照片视频备份主页
 */

@Route(path = "/mcsBackup/cloudSdk/ImageBackupActivity")
public class ImageBackupActivity extends BaseBackupActivity implements BackupProgressBaseView.AnimatorFinishCallback, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "ImageBackupActivity";

    /**
     * Request code for the album chooser.
     */
    private static final int AUTO_BACKUP_BACKGROUND = 2;

    /**
     * Message code that handleMessage answers by calling doCloseBackup; it is public, so code
     * outside this class that holds this screen's handler can post it.
     */
    public static final int ALBUM_AUTOMATIC_CLOSE = 20150507;
    public static final String ALBUM_AUTOMATIC_SIZE = "ALBUM_AUTOMATIC_SIZE";

    /**
     * Hidden in initView and made visible only after initHorizFlipView receives a non-empty advert
     * list.
     */
    private CircleIndicatorView indicatorView;//轮播图指示器

    /**
     * 进入该界面是否打开自动备份
     */
    public static final String AUTO_CLICKED_AUTO_BACKUP = "auto_clicked_auto_backup";


    /**
     * initLogics fills all three logic fields, and initViewData calls it first, so later methods
     * use them without null checks; only handleAutoBackupByPhone tests taskLogic for null.
     */
    protected IImageBackupLogic imageBackupLogic;
    protected AutoSyncLogic mAutoSyncLogic;
    protected ITasksManagerLogic taskLogic;

    /**
     * Number of files already backed up before the current run, taken from the count message's
     * arg2. The backed-up label usually shows this plus PhotoProgressManager's success count, so
     * 120 stored and 5 uploaded in this run shows 125.
     */
    protected int mBackupedCount;//已备份图片数;

    /**
     * 备份进度view
     */
    private BackupProgressBaseView mProgressView;

    /**
     * 提示view
     */
    private TextView mTvTip;
    /**
     * 未备份图片数view
     */
    private TextView mTvUnBackupCount;

    /**
     * 已备份图片数view
     */
    private TextView mTvBackupedCount;

    /**
     * 自动同步checkbox
     */
    private CheckedTextView btnSyncbak;
    /**
     * 精准控制界面布局
     */
    private RelativeLayout connectSetting;


    private TextView tvImageBackupTitle;

    /**
     * 以加M为单位，同步速率视图
     */
    private TextView mTvSpeed;

    /**
     * 显示"同步速率 "字样视图
     */
    private TextView mTvSpeedInfo;

    /**
     * 手动备份布局
     */
    private View rlBackup;
    /**
     * 备份中
     */
    private View tvBackuping;

    /**
     * 手机图标
     */
    private ImageView ivImageBackupTarget;

    /**
     * 选择相册布局
     */
    private RelativeLayout rlSelectDirectory;
    /**
     * 选择相册显示个数textview
     */
    private TextView mTvSelectedCount;
    /**
     * 流量同步布局
     */
    private LinearLayout mAutoFlowLayout;
    /**
     * 流量同步CheckedTextView
     */
    private CheckedTextView mCkFlow;
    /**
     * 自动备份布局
     */
    private LinearLayout mAutoBackgroundLayout;

    /**
     * 自动备份CheckedTextView
     */
    private CheckedTextView mCkAutoBackground;

    /**
     * 未备份的照片数量
     */
    private int backupCount = 0;

    /**
     * 网络提醒设置
     */
    private TextView tvNetSettingEntryTip;

    /**
     * Phone-only auto sync row; every path in this class that touches it sets it GONE, while its
     * checkbox still leads to handleAutoBackupByPhone.
     */
    private View mAutoSyncSetingView;
    private CheckedTextView mAutoSyncCtv;

    /**
     * 用户手机号
     */
    private String phoneNumber;

    /**
     * True between onResume and onPause; showProgress repaints only while it is set, so progress
     * messages that arrive while the screen is in the background change no views.
     */
    private boolean isShow = false;

    /**
     * 广告轮播banner图
     */
    private HorizFlipView horizFlipView;

    /**
     * The title-bar back button shares goBack with the hardware back key, so both return the same
     * result code.
     */
    private void onBackClick(View v) {
        goBack();
    }


    /**
     * Wraps one advert in a banner child; the child's own code decides how it is drawn.
     */
    private HorizFlipView.ChildView buildFlipView(final AdvertInfo itemInfo) {
        HorizFlipView.ChildView childView = new HorizFlipView.ChildView();
        childView.setData(itemInfo);
        return childView;
    }

    /**
     * 重新开启自动备份任务
     */
    private void newTask() {
        // Switches auto backup back on in three places: the local flag, the picture and video
        // sync-folder rows, and then the picture observer and the catalog watch. It is called
        // right after cancelTask when a running auto task has to be rebuilt.
        Logger.i(TAG, "newTask");
        LocalConfigUtil.putBoolean(this, "image_config_auto", true);
        SyncDirTable.updateSyncDir(this, "00019700101000000043", true);
        SyncDirTable.updateSyncDir(this, "00019700101000000044", true);
        mAutoSyncLogic.startPICObserver();
        processCatalog(true);
    }

    /**
     * Mirror of newTask: clears the flag and both sync rows, closes the catalog watch, then
     * cancels the PICS auto backup task. It leaves the picture observer alone.
     */
    private void cancelTask() {
        Logger.i(TAG, "cancelTask");
        LocalConfigUtil.putBoolean(this, "image_config_auto", false);
        SyncDirTable.updateSyncDir(this, "00019700101000000043", false);
        SyncDirTable.updateSyncDir(this, "00019700101000000044", false);
        processCatalog(false);
        taskLogic.cancelAutoTask(TaskEnum.TaskActionType.PICS, TaskEnum.TaskAction.BACKUP_AUTO);
    }

    /**
     * 开启照片，视频 手机
     */
    private void openMediaAutoSync() {
        processCatalog(true);
    }

    /**
     * Replaces the stored base count and shows it on its own; later setProgress calls add the
     * session success count on top of it.
     */
    public void setBackupedCount(int count) {
        Logger.i(TAG, "setBackupedCount count: " + count + " mBackupedCount" + mBackupedCount);
        mBackupedCount = count;
        mTvBackupedCount.setText(mBackupedCount + "");
    }

    /**
     * Copies the saved background auto-backup setting onto its checkbox; initViewData and every
     * toggle path keep the row that holds it hidden.
     */
    public void setCkAutoBackgroundState() {
        boolean autoSync = ConfigUtil.getAutoBackupSyncSet(this);
        mCkAutoBackground.setChecked(autoSync);
    }

    /**
     * Request code for the manual upload picker; onActivityResult uses it to start uploading the
     * pictures the user picked.
     */
    private static final int MANUAL_BACK_UP_CODE = 1;

    /**
     * Pictures picked for manual backup. onActivityResult replaces the list, and handleAnimate3
     * hands it to handleManualBackupAndUI.
     */
    private List<FileBase> fileBase = new ArrayList<>();

    /**
     * The advert callback may arrive off the main thread, so the banner is built inside
     * runOnUiThread; passing null hides the banner.
     */
    private void initAd(final List<AdvertInfo> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initHorizFlipView(list);
            }
        });
    }

    private void initData() {
        // Registers this screen for the progress view's end-of-animation callback, which arrives
        // in onFinish and refreshes the counts.
        this.mProgressView.setmAnimatorFinishCallback(this);
        Intent intent = getIntent();
        // If the caller asked for auto backup on entry and the picture catalog is not yet enabled,
        // auto backup is switched on at once. initViewData set btnSyncbak from the same setting,
        // so the switch is still unchecked here, and showOpenAutoTaskView's toggle turns it on.
        boolean isClickedAutoSyncBak = intent.getBooleanExtra(AUTO_CLICKED_AUTO_BACKUP, false);
        boolean isAutoSyncBak = AutoSyncSetting.getInstance().isSyncEnabledByID("00019700101000000043");
        if (isClickedAutoSyncBak && (!isAutoSyncBak)) {
            handleAutoBackupOpen();
        }
        // Both managers deliver messages to this handler; onDestroy removes it from both in the
        // same way.
        BackupTaskManager.getInstance(this).addHandler(getHandler());
        MessageCenter.getInstance().addHandler(getHandler());
        phoneNumber = CloudSdkAccountManager.getUserInfo().getAccount();
        // Settings are reloaded before the folder list is read, so that paths saved by other
        // screens are seen.
        AutoSyncSetting.getInstance().reloadSetting(this);
        List<String> list = AutoSyncSetting.getInstance().getPICLocalPathList("00019700101000000043");
        // Counts only non-empty paths that still exist as directories. For example, three saved
        // paths where one folder was deleted show 已选择2个, and zero shows the not-selected text.
        int count = 0;
        if (list != null && !list.isEmpty()) {
            for (String path : list) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                //判断文件夹是否存在
                final File file = new File(path);
                if (file.exists() && file.isDirectory() && checkExistInAlbum(path)) {
                    count++;
                }
            }
        }
        mTvSelectedCount.setText(count > 0 ? "已选择" + count + "个" : "未选择相册");

        initListener();
    }

    /**
     * Every clickable control goes through the no-double-click helper, which routes taps to
     * onClickNoDouble; a new control needs its id added here and a branch there.
     */
    private void initListener() {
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

    private void initHorizFlipView(List<AdvertInfo> advertInfoList) {
        // A null or empty list hides the banner. Otherwise the banner auto-scrolls in both
        // directions every 3000 ms and is paired with a dot indicator.
        if ((advertInfoList == null) || (advertInfoList.isEmpty())) {
            horizFlipView.setVisibility(View.GONE);
        } else {
            final List<HorizFlipView.ChildView> childViews = new ArrayList<>();
            for (AdvertInfo itemInfo : advertInfoList) {
                childViews.add(buildFlipView(itemInfo));
            }

            horizFlipView.setIgnoreDefaultHeightForNotItem(true);
            horizFlipView.setAutoScroll(true);
            horizFlipView.setLoop(true);
            horizFlipView.setLoopDirection(HorizFlipView.LoopDirection.LOOP_BIDIR);
            horizFlipView.setPollTimerInterval(3000);
            horizFlipView.updateItems(childViews);
            // With only one advert, an idle scroll-state change is fed to the banner by hand,
            // since no scroll will produce one.
            if (childViews.size() == 1) {
                horizFlipView.onPageScrollStateChanged(0);
            }
            indicatorView.setSelectColor(Color.parseColor("#FFFFFF"));
            indicatorView.setDotNormalColor(Color.parseColor("#000000"));
            indicatorView.setRadius(2);
            indicatorView.setSpace(4);
            // Binds the indicator to the banner with the child count, so there is one dot per
            // advert; updateItems has already run, so the banner holds those children.
            indicatorView.setUpWithViewPager(horizFlipView,childViews.size());
            indicatorView.setVisibility(View.VISIBLE);
            horizFlipView.setIndicatorListener(indicatorView);

            horizFlipView.setIndicatorVisible(true);
        }

    }

    /**
     * Looks up each logic object by its interface. The auto sync one is cast to the concrete
     * AutoSyncLogic, so the object registered for IAutoSyncLogic must be that class or the cast
     * throws.
     */
    private void initLogics() {
        imageBackupLogic = (IImageBackupLogic) getLogicByInterfaceClass(IImageBackupLogic.class);
        mAutoSyncLogic = (AutoSyncLogic) getLogicByInterfaceClass(IAutoSyncLogic.class);
        taskLogic = (ITasksManagerLogic) getLogicByInterfaceClass(ITasksManagerLogic.class);
    }

    /**
     * Binds the views, then runs initViewData and initData, then requests the album advert. The
     * order matters: initViewData fetches the logic objects and sets btnSyncbak, and initData
     * relies on both.
     */
    private void initView() {
        CloudSdkTitleBar titleBar = findViewById(R.id.titleBar);
        // The status bar is made translucent, so the title bar is resized to sit below it and the
        // status text colour is switched to suit the light background.
        SystemUtil.translucentStatusBar(this);
        SystemUtil.resizeTitleBar(titleBar);
        SystemUtil.refreshStatusBarTextColor(this, true);
        titleBar.setBackClickListener(this::onBackClick);
        titleBar.getTvTitle().setTypeface(Typeface.DEFAULT_BOLD);
        mProgressView = findViewById(R.id.progressView);
        mTvTip = findViewById(R.id.tvTip);
        mTvUnBackupCount = findViewById(R.id.tv_local_unsync_contact_count);
        mTvBackupedCount = findViewById(R.id.tv_synced_contact_count);
        btnSyncbak = findViewById(R.id.check_auto_sync);
        tvImageBackupTitle = findViewById(R.id.tv_image_backup_title);
        mTvSpeedInfo = findViewById(R.id.tv_backup_image_speed_info);
        mTvSpeed = findViewById(R.id.tv_backup_image_speed);
        //手动备份布局
        rlBackup = findViewById(R.id.rl_manual_sync);
        //备份中
        tvBackuping = findViewById(R.id.tv_backuping);
        //手机
        ivImageBackupTarget = findViewById(R.id.iv_image_backup_target);

        rlSelectDirectory = findViewById(R.id.rl_select_Directory);
        mTvSelectedCount = findViewById(R.id.tv_count);

        mAutoFlowLayout = findViewById(R.id.auto_backup_flow_layout);
        mCkFlow = findViewById(R.id.ck_auto_backup_flow);

        //后台自动备份
        mAutoBackgroundLayout = findViewById(R.id.auto_backup_background_layout);
        mCkAutoBackground = findViewById(R.id.ck_auto_backup_background);
        connectSetting = (RelativeLayout) findViewById(R.id.connect_setting);
        //网络提醒设置
        tvNetSettingEntryTip = connectSetting.findViewById(R.id.tv_net_setting_entry_tips);
        mAutoSyncSetingView = findViewById(R.id.ll_auto_sync2);
        mAutoSyncCtv = findViewById(R.id.check_auto_sync2);
        ///广告轮播图
        horizFlipView = (HorizFlipView) findViewById(R.id.banner);
        indicatorView = (CircleIndicatorView) findViewById(R.id.indicator);
        indicatorView.setVisibility(View.GONE);
        initViewData();
        initData();
        // The advert request runs last; a failure or a non-zero result code both hide the banner
        // through initAd(null).
        MainDataManager.getInstance().getAlbumAdvert(new MainDataManager.AdvertCallback() {
            @Override
            public void onFailed() {
                initAd(null);
            }

            @Override
            public void onSuccess(McsGetAdvertRsp mcsGetAdvertRsp) {
                if (mcsGetAdvertRsp != null && mcsGetAdvertRsp.resultCode == 0) {
                    List<AdvertInfo> list = mcsGetAdvertRsp.advertInfos;
                    initAd(list);
                } else {
                    initAd(null);
                }
            }
        });
    }

    private void initViewData() {
        // initLogics runs first, so the logic fields are ready before initData may call
        // handleAutoBackupOpen, which uses taskLogic.
        initLogics();
        AutoSyncSetting.getInstance().reloadSetting(this);
        // The main switch follows only the picture catalog's enabled flag; the video catalog's
        // flag is not read here.
        boolean isAutoSyncBakup = AutoSyncSetting.getInstance().isSyncEnabledByID("00019700101000000043");
        btnSyncbak.setChecked(isAutoSyncBakup);
        if (btnSyncbak.isChecked()) {
            rlSelectDirectory.setVisibility(View.VISIBLE);
            mAutoFlowLayout.setVisibility(View.VISIBLE);
            mAutoSyncSetingView.setVisibility(View.GONE);
            mAutoBackgroundLayout.setVisibility(View.GONE);
        } else {
            rlSelectDirectory.setVisibility(View.GONE);
            mAutoSyncSetingView.setVisibility(View.GONE);
            mAutoFlowLayout.setVisibility(View.GONE);
            mAutoBackgroundLayout.setVisibility(View.GONE);
            tvImageBackupTitle.setText("");
        }
        // The stored value is the Wi-Fi-only flag, so the mobile-data checkbox shows its inverse:
        // a stored true (Wi-Fi only) leaves mCkFlow unchecked. updateFlowAutoBackupSwitch keeps
        // this inverse relation whenever the box is toggled.
        boolean autoSync = ConfigUtil.getAutoBackupWifiSet(this);
        mCkFlow.setChecked(!autoSync);
        boolean isAutoSyncByPhone = ConfigUtil.getAutoSyncByPhone(this);
        mAutoSyncCtv.setChecked(isAutoSyncByPhone);
        setCkAutoBackgroundState();
        updateFreeFlowTips(isAutoSyncBakup, autoSync);
        if (btnSyncbak.isChecked()) {
            connectSetting.setVisibility(View.GONE);
        } else {
            connectSetting.setVisibility(View.GONE);
            connectSetting.setVisibility(View.GONE);
        }
    }

    /**
     * 获取数据库备份数量
     */
    private void getBackupCount() {
        // Asks the auto sync logic to count files for the picture catalog's folder list. This
        // method paints nothing itself, and a null list is passed on unchanged.
        List<String> pathList = AutoSyncSetting.getInstance().getPICLocalPathList("00019700101000000043");
        mAutoSyncLogic.getBackupCount(pathList);
    }

    /**
     * 保存备份的数量
     */
    private void preferenceswithout() {
        // Stores the not-backed-up count under a per-account key, made of the encrypted phone
        // number followed by a fixed suffix, so accounts on one device keep separate values.
        LocalConfigUtil.putInt(this, CloudSdkAesCryptUtil.encrypt("YOUR_AES_KEY", phoneNumber) + "menu_image_small_red_num", backupCount);
    }

    /**
     * 如果当前选择的是图片的文件夹查询转换为对应的File类型 放入全局FileBases中
     */
    private void getFileBaseFormSelectList() {
        // This local list hides the fileBase field; the result reaches the rest of the screen only
        // through FileBases, where onActivityResult reads it back. Only the path and name are
        // copied, and the path also serves as the thumbnail URL. A null or empty cache publishes
        // an empty list.
        List<FileBase> fileBase = new ArrayList<>();
        List<PictureInfoBean> list = DataCacheCenter.getPictureInfoBeanList();
        if ((list != null) && (!list.isEmpty())) {
            for (PictureInfoBean pictureInfoBean : list) {
                FileBase base = new FileBase();
                base.setBigThumbnailUrl(pictureInfoBean.path);
                base.setName(pictureInfoBean.name);
                base.setPath(pictureInfoBean.path);
                fileBase.add(base);
            }
        }
        FileBases.getInstance().setBackupFileBaseList(fileBase);
    }

    /**
     * Turns a local video into an upload record. The ID is the MD5 of the path, so the same file
     * path always gives the same ID.
     */
    private FileBase getFileBase(VideoInfoBean videoInfoBean) {
        FileBase base = new FileBase();
        base.setPath(videoInfoBean.path);
        base.setName(videoInfoBean.name);
        base.setFileType("local_video");
        base.setId(MD5.getMD5String(base.getPath()));
        base.setSize(videoInfoBean.size);
        base.setLastModifyTime(videoInfoBean.date);
        return base;
    }

    /**
     * Picture version of the record builder, using the same path-based ID together with the
     * picture's size and date.
     */
    private FileBase getFileBase(PictureInfoBean pictureInfoBean) {
        FileBase base = new FileBase();
        base.setPath(pictureInfoBean.path);
        base.setName(pictureInfoBean.name);
        base.setFileType("local_picture");
        base.setId(MD5.getMD5String(base.getPath()));
        base.setSize(pictureInfoBean.size);
        base.setLastModifyTime(pictureInfoBean.date);
        return base;
    }

    /**
     * Folder record for a picture album: it has the same path-based ID but no size or modification
     * time.
     */
    private FileBase getFileBase(PictureFolderBean pictureFolderBean) {
        FileBase base = new FileBase();
        base.setPath(pictureFolderBean.path);
        base.setName(pictureFolderBean.name);
        base.setFileType("local_picture");
        base.setId(MD5.getMD5String(base.getPath()));
        return base;
    }

    /**
     * Maps each picture in order; the list must not be null, because it is iterated directly.
     */
    private List<FileBase> getFileBaseList(List<PictureInfoBean> list) {
        List<FileBase> fileBases = new ArrayList<>();
        for (PictureInfoBean pictureInfoBean : list) {
            fileBases.add(getFileBase(pictureInfoBean));
        }
        return fileBases;
    }

    /**
     * Video counterpart of getFileBaseList, with the same non-null requirement.
     */
    private List<FileBase> getVideoFileBaseList(List<VideoInfoBean> list) {
        List<FileBase> fileBases = new ArrayList<>();
        for (VideoInfoBean videoInfoBean : list) {
            fileBases.add(getFileBase(videoInfoBean));
        }
        return fileBases;
    }

    /**
     * Only the first flag is read: true makes the network-setting tip invisible, and false leaves
     * it as it is. isClose has no effect.
     */
    private void updateFreeFlowTips(boolean isAutoSync, boolean isClose) {
        if (isAutoSync) {
            tvNetSettingEntryTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClickNoDouble(View v) {
        super.onClickNoDouble(v);
        // Each branch is keyed on the view id registered in initListener.
        if (v.getId() == R.id.rl_manual_sync) {
            //手动备份
            UploadFileParam param = new UploadFileParam();
            // The upload picker is opened with this parameter object; its result comes back to
            // onActivityResult under MANUAL_BACK_UP_CODE.
            param.cloudType = 3;
            Map<String, Object> params = new HashMap<>(1);
            params.put("INTENT_PARAM_CLASS", param);
            ActivityUtil.startActivityForResult(ImageBackupActivity.this, "/mcsTrans/cloudSdk/CloudSdkUploadLocPictureActivity", params, MANUAL_BACK_UP_CODE);
        } else if (v.getId() == R.id.check_auto_sync) {
            CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.ablumbackup.mainpage.click.wifi");
            // While a manual backup shows its busy label, the auto switch cannot change, much like
            // the guard in handleAutoBackupOpen.
            if (tvBackuping.getVisibility() == View.VISIBLE) {
                showToast(getString(R.string.image_buckuping_wait));
            } else {
                // Turning auto backup off asks for confirmation first. Confirming also stores
                // Wi-Fi-only as true, so mobile-data backup starts off the next time auto backup
                // is enabled.
                if (btnSyncbak.isChecked()) {
                    new CloudSdkConfirmDialog(this).setTitle(getString(R.string.comm_sdk_tips))
                            .setMessage("关闭自动备份相册后，将无法自动备份照片和视频至云端").setPositive("确认关闭").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            ConfigUtil.setAutoBackupWifiSet(ImageBackupActivity.this, true);
                            mCkFlow.setChecked(!ConfigUtil.getAutoBackupWifiSet(ImageBackupActivity.this));
                            mAutoFlowLayout.setVisibility(View.GONE);
                            rlSelectDirectory.setVisibility(View.GONE);
                            handleAutoBackupClosedClick();
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    }).show();
                } else {
                    // Turning auto backup on needs no confirmation; the flow checkbox is re-read
                    // from the stored flag before the setting rows are shown.
                    mCkFlow.setChecked(!ConfigUtil.getAutoBackupWifiSet(this));
                    mAutoFlowLayout.setVisibility(View.VISIBLE);
                    rlSelectDirectory.setVisibility(View.VISIBLE);
                    mAutoSyncSetingView.setVisibility(View.GONE);
                    handleAutoBackupOpen();
                }
            }
        } else if (v.getId() == R.id.rl_image_backup_path) {
            CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.ablumbackup.mainpage.click.picpath");
            handleImageBackupPath();
        } else if (v.getId() == R.id.rl_video_backup_path) {
            CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.ablumbackup.mainpage.click.videopath");
            handleVideoBackupPath();
        } else if (v.getId() == R.id.rl_select_Directory) {
            doChoosePictureAlbum();
        } else if (v.getId() == R.id.ck_auto_backup_flow) {
            CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.ablumbackup.mainpage.click.flow");
            handleAutoFlowClicked();
        } else if (v.getId() == R.id.check_auto_sync2) {
            // The new value is the inverse of the stored one and is saved before
            // handleAutoBackupByPhone runs.
            mAutoSyncCtv.setChecked(!ConfigUtil.getAutoSyncByPhone(this));
            ConfigUtil.setAutoSyncByPhone(this, mAutoSyncCtv.isChecked());
            handleAutoBackupByPhone();
        } else if (v.getId() == R.id.progressView) {
            CloudSdkRecordUtil.onRecordEvent(this, "SDK.Android.backup.album.mainpage.click.cir");
            // What a tap on the ring does depends on the shared status and the switches. With
            // status 570425358 and auto on, it offers to close auto backup if uploads can run now
            // (mobile data allowed or Wi-Fi up), and otherwise offers mobile data. In any other
            // status it offers mobile data when auto is on but Wi-Fi-only, or offers Wi-Fi auto
            // backup when auto is off.
            int state = GlobalConfig.getInstance().getPhotoBackupStatus();
            if (state == 570425358) {
                if (btnSyncbak.isChecked()) {
                    if (mCkFlow.isChecked() || NetworkUtil.isWifiConnected(this)) {
                        new CloudSdkConfirmDialog(this).setTitle("关闭自动备份").setMessage("关闭自动备份相册后，将无法自动备份照片和视频至云端").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                CloudSdkRecordUtil.onRecordEvent(ImageBackupActivity.this, "SDK.Android.backup.mainpage.click.autoY");
                                // Same close path as the switch: Wi-Fi-only is stored and the flow
                                // box is cleared before handleAutoBackupClosedClick runs.
                                ConfigUtil.setAutoBackupWifiSet(ImageBackupActivity.this, true);
                                mCkFlow.setChecked(false);
                                mAutoFlowLayout.setVisibility(View.GONE);
                                rlSelectDirectory.setVisibility(View.GONE);
                                handleAutoBackupClosedClick();
                                showToast("已关闭自动备份");
                                //关闭自动备份
                            }

                            @Override
                            public void onNegtiveClick() {
                                CloudSdkRecordUtil.onRecordEvent(ImageBackupActivity.this, "SDK.Android.backup.mainpage.click.autoN");
                            }
                        }).show();
                    } else {
                        handleAutoFlowClicked();
                    }
                }
            } else {
                if (btnSyncbak.isChecked()) {
                    if (!mCkFlow.isChecked()) {
                        handleAutoFlowClicked();
                    }
                } else {
                    new CloudSdkConfirmDialog(this).setTitle("Wi-Fi状态自动备份").setMessage("点击确认即可开启Wi-Fi状态自动备份").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            CloudSdkRecordUtil.onRecordEvent(ImageBackupActivity.this, "SDK.Android.backup.mainpage.click.wifiN");
                            // Confirming repeats the switch's turn-on branch, showing the folder
                            // and flow rows before handleAutoBackupOpen.
                            mAutoFlowLayout.setVisibility(View.VISIBLE);
                            rlSelectDirectory.setVisibility(View.VISIBLE);
                            mAutoSyncSetingView.setVisibility(View.GONE);
                            handleAutoBackupOpen();
                            showToast("已开启Wi-Fi自动备份");
                            //开启wiFi备份
                        }

                        @Override
                        public void onNegtiveClick() {
                            CloudSdkRecordUtil.onRecordEvent(ImageBackupActivity.this, "SDK.Android.backup.mainpage.click.wifiY");
                        }
                    }).show();
                }
            }
        }
    }

    /**
     * 查看图片路径
     */
    private void handleImageBackupPath() {
        // Opens the cloud file list on the picture catalog ID, with INTENT_BACK_FINISH set to true
        // in the parameters.
        McsCatalogInfo catalogInfo = new McsCatalogInfo();
        catalogInfo.catalogName = "手机图片";
        catalogInfo.catalogID = "00019700101000000043";
        Map<String, Object> params = new HashMap<>();
        params.put("INTENT_PARAM_CLASS", catalogInfo);
        params.put("INTENT_BACK_FINISH", true);
        ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkFileListActivity", params);
        CloudCacheMemoryUtil.put("FUNCTION_ID", 1);
    }

    /**
     * 查看视频路径
     */
    private void handleVideoBackupPath() {
        // Same as handleImageBackupPath but for the video catalog ID; the two differ only in
        // catalog name and ID.
        McsCatalogInfo catalogInfo = new McsCatalogInfo();
        catalogInfo.catalogName = "手机视频";
        catalogInfo.catalogID = "00019700101000000044";
        Map<String, Object> params = new HashMap<>();
        params.put("INTENT_PARAM_CLASS", catalogInfo);
        params.put("INTENT_BACK_FINISH", true);
        ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkFileListActivity", params);
        CloudCacheMemoryUtil.put("FUNCTION_ID", 1);
    }

    /**
     * 流量备份开关点击：开启前弹窗确认，关闭时直接切换
     */
    private void handleAutoFlowClicked() {
        // An unchecked mCkFlow means mobile data is not allowed yet, so only that direction needs
        // the user's consent. Both directions end in doWithFlowAutoBackup, which flips the box and
        // the stored flag.
        if (!mCkFlow.isChecked()) {
            new CloudSdkConfirmDialog(this).setTitle("温馨提示").setMessage("当处于移动网络时，自动备份将消耗手机流量，建议流量足够时开启").setPositive("允许流量备份").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                @Override
                public void onNegtiveClick() {
                    CloudSdkRecordUtil.onRecordEvent(ImageBackupActivity.this, "SDK.Android.backup.mainpage.click.flowN");
                }

                @Override
                public void onPositiveClick() {
                    CloudSdkRecordUtil.onRecordEvent(ImageBackupActivity.this, "SDK.Android.backup.mainpage.click.flowY");
                    doWithFlowAutoBackup();
                    showToast("已开启手机流量自动备份");
                }
            }).show();
        } else {
            doWithFlowAutoBackup();
        }
    }

    /**
     * Flips the mobile-data setting. If an auto backup task is running on a mobile network, it
     * also deletes the task and rebuilds it with cancelTask and then newTask, so the new setting
     * takes effect. On Wi-Fi, or with no running auto task, only the setting changes.
     */
    private void doWithFlowAutoBackup() {
        updateFlowAutoBackupSwitch();
        TaskItem item = taskLogic.getRuningItem(TaskEnum.TaskActionType.PICS);
        //当前处于移动网络且正在自动备份时 重建自动备份任务
        Logger.i(TAG, "当前是移动网络：" + NetworkUtil.isMobileNetType(this));
        if (item != null && item.getAction() == TaskEnum.TaskAction.BACKUP_AUTO && NetworkUtil.isMobileNetType(this)) {
            taskLogic.deleteTask(item.getTaskId());
            cancelTask();
            newTask();
        }
    }

    /**
     * Request code that links requestExternalStoragePermission to onPermissionsGranted and
     * onPermissionsDenied; both ignore results with any other code.
     */
    private final int REQUEST_ALL_PERMISSIONS = 1009;

    private void checkExternalStoragePermission() {
        // If read or write storage permission is missing, the request dialog opens. Once both are
        // held, a one-time tip window appears, unless permission was earlier granted through this
        // screen or the tip was already shown; both facts are kept in shared preferences.
        if (!PermissionHelper.checkPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestExternalStoragePermission();
        } else {
            boolean isGranted = SharePreferencesUtil.getBoolean("image_backup_activity_is_granted_external_storage_permission", false);
            boolean isShowed = SharePreferencesUtil.getBoolean("image_backup_is_showed_top_floating_window", false);
            if (isGranted || isShowed) {
                return;
            }
            CloudSdkDialogUtil.createPermissionTipFloatingWindow(this, getString(R.string.top_external_storage_permission_tip, "相册备份", "存储"), "image_backup_is_showed_top_floating_window");
        }
    }

    protected void requestExternalStoragePermission() {
        // The positive button asks the system for both storage permissions under
        // REQUEST_ALL_PERMISSIONS. Cancel closes the screen, but only if the activity is not
        // already destroyed.
        new CloudSdkConfirmDialog(this)
            .setTitle("权限申请提示")
            .setMessage(getResources().getString(R.string.image_backup_permission_dialog_content_tip))
            .setPositive("去设置")
            .setNegtive("取消")
            .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    PermissionHelper.requestPermissions(ImageBackupActivity.this, "", REQUEST_ALL_PERMISSIONS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
     * 检查权限
     */
    private void checkPermission() {
        // On Android 11 and later, all-files access decides: without it, the runtime permissions
        // are checked as below; with it, only the one-time tip can appear. Android 6 to 10 checks
        // runtime permissions, and older versions check nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean isManager = Environment.isExternalStorageManager();
            if (!isManager) {
                checkExternalStoragePermission();
            } else {
                boolean isGranted = SharePreferencesUtil.getBoolean("image_backup_activity_is_granted_external_storage_permission", false);
                boolean isShowed = SharePreferencesUtil.getBoolean("image_backup_is_showed_top_floating_window", false);
                if (isGranted || isShowed) {
                    return;
                }
                CloudSdkDialogUtil.createPermissionTipFloatingWindow(this, getString(R.string.top_external_storage_permission_tip, "相册备份", "存储"), "image_backup_is_showed_top_floating_window");
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkExternalStoragePermission();
        }
    }

    /**
     * Full close after the user confirms: the flag and sync rows are cleared, the catalog watch is
     * closed and any PICS task is deleted, and the view switches to its stopped state.
     */
    private void handleAutoBackupClosedClick() {
        LocalConfigUtil.putBoolean(this, "image_config_auto", false);
        SyncDirTable.updateSyncDir(this, "00019700101000000043", false);
        SyncDirTable.updateSyncDir(this, "00019700101000000044", false);
        showToast(ResourcesUtil.getString(R.string.image_sync_closed));
        processCatalog(false);
        TaskItem item = taskLogic.hasTask(TaskEnum.TaskActionType.PICS);
        if (item != null) {
            taskLogic.deleteTask(item.getTaskId());
        }
        Logger.d(TAG, "close auto backup " + " isAutoBackTaskDeleteing :" + PhotoProgressManager.getInstance().isAutoBackTaskDeleteing());
        // Skipped while PhotoProgressManager reports that an auto task delete is in progress;
        // handleAnimate1, doCloseBackup and resetViewByChooseAlbumBack use the same guard.
        if (!PhotoProgressManager.getInstance().isAutoBackTaskDeleteing()) {
            taskLogic.handlePICAutoSetting(TaskEnum.TaskActionType.PICS, TaskEnum.TaskAction.BACKUP_AUTO);
        }
        updateFreeFlowTips(false, ConfigUtil.getAutoBackupWifiSet(this));
        showClosedAutoTaskView();
        tvImageBackupTitle.setText("");
        int count = PhotoProgressManager.getInstance().getCount();
        int totalCount = PhotoProgressManager.getInstance().getTotalCount();
        setProgress("备份停止");
        // Done and remaining come from PhotoProgressManager, so a total of 80 with 30 left reads
        // 已备份50张，剩余30张未备份. getBackupCount then refreshes the labels.
        setTips("已备份" + (totalCount - count) + "张，剩余" + count + "张未备份");
        getBackupCount();
    }

    /**
     * Flips the checkbox and stores the inverse as the Wi-Fi-only flag, so that checked keeps
     * meaning mobile data is allowed.
     */
    private void updateFlowAutoBackupSwitch() {
        mCkFlow.setChecked(!mCkFlow.isChecked());
        ConfigUtil.setAutoBackupWifiSet(this, !mCkFlow.isChecked());
    }

    private void checkAutoBackupNetType() {
        // The title follows the stored Wi-Fi-only flag, not the network currently connected.
        boolean isWiFi = ConfigUtil.getAutoBackupWifiSet(this);
        if (isWiFi) {
            tvImageBackupTitle.setText(R.string.image_sync_wifi_title);
        } else {
            tvImageBackupTitle.setText(R.string.image_sync_gprs_title);
        }
    }

    /**
     * 手机自动备份  逻辑为 当前是否为备份状态
     * 是 -> 统计数量
     * 否 重新开启自动备份
     */
    private void handleAutoBackupByPhone() {
        // With status 570425357, only the counts are refreshed. Otherwise progress is reset,
        // status is set to 570425345 and local file rows under the first picture folder are
        // removed. Then a running PICS task is deleted and rebuilt through cancelTask and newTask;
        // with no task running, the counts are refreshed and auto backup is opened.
        int state = GlobalConfig.getInstance().getPhotoBackupStatus();
        if (state == 570425357) {
            getBackupCount();
            return;
        }
        PhotoProgressManager.getInstance().setPhotoBackupProgress(0);
        PhotoProgressManager.getInstance().setCount(0);
        GlobalConfig.getInstance().setPhotoBackupStatus(570425345);
        List<String> list = AutoSyncSetting.getInstance().getPICLocalPathList("00019700101000000043");
        String path = "";
        // With no folders, the path stays empty and the logged count is 1; with two folders, the
        // count logged is 2, and only the first path's rows are cleared.
        int count = list == null || list.size() == 0 ? 1 : list.size();
        if (list != null && !list.isEmpty()) {
            path = list.get(0);
        }
        Logger.d(TAG, "count=" + count + "paht=" + path);
        LocalFileTable.deleteDirsByRootCatalogID(this, path);
        if (taskLogic != null) {
            TaskItem item = taskLogic.getRuningItem(TaskEnum.TaskActionType.PICS);
            if (item != null) {
                taskLogic.deleteTask(item.getTaskId());
                cancelTask();
                newTask();
            } else {
                getBackupCount();
                handleAutoBackupOpen();
            }
        }
    }

    /**
     * 更改选择相册
     */
    private void doChoosePictureAlbum() {
        //获取到制定的文件夹路径
        List<String> list = AutoSyncSetting.getInstance().getPICLocalPathList("00019700101000000043");
        // The picture and video folder lists are merged without duplicates, so the chooser sees
        // every folder selected under either catalog; [A, B] and [B, C] pass [A, B, C].
        if (list == null) {
            list = new ArrayList<>();
        }
        List<String> videoList = AutoSyncSetting.getInstance().getPICLocalPathList("00019700101000000044");
        for (String string : videoList == null ? new ArrayList<String>() : videoList) {
            if (!list.contains(string)) {
                list.add(string);
            }
        }
        //跳转至选择相册页面
        Map<String, Object> params = new HashMap<>();
        params.put("FORM_IMAGE_BACKUP", true);
        params.put("PIC_LOCAL_PATH_LIST", list);
        // The chooser's result returns to onActivityResult under AUTO_BACKUP_BACKGROUND, where
        // chooseAlbumBack applies it.
        ActivityUtil.startActivityForResult(this, "/backup/cloudSdk/ChooseAlbumActivity", params, AUTO_BACKUP_BACKGROUND);
    }

    @Override
    protected void handleMessage(Message msg) {
        // arg1, arg2, obj and the data bundle mean different things in each case, as the cases
        // below read them.
        int what = msg.what;
        switch (what) {
            //手动备份的进度消息
            case 570425351: {
                Logger.i(TAG, "手动备份的进度消息 success:" + msg.arg1 + " fail:" + msg.arg2);
                // Manual progress: the busy label replaces the phone icon at once, but the ring
                // updates only when a network is connected. Bundle taskType 0 and 1 select the
                // picture and video text; any other value keeps the folder text.
                tvBackuping.setVisibility(View.VISIBLE);
                ivImageBackupTarget.setVisibility(View.GONE);
                if (NetworkUtil.isActiveNetworkConnected(this)) {
                    String state = getString(R.string.image_directory_bukuping);
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        int taskType = bundle.getInt("taskType");
                        if (taskType == 0) {
                            state = getString(R.string.image_pic_bukuping);
                        } else if (taskType == 1) {
                            state = getString(R.string.image_video_bukuping);
                        }
                    }
                    showProgress(msg, state, false);
                }
                break;
            }
            case 570425358: {
                Logger.d(TAG, "autobackup:自动备份的进度消息");
                // Any auto progress message clears the per-account wait-for-Wi-Fi count that
                // checkBackupOnResume reads.
                LocalConfigUtil.putInt(this, CloudSdkAesCryptUtil.encrypt("YOUR_AES_KEY", phoneNumber) + "poto_wait_wifi_add_count", 0);
                boolean isWifi = ConfigUtil.getAutoBackupWifiSet(this);
                String state = getString(R.string.image_directory_bukuping);
                // Uploads count as possible when Wi-Fi-only is set and Wi-Fi is up, or when mobile
                // data is allowed and any network is up. The pause view appears when Wi-Fi-only is
                // set without Wi-Fi, or when there is neither Wi-Fi nor an active network.
                if ((isWifi && NetworkUtil.isWifiConnected(this))
                        || (!isWifi && NetworkUtil.isActiveNetworkConnected(this))) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        int taskType = bundle.getInt("taskType");
                        if (taskType == 0) {
                            state = getString(R.string.image_pic_bukuping);
                        } else if (taskType == 1) {
                            state = getString(R.string.image_video_bukuping);
                        }
                    }
                    showProgress(msg, state, true);
                } else if ((isWifi && !NetworkUtil.isWifiConnected(this))
                        || (!isWifi && !NetworkUtil.isWifiConnected(this)
                        && !NetworkUtil.isActiveNetworkConnected(this))) {
                    handleAnimate4();
                }
                break;
            }
            case 570425372: {
                // Upload failure: the speed is hidden, and showUploadFailMsg turns arg1 into a
                // toast.
                showSpeedTv(false);
                showUploadFailMsg(msg);
                break;
            }
            case 671088642: {
                handleTaskDeleteSuccess();
                break;
            }
            case 570425357: {
                Logger.d(TAG, "autobackup:自动备份的完成消息");
                // Auto completion: arg1 counts successes and arg2 failures, so the result toast
                // appears only when some files failed.
                if (msg.arg2 > 0) {
                    showSucessMessage(msg.arg1, msg.arg2, msg.obj, TaskEnum.TaskAction.BACKUP_AUTO);
                }

                int count = PhotoProgressManager.getInstance().getCount();
                setUnBackupCount(count + "");
                int sucessCount = msg.arg1;
                Logger.i(TAG, "自动备份的完成 剩余: " + count + " sucessCount:" + sucessCount);
                // The backed-up label is arg1 plus the stored base. The finish animation ends in
                // onFinish, which refreshes the counts, and the finish time is written to both
                // preference stores under the per-account key.
                mTvBackupedCount.setText((sucessCount + mBackupedCount) + "");
                setTips(PhotoProgressManager.getInstance().getTotalCount(), sucessCount);

                showSpeedTv(false);
                setFinishWithAnimate();
                //最近同步时间
                long currentTime = System.currentTimeMillis();
                LocalConfigUtil.putLong(getContext(), CloudSdkAesCryptUtil.encrypt("YOUR_AES_KEY", phoneNumber) + "last_photo_backup_time", currentTime);
                SharePreferencesUtil.putLong(CloudSdkAesCryptUtil.encrypt("YOUR_AES_KEY", phoneNumber) + "last_photo_backup_time", currentTime);
                break;
            }
            case 570425349: {
                Logger.i(TAG, "手动备份的上传完成消息 success:" + msg.arg1 + " fail:" + msg.arg2);
                // Unlike auto completion, manual completion always shows the result message; it
                // also restores the phone icon.
                tvBackuping.setVisibility(View.GONE);
                ivImageBackupTarget.setVisibility(View.VISIBLE);
                int count = PhotoProgressManager.getInstance().getCount();
                setUnBackupCount(count + "");
                int sucessCount = msg.arg1;
                Logger.i(TAG, "手动备份的完成 剩余: " + count + " sucessCount:" + sucessCount);
                setTips(PhotoProgressManager.getInstance().getTotalCount(), sucessCount);

                showSpeedTv(false);
                setFinishWithAnimate();
                showSucessMessage(msg.arg1, msg.arg2, msg.obj, TaskEnum.TaskAction.BACKUP);
                break;
            }
            case 570425367: {
                // Count message: arg1 is the number not yet backed up, and arg2 the number already
                // backed up. The ring is repainted only when no upload or pause status is active
                // and no animation is running, so live progress is not overwritten. The labels and
                // the saved count update in every case.
                backupCount = msg.arg1;
                Logger.e(TAG, "ImageBackupActivityBackUpPhotosMessage.PHOTOS_VIDEO_BACKUP_SELECTED  backupCount  =   " + backupCount + " hasBackupCount:" + msg.arg2);
                int state = GlobalConfig.getInstance().getPhotoBackupStatus();
                if (state != 570425358
                        && state != 570425359
                        && state != 570425351
                        && !isAnimating()) {
                    // With nothing left and auto on, the screen shows the last finish time if one
                    // was saved. It tries the encrypted per-account key first and then the older
                    // plain phone-number key; if neither holds a time, it shows 还未备份过.
                    if (backupCount <= 0 && btnSyncbak.isChecked()) {
                        long lastBackupTime = LocalConfigUtil.getLong(this,
                                CloudSdkAesCryptUtil.encrypt("YOUR_AES_KEY", phoneNumber) + "last_photo_backup_time");
                        if (lastBackupTime == 0) {
                            lastBackupTime = LocalConfigUtil.getLong(this,
                                    phoneNumber + "last_photo_backup_time");
                        }
                        if (lastBackupTime != 0) {
                            SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                            long currentTime = LocalConfigUtil.getLong(this,
                                    CloudSdkAesCryptUtil.encrypt("YOUR_AES_KEY", phoneNumber) + "last_photo_backup_time", 0);
                            //兼容之前的存储key
                            if (currentTime == 0) {
                                currentTime = LocalConfigUtil.getLong(this, phoneNumber + "last_photo_backup_time", 0);
                            }
                            if (currentTime != 0) {
                                String time = "";
                                try {
                                    time = sf.format(currentTime);
                                } catch (Exception ex) {
                                }

                                setTips("备份完成时间：" + time);
                                setFinish();
                            } else {
                                setProgress("已备份");
                            }
                        } else {
                            setOnlyState();
                        }
                    } else {
                        // Pending work shows its count, capped from 10000 up: 250 is formatted
                        // into the numbers string, and 12000 shows 9999+.
                        setProgress(backupCount < 10000 ? String.format(getString(R.string.text_image_backup_numbers), backupCount) : "9999+", getString(R.string.image_not_backup));
                        setTips(getString(R.string.backup_space_tight_tip));
                        showSpeedTv(false);
                    }
                }
                setUnBackupCount(backupCount + "");
                setBackupedCount(msg.arg2);
                preferenceswithout();
                break;
            }
            case 570425369: {
                // The wait reminder queued by handleAnimate1 shows a toast only if this activity
                // is the top activity of the running task and ActivityUtil.isReception also
                // returns true.
                boolean isApp = ((ActivityManager) this
                        .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(2).get(0).topActivity
                        .getClassName()
                        .equals("com.chinamobile.mcloud.sdk.backup.imagebackup.image.activity.ImageBackupActivity");
                boolean isReception = ActivityUtil.isReception(this);
                if (isApp && isReception) {
                    showToast(ResourcesUtil.getString(R.string.pic_please_prom));
                }
                break;
            }
            case ALBUM_AUTOMATIC_CLOSE: {
                doCloseBackup();
                break;
            }
            case 570425359: {
                Logger.i(TAG, "image backup 任务挂起");
                // Paused: the wait-for-Wi-Fi text is used only when Wi-Fi-only is on and the PICS
                // task is an auto task; in every other case the generic waiting-for-network text
                // is used.
                boolean isWifi = ConfigUtil.getAutoBackupWifiSet(this);
                TaskItem item = taskLogic.hasTask(TaskEnum.TaskActionType.PICS);
                boolean isAutoTask = item != null && item.getAction() == TaskEnum.TaskAction.BACKUP_AUTO;
                String state = isWifi && isAutoTask ? getString(R.string.image_bakup_wait_wifi) : getString(R.string.image_waiting_net);
                setProgress(getString(R.string.task_download_pause));
                setTips(state);
                showSpeedTv(false);
                break;
            }
            //恢复完成
            case 570425346: {
                // Restore completion reuses the result message with restore wording, again only
                // when arg2 is positive.
                if (msg.arg2 > 0) {
                    showSucessMessage(msg.arg1, msg.arg2, msg.obj, TaskEnum.TaskAction.RESTORE);
                }
                break;
            }
            case 671088650: {
                // Clears the wait count. If no PICS task remains, the progress counters are zeroed
                // and the status is set to 570425357.
                LocalConfigUtil.putInt(this, CloudSdkAesCryptUtil.encrypt("YOUR_AES_KEY", phoneNumber) + "poto_wait_wifi_add_count", 0);
                if (taskLogic.hasTask(TaskEnum.TaskActionType.PICS) == null) {
                    PhotoProgressManager.getInstance().setPhotoBackupProgress(0);
                    PhotoProgressManager.getInstance().setCount(0);
                    GlobalConfig.getInstance().setPhotoBackupStatus(570425357);
                }
                Logger.d(TAG, "old backup task is clean");
                break;
            }
            default:
                break;
        }
    }

    /**
     * After a task is deleted: the counters are zeroed, the status is set to 570425345, the busy
     * label gives way to the phone icon, and the counts are queried again.
     */
    private void handleTaskDeleteSuccess() {
        PhotoProgressManager.getInstance().setPhotoBackupProgress(0);
        PhotoProgressManager.getInstance().setCount(0);
        GlobalConfig.getInstance().setPhotoBackupStatus(570425345);
        tvBackuping.setVisibility(View.GONE);
        ivImageBackupTarget.setVisibility(View.VISIBLE);
        getBackupCount();
    }

    /**
     * Builds the toast text: info[0] is the outcome and info[1] the counts, so 3 and 1 give 相册备份完成
     * ！成功3个，失败1个, and zero of both leaves info[1] empty. info[2] and info[3] are filled, but
     * showMsg2Notification reads only the first two.
     */
    private void showSucessMessage(int successCount, int failCount, Object obj, TaskEnum.TaskAction action) {
        String[] info = new String[4];
        String title = getString(R.string.notify_photo_backup_title);
        int backupOkRes = R.string.notify_backup_ok;
        String content = getString(backupOkRes);
        String result = "相册备份完成";
        if (action == TaskEnum.TaskAction.RESTORE) {
            content = getString(R.string.notify_restore_ok);
            title = getString(R.string.notify_photo_restore_title);
            result = "相册恢复完成";
        } else if (action == TaskEnum.TaskAction.BACKUP_AUTO) {
            content = getString(backupOkRes);
            title = "相册备份";
        } else if (action == TaskEnum.TaskAction.BACKUP) {
            content = getString(backupOkRes);
            title = "相册备份";
        }
        info[0] = result;
        info[1] = "";
        if (successCount > 0 && failCount > 0) {
            info[1] = " ！成功" + successCount + "个，失败" + failCount + "个";
        } else if (successCount > 0) {
            info[1] = " ！成功" + successCount + "个";
        } else if (failCount > 0) {
            info[1] = " ！失败" + failCount + "个";
        }
        info[2] = title;
        info[3] = content;
        // An obj of true shows the quota toast, the String 9424 shows the space-full toast, and
        // any other String or a null shows the result. An obj of false, or of any other type,
        // shows nothing.
        if (obj != null) {
            if (obj instanceof Boolean && (Boolean) obj) {
                showToast("上传额超过限制");
            } else if (obj instanceof String) {
                if ("9424".equals(String.valueOf(obj))) {
                    showToast("备份失败，您的个人空间已满");
                } else {
                    showMsg2Notification(info);
                }
            }
        } else {
            showMsg2Notification(info);
        }
    }

    private void showUploadFailMsg(Message message) {
        if (message != null) {
            // Turns arg1 into a toast: 9424 uses the default toast helper, 1909011527 shows
            // nothing, and the listed codes add a reason after the backup-failed text. Codes not
            // listed show nothing.
            int errorCode = message.arg1;
            if (errorCode == 9424) {
                ToastUtil.showDefaultToast(this, getString(R.string.low_cloud_space_tips));
            } else if (errorCode != Integer.parseInt("1909011527")) {
                if (errorCode == 99424) {
                    showToast(getString(R.string.activity_display_basic_upload_fail_cloud_space_title));
                } else if (errorCode == 12345) {
                    showToast(getString(R.string.contacts_backup_fail)
                            + getString(R.string.transfer_upload_task_fail_because_not_exits));
                } else if (errorCode == 200000409) {
                    showToast(getString(R.string.contacts_backup_fail)
                            + getString(R.string.transfer_upload_task_fail_no_authority));
                } else if (errorCode == 1112346) {
                    showToast(getString(R.string.contacts_backup_fail)
                            + getString(R.string.transfer_fail_invalid_filename));
                } else if ("9470".equals(String.valueOf(errorCode))) {
                    showToast(getString(R.string.contacts_backup_fail)
                            + getString(R.string.transfer_upload_task_fail_unvaild_filename));
                } else if (message.arg1 == 9470) {
                    showToast(getString(R.string.contacts_backup_fail) + getString(R.string.share_illegal_char_fail));
                }
            }
        }
    }

    private void setUnBackupCount(String count) {
        mTvUnBackupCount.setText(count);
    }

    private void setTips(String tips) {
        mTvTip.setText(tips);
    }

    private void setTips(int total, int count) {
        // The remaining count is clamped at zero, so a total of 50 with a count of 60 reports 0
        // left.
        int unBackupCount = total - count;
        if (unBackupCount < 0) {
            unBackupCount = 0;
        }
        Logger.i(TAG, "已备份：" + count + " 剩余：" + unBackupCount);
        Logger.i(TAG, "setTips backupedCount: " + count + " mBackupedCount" + mBackupedCount);
        // The backed-up label shows the count alone when it is at least the base, and the count
        // plus the base otherwise: base 100 and count 5 show 105, while base 3 and count 5 show 5.
        if (mBackupedCount <= count) {
            mTvBackupedCount.setText(count + "");
        } else {
            mTvBackupedCount.setText((count + mBackupedCount) + "");
        }
        String info = "已备份" + count + "张" + "，剩余" + unBackupCount + "张未备份";
        mTvTip.setText(info);

    }

    /**
     * Resets the screen to its auto-off layout without touching settings or tasks; its callers
     * change those first.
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
        Logger.e(TAG, "开始备份动画showOpenAutoTaskView");
        // Uses toggle rather than setChecked, so the switch ends up on only if it was off when
        // this method was called.
        btnSyncbak.toggle();
        mAutoFlowLayout.setVisibility(View.VISIBLE);
        mAutoSyncSetingView.setVisibility(View.GONE);
        mAutoBackgroundLayout.setVisibility(View.GONE);
        rlBackup.setVisibility(View.GONE);
    }

    private void handleAutoBackupOpen() {
        // Cancels any pending wait reminder. While a manual backup task is running it refuses to
        // start; otherwise it starts auto backup and hides the network tip.
        getHandler().removeMessages(570425369);
        TaskItem item = taskLogic.getRuningItem(TaskEnum.TaskActionType.PICS);
        if ((item != null) && (item.getAction() == TaskEnum.TaskAction.BACKUP)) {
            //假如手动备份进行时
            showToast(getString(R.string.image_buckuping_wait));
        } else {
            startAutoBackup(item);
            updateFreeFlowTips(true, false);
        }
    }

    private void startAutoBackup(TaskItem item) {
        LocalConfigUtil.putBoolean(this, "image_config_auto", true);
        SyncDirTable.updateSyncDir(this, "00019700101000000043", true);
        SyncDirTable.updateSyncDir(this, "00019700101000000044", true);
        //重新开启扫描照片视频
        String count = mTvUnBackupCount.getText().toString();
        Logger.e(TAG, "count   " + count);
        if ("".equals(count)) {
            mAutoSyncLogic.startPICObserver();
        } else {
            if ((item != null) && (item.getAction() == TaskEnum.TaskAction.RESTORE)) {
                openMediaAutoSync();
                Logger.d(TAG, "onClick,open new backup task");
            } else {
                handleAnimate1();
            }
        }
        showOpenAutoTaskView();
    }

    /**
     * 开启自动备份时刷新进度提示并开启同步
     */
    private void handleAnimate1() {
        // Status 570425357 only refreshes the counts. Any other status shows 备份中, with a tip
        // chosen by the same Wi-Fi-only rule that handleMessage uses.
        int state = GlobalConfig.getInstance().getPhotoBackupStatus();
        if (state == 570425357) {
            getBackupCount();
        } else {
            boolean isWifi = ConfigUtil.getAutoBackupWifiSet(this);
            String setting = isWifi ? getString(R.string.image_bakup_wait_wifi) : getString(R.string.image_waiting_net);
            String tips = isWifi && NetworkUtil.isWifiConnected(this) || (!isWifi && NetworkUtil.isActiveNetworkConnected(this)) ? getString(R.string.image_directory_bukuping) : setting;
            setProgress(getString(R.string.image_bakuping));
            setTips(tips);
        }
        Logger.d(TAG, "callBack start " + "isAutoBackTaskDeleteing: " + PhotoProgressManager.getInstance().isAutoBackTaskDeleteing());
        if (!PhotoProgressManager.getInstance().isAutoBackTaskDeleteing()) {
            openMediaAutoSync();
        }
        // Queues the reminder for 30 seconds later. handleAutoBackupOpen, showProgress (when work
        // remains), onPause and goBack all remove it.
        sendEmptyMessageDelayed(570425369, 30000);
    }

    /**
     * 开始手动备份
     */
    private void handleAnimate3() {
        // Starts the upload of the list that onActivityResult stored in the fileBase field.
        handleManualBackupAndUI(fileBase);
    }

    /**
     * 等待网络，暂停备份时的进度提示
     */
    private void handleAnimate4() {
        boolean isWifi = ConfigUtil.getAutoBackupWifiSet(this);
        // Pause display. The tip is still computed with the network rule, so a network that has
        // come back shows the backing-up text under a paused ring.
        String setting = isWifi ? getString(R.string.image_bakup_wait_wifi) : getString(R.string.image_waiting_net);
        String tips = isWifi && NetworkUtil.isWifiConnected(this) || (!isWifi && NetworkUtil.isActiveNetworkConnected(this)) ? getString(R.string.image_directory_bukuping) : setting;
        setProgress(getString(R.string.task_download_pause));
        setTips(tips);
        showSpeedTv(false);
    }

    private void setProgress(String tips) {
        // The label is the success count plus the base. With no successes yet, the view's
        // zero-and-state form is used; otherwise only the state text changes.
        int sucessCount = PhotoProgressManager.getInstance().getSucessCount();
        Logger.i(TAG, "setProgress  state sucessCount: " + sucessCount + " mBackupedCount:" + mBackupedCount + " state:" + tips);
        mTvBackupedCount.setText((sucessCount + mBackupedCount) + "");
        if (sucessCount == 0) {
            mProgressView.setZeroAndState(tips);
        } else {
            mProgressView.setState(tips);
        }
    }

    private void setOnlyState() {
        mProgressView.setOnlyState("还未备份过");
    }

    private void setFinish() {
        Logger.i(TAG, "setFinish state: " + "备份完成");
        mProgressView.setProgressFinish("备份完成");
    }

    private void setFinishWithAnimate() {
        Logger.i(TAG, "setFinishWithAnimate state: " + "备份完成");
        mProgressView.setFinishWithAnimate("备份完成");
    }

    protected void setProgress(int progress, String str) {
        // Used by the progress and resume paths; the progress value is passed straight to the
        // view, which decides its range.
        int sucessCount = PhotoProgressManager.getInstance().getSucessCount();
        Logger.i(TAG, "setProgress" + "  progress,  state sucessCount: " + sucessCount + " mBackupedCount:" + mBackupedCount);
        mTvBackupedCount.setText((sucessCount + mBackupedCount) + "");
        mProgressView.setProgressAndState(progress, str);
    }

    private void setProgress(String progress, String state) {
        // Count-and-state form used by the count message, with the same label rule as the other
        // setProgress overloads.
        int sucessCount = PhotoProgressManager.getInstance().getSucessCount();
        Logger.i(TAG, "setProgress" + " count state sucessCount: " + sucessCount + " mBackupedCount:" + mBackupedCount);
        mTvBackupedCount.setText((sucessCount + mBackupedCount) + "");
        mProgressView.setProgressAndState(progress, state);
    }

    private void setSpeed() {
        // PhotoBackupProgressUtil supplies the speed as ready-made text, so it is shown unchanged.
        String speed = PhotoBackupProgressUtil.getInstance().getSpeed();
        Logger.i(TAG, "setSpeed" + "() speed = " + speed);
        mTvSpeed.setText(speed);
    }

    private void showSpeedTv(boolean paramBoolean) {
        // Shows or hides the speed value and its caption together, so they are never out of step.
        int visiblity = View.GONE;
        if (paramBoolean) {
            visiblity = View.VISIBLE;
        }
        mTvSpeed.setVisibility(visiblity);
        mTvSpeedInfo.setVisibility(visiblity);
    }

    private boolean checkExistInAlbum(String path) {
        // Returns false only for null or empty; initData checks separately that the folder exists.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return true;
    }

    private void chooseAlbumBack(Intent data) {
        // Applies the chooser's result; a missing result or selection returns without any change.
        List<AlbumDirectory> albumDirectoryList = new ArrayList<>();
        ChooseAlbum choose = (ChooseAlbum) data.getSerializableExtra("ChooseAlbum");
        if (choose == null || choose.getChooseList() == null) {
            return;
        }
        List<PictureFolderBean> pictureFolderBeanList = new ArrayList<>();
        // Device picture folders whose paths are in the chosen list become AlbumDirectory entries
        // that carry the files of each folder's first sub-list.
        for (PictureFolderBean bean : MediaUtil.getImages(getContext())) {
            if (choose.getChooseList().contains(bean.path)) {
                pictureFolderBeanList.add(bean);
            }
        }
        for (PictureFolderBean pictureFolderBean : pictureFolderBeanList) {
            AlbumDirectory albumDirectory = new AlbumDirectory(pictureFolderBean.name, pictureFolderBean.count, pictureFolderBean.path, getFileBase(pictureFolderBean));
            albumDirectory.setChildFileList(getFileBaseList(pictureFolderBean.list.get(0).list));
            albumDirectoryList.add(albumDirectory);
        }

        List<VideoFolderBean> videoFolderBeanList = new ArrayList<>();
        for (VideoFolderBean bean : MediaUtil.getVideos(getContext())) {
            if (choose.getChooseList().contains(bean.path)) {
                videoFolderBeanList.add(bean);
            }
        }
        for (VideoFolderBean videoFolderBean : videoFolderBeanList) {
            AlbumDirectory albumDirectory = new AlbumDirectory(videoFolderBean.name, videoFolderBean.count, videoFolderBean.path, getFileBase(videoFolderBean));
            albumDirectory.setChildFileList(getVideoFileBaseList(videoFolderBean.videoBeanList.get(0).list));
            // A video folder is added only if no equal entry is already listed, so a folder
            // holding both pictures and videos can appear once.
            if (!albumDirectoryList.contains(albumDirectory)) {
                albumDirectoryList.add(albumDirectory);
            }
        }

        // Deleting before inserting removes folders that were dropped in the chooser. The same
        // combined list is stored under both catalog IDs, with 0L as the last argument.
        mAutoSyncLogic.deleteSyncDir(this, "00019700101000000043");
        mAutoSyncLogic.deleteSyncDir(this, "00019700101000000044");
        mAutoSyncLogic.insertSyncDir(this, albumDirectoryList, "00019700101000000043", 0L);
        mAutoSyncLogic.insertSyncDir(this, albumDirectoryList, "00019700101000000044", 0L);
        AutoSyncSetting.getInstance().reloadSetting(this);
        // The label uses the number of chosen paths, not the number of folders found on the
        // device.
        resetViewByChooseAlbumBack(choose.getChooseList().size());
    }

    private void doCloseBackup() {
        // Closes auto backup in response to ALBUM_AUTOMATIC_CLOSE. It takes the same flag, row and
        // catalog steps as handleAutoBackupClosedClick, but deletes no task, shows no toast and
        // does not refresh the counts.
        LocalConfigUtil.putBoolean(this, "image_config_auto", false);
        SyncDirTable.updateSyncDir(this, "00019700101000000043", false);
        SyncDirTable.updateSyncDir(this, "00019700101000000044", false);
        processCatalog(false);
        Logger.d(TAG, "close auto backup " + " isAutoBackTaskDeleteing :" + PhotoProgressManager.getInstance().isAutoBackTaskDeleteing());
        if (!PhotoProgressManager.getInstance().isAutoBackTaskDeleteing()) {
            taskLogic.handlePICAutoSetting(TaskEnum.TaskActionType.PICS, TaskEnum.TaskAction.BACKUP_AUTO);
        }

        showSpeedTv(false);
        showClosedAutoTaskView();
    }

    private void processCatalog(boolean open) {
        //更新被监控的文件夹
        Logger.d(TAG, "更新自动备份的逻辑   processCatalog");
        // Reloads settings and passes the picture folder list to updatePICSyncDirInfo with the
        // open flag. A null list aborts, with a failure toast only when opening; an empty list is
        // still passed on.
        AutoSyncSetting.getInstance().reloadSetting(this);
        List<String> list = AutoSyncSetting.getInstance().getPICLocalPathList("00019700101000000043");
        if (list == null) {
            if (open) {
                showToast(ResourcesUtil.getString(R.string.setting_start_auto_backup_fail));
            }
            return;
        }
        mAutoSyncLogic.updatePICSyncDirInfo(list, open, "00019700101000000043", false, false);
    }

    private void resetViewByChooseAlbumBack(int count) {
        // With no PICS task, handleAnimate1 starts a run. With a task, and unless a delete is
        // pending: the tip starts as the waiting text when connected, becomes the backing-up text
        // when the network fits the Wi-Fi-only rule, and stays null with a toast when offline.
        // Restore tasks keep their own tips, and the auto setting is then handed to the task
        // logic.
        TaskItem item = taskLogic.hasTask(TaskEnum.TaskActionType.PICS);
        mTvSelectedCount.setText("已选择" + count + "个");
        if (item == null) {
            Logger.d(TAG, "onActivityResult , start animation");
            handleAnimate1();
        } else {
            Logger.d(TAG, "onActivityResult , isAutoBackTaskDeleteing:" + PhotoProgressManager.getInstance().isAutoBackTaskDeleteing());
            if (!PhotoProgressManager.getInstance().isAutoBackTaskDeleteing()) {
                boolean isWifi = ConfigUtil.getAutoBackupWifiSet(this);
                String state = null;
                if (NetworkUtil.isActiveNetworkConnected(this)) {
                    state = isWifi ? getString(R.string.image_bakup_wait_wifi) : getString(R.string.image_waiting_net);
                } else {
                    ToastUtil.showContinuousToast(this, getString(R.string.image_waiting_net));
                }

                if (isWifi && NetworkUtil.isWifiConnected(this) || (!isWifi && NetworkUtil.isActiveNetworkConnected(this))) {
                    state = getString(R.string.image_directory_bukuping);
                }
                if (item.getAction() != TaskEnum.TaskAction.RESTORE) {
                    setTips(state);
                }
                taskLogic.handlePICAutoSetting(TaskEnum.TaskActionType.PICS, TaskEnum.TaskAction.BACKUP_AUTO);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Only RESULT_OK is handled. The manual branch clears mGetCountOnResume because onResume
        // runs right after this, and would otherwise query the counts as the upload starts;
        // onResume then sets the flag back.
        if (resultCode == RESULT_OK) {
            if (requestCode == MANUAL_BACK_UP_CODE) {
                Logger.i(TAG, "onActivityResult 手动备份开始 mGetCountOnResume:" + mGetCountOnResume);
                mGetCountOnResume = false;
                getFileBaseFormSelectList();
                // The list travels through FileBases and is cleared there once copied, so a later
                // result cannot pick up the same list again.
                fileBase = FileBases.getInstance().getBackupFileBaseList();
                if (fileBase != null && fileBase.size() > 0) {
                    tvBackuping.setVisibility(View.VISIBLE);
                    ivImageBackupTarget.setVisibility(View.GONE);
                    FileBases.getInstance().setBackupFileBaseList(null);
                    handleAnimate3();
                }
            } else if (requestCode == AUTO_BACKUP_BACKGROUND) {
                chooseAlbumBack(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 手动备份操作
     */
    private void handleManualBackupAndUI(List<FileBase> fileBaseList) {
        // A null or empty list does nothing. The ring shows the current progress with the paused
        // label, and the tip reflects connectivity, before backupTask is called with false as its
        // second argument.
        if (fileBaseList != null && fileBaseList.size() > 0) {
            String waitingNet = getString(R.string.image_waiting_net);
            String state = NetworkUtil.isActiveNetworkConnected(this) ? getString(R.string.image_directory_bukuping) : waitingNet;
            tvBackuping.setVisibility(View.VISIBLE);
            //显示进度
            setProgress(PhotoProgressManager.getInstance().getPorgress(), getString(R.string.task_download_pause));
            setTips(state);
            //开始备份
            imageBackupLogic.backupTask(fileBaseList, false);

        }
    }

    protected final void sendEmptyMessageDelayed(int what, long delayed) {

        // Drops the message when mHandler is null instead of throwing.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(what, delayed);
        }
    }

    protected boolean isReception() {
        return ActivityUtil.isReception(this);
    }

    /**
     * True at every onResume except the one that follows a manual pick.
     */
    private boolean mGetCountOnResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout goes first, then today's date under the card key, the SDK
        // config and the network observer. The picture sync row is set from the saved flag before
        // initView reads settings, and the permission check runs last.
        setContentView(R.layout.activity_backup_image);
        SharePreferencesUtil.putString("key_card_album_backup_date", DateUtil.format(System.currentTimeMillis(), "yyyyMMdd"));
        CloudSdkBackupManager.getInstance().initMcsConfig(this);
        //注册网络监听广播
        NetworkObserver.getInstance().register(this);
        Preferences.setRegisterNetWork(true);

        // Only the picture catalog's row is synced from the saved flag here.
        SyncDirTable.updateSyncDir(this, "00019700101000000043", LocalConfigUtil.getBoolean(this, "image_config_auto"));
        initView();
        checkPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initData, so the managers stop sending messages to this
        // screen.
        BackupTaskManager.getInstance(this).removeHandler(getHandler());
        MessageCenter.getInstance().removeHandler(getHandler());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to goBack, so it returns the same result code as the title
        // bar.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the queued reminder so it cannot show a toast after the user leaves, and clears
        // isShow so that showProgress stops repainting.
        getHandler().removeMessages(570425369);
        isShow = false;
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.backup.album.mainpage.load");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
        // The title text below depends on this switch state.
        boolean isAutoSync = btnSyncbak.isChecked();
        if (mGetCountOnResume) {
            getBackupCount();
        } else {
            mGetCountOnResume = true;
        }
        rlBackup.setVisibility(View.GONE);
        if (!isAutoSync) {
            tvImageBackupTitle.setText("");
        } else {
            checkAutoBackupNetType();
        }
        // Rebuilds the ring and tips from shared progress state, because progress messages were
        // ignored while the screen was hidden.
        checkBackupOnResume();
        CloudSdkRecordUtil.onPageLoad("SDK.Android.backup.album.mainpage.load");
    }

    private void checkBackupOnResume() {
        // Repaints in priority order: an auto-run status, a manual-run status, a saved wait state,
        // and finally a stored wait-for-Wi-Fi count when not on Wi-Fi and nothing before it
        // applied. isStatus records whether an earlier step already painted.
        int state = GlobalConfig.getInstance().getPhotoBackupStatus();
        boolean isWiFi = ConfigUtil.getAutoBackupWifiSet(this);
        String progressState = "备份中";
        boolean isStatus = true;
        // During an auto run with the switch on, a suitable network shows done and remaining, so a
        // total of 40 with 15 left reads 已备份25张，剩余15张未备份; otherwise the tip waits and the state
        // reads 已暂停.
        if (state == 570425358) {
            if (btnSyncbak.isChecked()) {
                String name = isWiFi ? getString(R.string.image_bakup_wait_wifi) : getString(R.string.image_waiting_net);
                if (isWiFi && NetworkUtil.isWifiConnected(this) || (!isWiFi && NetworkUtil.isActiveNetworkConnected(this))) {
                    int count = PhotoProgressManager.getInstance().getCount();
                    name = "已备份" + (PhotoProgressManager.getInstance().getTotalCount() - count) + "张，剩余" + count + "张未备份";
                } else {
                    progressState = "已暂停";
                }
                setTips(name);
                setProgress(PhotoProgressManager.getInstance().getPorgress(), progressState);
            }
            isStatus = false;
        } else if (state == 570425351) {
            int count = PhotoProgressManager.getInstance().getCount();
            int porgress = PhotoProgressManager.getInstance().getPorgress();
            int taskType = PhotoProgressManager.getInstance().getTaskType();
            // A manual run shows progress only while files remain. taskType 0 and 1 both use the
            // counts text and other types use the folder text, while having no network replaces
            // both with the waiting text.
            if (count > 0) {
                String name = getString(R.string.image_directory_bukuping);
                if (taskType == 0) {
                    name = "已备份" + (PhotoProgressManager.getInstance().getTotalCount() - count) + "张，剩余" + count + "张未备份";
                } else if (taskType == 1) {
                    name = "已备份" + (PhotoProgressManager.getInstance().getTotalCount() - count) + "张，剩余" + count + "张未备份";
                }
                if (!NetworkUtil.isActiveNetworkConnected(this)) {
                    name = getString(R.string.image_waiting_net);
                    progressState = "已暂停";
                }
                setProgress(porgress, progressState);
                setTips(name);
                tvBackuping.setVisibility(View.VISIBLE);
                ivImageBackupTarget.setVisibility(View.GONE);
            }
            isStatus = false;
        }
        // A saved wait state repaints with its title and the paused label. For an auto wait, the
        // stored Wi-Fi add count is read, falling back to the plain legacy key, then logged
        // together with the wait count and cleared.
        if (PhotoProgressManager.getInstance().isWait()) {

            String state2 = PhotoProgressManager.getInstance().getWaitTitle();
            String count = PhotoProgressManager.getInstance().getWaitCount();
            TaskEnum.TaskAction action = PhotoProgressManager.getInstance().getWaitAction();
            if (action == TaskEnum.TaskAction.BACKUP_AUTO) {
                int addCount = LocalConfigUtil.getInt(this, CloudSdkAesCryptUtil.encrypt("YOUR_AES_KEY", phoneNumber) + "poto_wait_wifi_add_count");
                if (addCount == 0) {
                    addCount = LocalConfigUtil.getInt(this, phoneNumber + "poto_wait_wifi_add_count");
                }

                int totalCount = 0;
                if (!TextUtils.isEmpty(count)) {
                    totalCount = Integer.parseInt(count);
                }
                Logger.d(TAG, "onResume, WaitCount:" + count + " totalCount:" + (totalCount + addCount));
                //清空之前记录的
                LocalConfigUtil.putInt(this, CloudSdkAesCryptUtil.encrypt("YOUR_AES_KEY", phoneNumber) + "poto_wait_wifi_add_count", 0);
            }
            // A waiting restore while the status is 570425359 shows the waiting-for-network text
            // instead of its stored title.
            if (action == TaskEnum.TaskAction.RESTORE && GlobalConfig.getInstance().getPhotoBackupStatus() == 570425359) {
                state2 = getString(R.string.image_waiting_net);
            }
            setTips(state2);
            setProgress(PhotoProgressManager.getInstance().getPorgress(), getString(R.string.task_download_pause));
            isStatus = false;
        }
        //非wifi网络下 有等待wifi的记录时显示等待wifi
        if (!NetworkUtil.isWifiConnected(this) && isStatus) {
            int addCount = LocalConfigUtil.getInt(this, CloudSdkAesCryptUtil.encrypt("YOUR_AES_KEY", phoneNumber) + "poto_wait_wifi_add_count");
            // Falls back to the plain phone-number key when the encrypted key holds zero.
            if (addCount == 0) {
                addCount = LocalConfigUtil.getInt(this, phoneNumber + "poto_wait_wifi_add_count");
            }
            if (addCount > 0) {
                setProgress(PhotoProgressManager.getInstance().getPorgress(), getString(R.string.task_download_pause));
                setTips(getString(R.string.image_bakup_wait_wifi));
                //清空之前记录的
                LocalConfigUtil.putInt(this, CloudSdkAesCryptUtil.encrypt("YOUR_AES_KEY", phoneNumber) + "poto_wait_wifi_add_count", 0);
            }
        }
        // Tells the sync logic that the screen is in the foreground every time, after the display
        // has been set.
        mAutoSyncLogic.handleEnteringForeground();
    }

    /**
     * 退出
     */
    private void goBack() {
        // Returns a fixed result code to the caller and removes the reminder so it cannot fire
        // after finish.
        setResult(0x2B03);
        getHandler().removeMessages(570425369);
        finish();
    }

    /**
     * 动画结束回调
     */
    @Override
    public void onFinish() {
        Logger.i(TAG, "onFinish 完成动画完成，getBackupCount: ");
        // Runs when the progress view's animation ends, including the finish animations, so the
        // labels settle on freshly counted values.
        getBackupCount();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions sorts the result and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Remembers the grant, so neither permission check shows the tip window again.
        if (requestCode == REQUEST_ALL_PERMISSIONS && perms.size() > 0) {
            SharePreferencesUtil.putBoolean("image_backup_activity_is_granted_external_storage_permission", true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A storage denial from this request shows a toast, opens the app's settings page and
        // closes the screen; other request codes and permissions are ignored.
        if (perms.size() <= 0) {
            return;
        }
        boolean isContain = perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (requestCode == REQUEST_ALL_PERMISSIONS && isContain) {
            CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用相册备份功能。").show();
            CloudPermissionUtils.launchAppDetailsSettings();
            if (!isDestroyed()) {
                finish();
            }
        }
    }

    protected void showMsg2Notification(String[] info) {
        // Shows the outcome and counts as a toast, not a notification; it is protected, so a
        // subclass can override it.
        showToast(info[0] + info[1]);
    }

    public boolean isAnimating() {
        // Lets the count message avoid overwriting a running animation.
        return mProgressView.isIsAnimating();
    }

    /**
     * 显示进度
     */
    public void showProgress(Message message, String state, boolean isAutoBackup) {
        // obj must be an Integer holding the total, and count is what remains. With a total of 50
        // and arg2 of 20, 30 remain: the queued reminder is cancelled, and while the screen is
        // visible the ring goes to arg1, the speed shows and the tip reads 已备份20张，剩余30张未备份. An
        // auto run also sets the remaining label to 30.
        int total = (int) message.obj;
        int count = total - message.arg2;
        if (count > 0) {
            getHandler().removeMessages(570425369);
        }
        int progress = message.arg1;
        Logger.i(TAG, "showProgress total:" + total + " count:" + count + " progress:" + progress);

        // Auto progress is ignored while the switch is off, and nothing paints when no files
        // remain.
        if (count > 0 && isShow
                && (!isAutoBackup || btnSyncbak.isChecked())) {
            PhotoProgressManager.getInstance().clearWaitStatus();
            setProgress(progress, state);
            //假如没有显示，显示进度
            showSpeedTv(true);
            setSpeed();
            setTips(total, message.arg2);
            if (isAutoBackup) {
                setUnBackupCount(count + "");
            }
        }

    }

    /**
     * Video folder record: a path-based MD5 ID and the video type, with no size or time; the
     * counterpart of the picture folder overload, used by chooseAlbumBack.
     */
    private FileBase getFileBase(VideoFolderBean videoFolderBean) {
        FileBase base = new FileBase();
        base.setPath(videoFolderBean.path);
        base.setName(videoFolderBean.name);
        base.setFileType("local_video");
        base.setId(MD5.getMD5String(base.getPath()));
        return base;
    }

}
