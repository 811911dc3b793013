/*
 * Shows one catalog level of the personal cloud file list and handles everything the user can do
 * from it. That covers browsing with pull-to-refresh, a multi-select mode whose bottom menu
 * deletes, shares, moves, downloads or renames, and an upload popup that opens local picker
 * screens or creates a folder. Uploads and downloads first pass storage permission checks that
 * differ by platform level, and a grant resumes at gotoNextPage or startDownload. List reloads go
 * through the CODE_PULL_REFRESH handler message. EventBus transfer events keep the title bar's
 * transfer count badge current.
 */
package com.chinamobile.mcloud.sdk.file.filelist;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.EasyPermissions;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.PermissionHelper;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.DownLoadConfig;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.data.getoutLink.GetOutLinkReq;
import com.chinamobile.mcloud.sdk.base.data.getoutLink.GetOutLinkRsp;
import com.chinamobile.mcloud.sdk.base.data.getoutLink.getOutLinkResOne;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.data.McsPDSCreateFolderRsp;
import com.chinamobile.mcloud.sdk.common.data.PDSUploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkPDSCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.file.multiple.CloudSdkPDSCommFileMultipleChoiceActivity;
import com.chinamobile.mcloud.sdk.common.file.multiple.CloudSdkPDSCommMultipleChoiceFileListAdapter;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSCreateFolderPresenter;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSDeleteFilePresenter;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSUpdateFilePresenter;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileModuleUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFileInputDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkSelectedTitleBar;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkUploadWindow;
import com.chinamobile.mcloud.sdk.common.widget.CustomBottomDialog;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenu;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenuItem;
import com.chinamobile.mcloud.sdk.file.R;
import com.chinamobile.mcloud.sdk.file.filelist.activity.CloudSdkOldFileListActivity;
import com.chinamobile.mcloud.sdk.file.move.CloudSdkPDSMoveFileActivity;
import com.chinamobile.mcloud.sdk.trans.EventTag;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.chinamobile.mcloud.sdk.trans.UpdateNotifyEvent;
import com.chinamobile.mcloud.sdk.trans.activity.TransManagerActivity;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkPDSUploadLocFileActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkPDSUploadLocMusicActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkPDSUploadLocPictureActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkPDSUploadLocVideoActivity;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The router path lets other modules open this screen by path. Fields used here but not declared,
 * such as mFilePathLayout, mTitleBar, mHandler, mPullRefreshLayout and isUpDownRefresh, come from
 * the superclass.
 */
@Route(path = "/mcsFile/cloudSdk/CloudSdkPDSFileListActivity")
public class CloudSdkPDSFileListActivity extends CloudSdkPDSCommFileMultipleChoiceActivity
        implements EasyPermissions.PermissionCallbacks {


    private static final String TAG = CloudSdkPDSFileListActivity.class.getSimpleName();
    /**
     * Holds the upload screen the user last picked in the popup. gotoNextPage can return early
     * while a permission is requested, and the grant paths in onPermissionsGranted and
     * onActivityResult reopen this same class.
     */
    public Class jumpClass;

    /**
     * What mHandler can be asked to do. CODE_TRANSFER_COUNT carries a boxed transfer count in
     * msg.obj, and CODE_PULL_REFRESH asks for a forced reload of the current level.
     */
    private static final int CODE_TRANSFER_COUNT = 1;
    private static final int CODE_PULL_REFRESH = 2;

    /**
     * Request code for the runtime read/write storage request made from the upload path. A grant
     * under this code resumes gotoNextPage(jumpClass) instead of starting a download.
     */
    private final int CODE_REQUEST_PERMISSION = 5;

    /**
     * 分享的文件数量上限
     */
    private final int SHARE_LENGTH_MAXIMUM = 50;

    private CloudSdkSelectedTitleBar mSelectedTitleBar;
    /**
     * Created in initFileListAdapter with mBottomMenu. Several callbacks check it for null because
     * it is not set until that runs.
     */
    private CloudSdkPDSFileListAdapter mFileListAdapter;

    /**
     * Inflated only once, by the first initUploadWindow call, then reused every time the popup is
     * shown.
     */
    private View mUploadWindowView;
    private CloudSdkUploadWindow mUploadWindow;
    /**
     * Catalog handed in through the "INTENT_PARAM_CLASS" extra. When present it becomes the first
     * level below the root, and with mIntentBackFinish it marks the level at which Back closes the
     * screen.
     */
    private McsPDSFileInfo mIntentCatalog;

    private BottomMenu mBottomMenu;
    private View mAnchorBottomMenu;

    /**
     * Set when an upload finishes while the adapter is not in show state 1. The reload is then
     * postponed until onCancel leaves select mode, which posts CODE_PULL_REFRESH and clears the
     * flag.
     */
    private boolean isCancelRefreshNow;
    private TextView mTvEmptyTip;

    private boolean mIntentBackFinish;
    /**
     * One dialog shared by requestExternalStoragePermission and
     * requestManageExternalStoragePermission. Each use overwrites its title, message and button
     * listener. onDestroy drops the reference.
     */
    private CloudSdkConfirmDialog mConfirmDialog;

    /**
     * 1024 and 1025 tag the all-files-access settings screen opened from the upload and the
     * download paths, so onActivityResult knows which action to resume. 1101 tags the runtime
     * storage request made from the download path.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS = 1024;
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_DOWNLOAD = 1025;
    private static final int REQUEST_ALL_PERMISSIONS = 1101;

    /**
     * Compared against the path text in getMessage and against the intent catalog name. They also
     * choose which preference key records that the permission tip window has been shown.
     */
    private final String MY_FILE = "我的文件";
    private final String MY_CARD = "我的卡包";

    /**
     * Resumes the action that asked for the permission. CODE_REQUEST_PERMISSION comes from the
     * upload path and reopens jumpClass. Every other code, such as REQUEST_ALL_PERMISSIONS from
     * the download path, downloads the current selection.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == CODE_REQUEST_PERMISSION) {
            gotoNextPage(jumpClass);
        } else {
            startDownload();
        }
    }

    /**
     * Only reacts when read or write storage is among the denied permissions and the request code
     * is one this class issues. It then shows a toast and opens the app details settings page. An
     * empty list or any other denial returns without feedback.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (perms.size() <= 0) {
            return;
        }
        boolean hasStoragePermission = false;
        if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            hasStoragePermission = true;
        }
        // 存储权限被拒绝时引导用户前往应用设置页
        if ((requestCode == REQUEST_ALL_PERMISSIONS ||
                requestCode == CODE_REQUEST_PERMISSION)
                && hasStoragePermission) {
            CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
            CloudPermissionUtils.launchAppDetailsSettings();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to EasyPermissions, which dispatches it to onPermissionsGranted
        // or onPermissionsDenied. Without this forwarding, neither callback would run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * One listener serves all seven views in the upload popup. Each media row stores its target
     * screen in jumpClass before navigating and records an upload-way event whose id runs from 1
     * for picture to 5 for new folder.
     */
    private final NoDoubleClickListener mWindowClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int i = v.getId();
            if (i == R.id.viewSpace) {
                mUploadWindow.dismiss();
            } else if (i == R.id.ll_upload_picture) {
                // Assigned before gotoNextPage because that call may stop to ask for a permission.
                // The later grant reads jumpClass to continue.
                jumpClass = CloudSdkPDSUploadLocPictureActivity.class;
                gotoNextPage(CloudSdkPDSUploadLocPictureActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload.ways", "id:" + 1);
            } else if (i == R.id.ll_upload_video) {
                jumpClass = CloudSdkPDSUploadLocVideoActivity.class;
                gotoNextPage(CloudSdkPDSUploadLocVideoActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload.ways", "id:" + 2);
            } else if (i == R.id.ll_upload_file) {
                jumpClass = CloudSdkPDSUploadLocFileActivity.class;
                gotoNextPage(CloudSdkPDSUploadLocFileActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload.ways", "id:" + 3);
            } else if (i == R.id.ll_upload_music) {
                jumpClass = CloudSdkPDSUploadLocMusicActivity.class;
                gotoNextPage(CloudSdkPDSUploadLocMusicActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload.ways", "id:" + 4);
            } else if (i == R.id.ll_upload_newfile) {
                showCreateNewFolderDialog();
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload.ways", "id:" + 5);
            } else if (i == R.id.iv_cancel) {
                dismiss();
            }
        }
    };

    /**
     * Returns true when the target screen may open now, and false after it has started a
     * permission request. On R and above, all-files access allows anything. Without it, picture,
     * video and music screens fall back to the runtime read/write check. The generic file screen
     * always opens the settings dialog and returns false, and the flow resumes in onActivityResult
     * under 1024. Other classes pass. On M through Q, only the runtime check applies. Below M the
     * method returns true.
     */
    private boolean requestPermission(Class clazz) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return true;
            } else if (CloudSdkPDSUploadLocPictureActivity.class.isAssignableFrom(clazz)
                    || CloudSdkPDSUploadLocVideoActivity.class.isAssignableFrom(clazz)
                    || CloudSdkPDSUploadLocMusicActivity.class.isAssignableFrom(clazz)) {
                return checkExternalStoragePermission();
            } else if (CloudSdkPDSUploadLocFileActivity.class.isAssignableFrom(clazz)) {
                requestManageExternalStoragePermission(
                        MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS);
                return false;
            }
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkExternalStoragePermission();
        }
        return true;
    }

    /**
     * Both read and write must be granted. If either one is missing, the method shows the
     * explanation dialog and returns false, so the caller stops and waits for
     * onPermissionsGranted.
     */
    private boolean checkExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            requestExternalStoragePermission();
            return false;
        }
        return true;
    }

    /**
     * The system permission prompt appears only after the user taps the positive button.
     * Cancelling does nothing, so the pending navigation is simply dropped.
     */
    private void requestExternalStoragePermission() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new CloudSdkConfirmDialog(this);
        }
        mConfirmDialog.setTitle("权限申请提示")
                .setMessage("示例应用我的文件需要获取存储权限，以正常使用文件上传/下载功能。")
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Asks for both storage permissions under CODE_REQUEST_PERMISSION, so a
                        // grant reopens jumpClass through onPermissionsGranted.
                        ActivityCompat.requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                CODE_REQUEST_PERMISSION
                        );
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }

    /**
     * requestCode passes through to startActivityForResult, so onActivityResult can tell the
     * upload flow (1024) from the download flow (1025). The message names the section returned by
     * getMessage.
     */
    private void requestManageExternalStoragePermission(int requestCode) {
        if (mConfirmDialog == null) {
            mConfirmDialog = new CloudSdkConfirmDialog(this);
        }
        String contentText = String.format("示例应用%s需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。", getMessage());
        mConfirmDialog.setTitle("权限申请提示")
                .setMessage(contentText)
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Both callers run this only on R and above, where this settings action
                        // exists. Any exception from launching it, for example when no activity
                        // handles the intent, is caught and only printed.
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            // The package URI opens the settings page for this app specifically,
                            // rather than the general list of apps.
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            startActivityForResult(intent, requestCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvEmptyTip = (TextView) findViewById(R.id.tv_empty_tip);
        mTvEmptyTip.setText(getString(R.string.no_content_yet));
        // The root is set before the intent catalog is added, so the intent catalog becomes the
        // second level and the path still starts at the root named "文件".
        mFilePathLayout.setRootCatalogId(CloudSdkBaseUrlConfig.MCS_PDS_FILE_CATALOG_ROOT);
        mFilePathLayout.setRootCatalogName("文件");

        Intent intent = getIntent();
        if (intent != null) {
            mIntentCatalog = (McsPDSFileInfo) intent.getSerializableExtra("INTENT_PARAM_CLASS");
            mIntentBackFinish = intent
                    .getBooleanExtra("INTENT_BACK_FINISH", false);
            if (null != mIntentCatalog) {
                mTitleBar.setTitle(mIntentCatalog.name);
                if (!TextUtils.isEmpty(mIntentCatalog.name)) {
                    // For the card section the third right icon is hidden. That icon is the sort
                    // entry wired to onRightThirdIconClick.
                    if (MY_CARD.equals(mIntentCatalog.name))
                        mTitleBar.setRightThirdImgVisibility(View.GONE);
                }
                mFilePathLayout.addLevel(mIntentCatalog);
                // A specific fixed catalog id turns on isHideAll for the path layout.
                if ("00019700101000000288".equals(mIntentCatalog.fileId)) {
                    mFilePathLayout.isHideAll(true);
                }
                // For two specific fixed catalog ids, the first right icon, which opens the upload
                // popup, is hidden.
                if ("00019700101000000043".equals(mIntentCatalog.fileId)
                        || "00019700101000000044".equals(mIntentCatalog.fileId)) {
                    mTitleBar.setRightFirstImgVisibility(View.GONE);
                }
            }
            // INTENT_NEED_TRANS defaults to true, so the upload icon is hidden only when a caller
            // passes false explicitly.
            if (!intent.getBooleanExtra("INTENT_NEED_TRANS", true)) {
                mTitleBar.setRightFirstImgVisibility(View.GONE);
            }
        }
        initSystemCatalog();
        // Loads the current level: the intent catalog if one was given, otherwise the root.
        requestDiskList(mFilePathLayout.getCurrentCategoryId());

        mTitleBar.setRightThirdIconClickListener(view -> onRightThirdIconClick(view));

        //第一次进来时显示权限提示浮窗
        if (MY_FILE.equals(getMessage())) {
            boolean mIsShowedMyFile = SharePreferencesUtil.getBoolean("personal_is_showed_top_floating_window", false);
            if (!mIsShowedMyFile) {
                CloudSdkDialogUtil.createPermissionTipFloatingWindow(CloudSdkPDSFileListActivity.this
                        , getString(R.string.top_external_storage_permission_tip
                                , MY_FILE
                                , Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? "存储" : "所有文件管理")
                        , "personal_is_showed_top_floating_window");
            }
        } else {
            boolean mIsShowedMyCar = SharePreferencesUtil.getBoolean("my_card_is_showed_top_floating_window", false);
            if (!mIsShowedMyCar) {
                CloudSdkDialogUtil.createPermissionTipFloatingWindow(CloudSdkPDSFileListActivity.this
                        , getString(R.string.top_external_storage_permission_tip
                                , MY_CARD
                                , Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? "存储" : "所有文件管理")
                        , "my_card_is_showed_top_floating_window");
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume record the same page event id, so the two calls pair up.
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.pcloud.mainpage.load");
    }

    @Override
    protected void onResume() {
        super.onResume();
        CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.load");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_pds_base_file_list;
    }

    /**
     * Builds the location line shown in the new-folder dialog. For example, inside a non-top level
     * named "Photos" it returns "所在位置：Photos". At the top level, or when the current level or its
     * name is missing, it falls back to the root name "文件".
     */
    public String getFormatPathText() {
        McsPDSFileInfo level = mFilePathLayout.getCurrentLevel();
        if (level != null && !TextUtils.isEmpty(level.name)) {
            if (mFilePathLayout.isTopLevel()) {
                return "所在位置：" + "文件";
            }
            return "所在位置：" + level.name;
        } else {
            return "所在位置：" + "文件";
        }
    }

    /**
     * There are three independent checks, and more than one can run for the same result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The all-files settings screen returns no grant result, so isExternalStorageManager is
        // checked again here. If access was given, the upload navigation or the download resumes.
        // If not, only a toast is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS) {
                if (Environment.isExternalStorageManager()) {
                    gotoNextPage(jumpClass);
                } else {
                    CloudSdkToast.makeText()
                            .setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                            .show();
                }
            } else if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_DOWNLOAD) {
                if (Environment.isExternalStorageManager()) {
                    startDownload();
                } else {
                    CloudSdkToast.makeText()
                            .setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                            .show();
                }
            }
        }
        // Checked for any request code. It reloads the current level, evicts the cache for the
        // returned catalog id, and then leaves select mode.
        if (resultCode == 10011) {
            if (mFilePathLayout != null && mFileListAdapter != null) {
                String currentLevelId = mFilePathLayout.getCurrentLevel().fileId;
                String newCatalogId = data.getStringExtra("newcatalogID");
                requestDiskList(currentLevelId);
                // For example, with current level "A" and returned id "B", the method reloads A
                // and evicts B's cached listing, so the next visit to B fetches fresh data. When
                // the ids match or the returned id is empty, nothing is evicted.
                if (!TextUtils.equals(currentLevelId, newCatalogId) && !TextUtils.isEmpty(newCatalogId)) {
                    removeCacheData(newCatalogId);
                }
                mFileListAdapter.cancel(true);
            }
        }
        // This only applies to the image viewer request combined with result 20011. It removes the
        // selected items from the adapter and then forces a reload of the current level.
        if (requestCode == REQUSTCODE_ZOOM_IMAGE && resultCode == 20011) {
            Logger.i(this.getClass().getSimpleName(),"resultCode" + resultCode);
            if (mFileListAdapter != null) {
                mFileListAdapter.delete(true);
            }
            isUpDownRefresh = true;
            requestDiskList(mFilePathLayout.getCurrentCategoryId());
        }
    }


    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The superclass gets the message first, and then this class handles its own two codes.
        switch (msg.what) {
            case CODE_TRANSFER_COUNT:
                // The int is unboxed from the Integer that refreshTransferCount autoboxed into
                // msg.obj.
                int transferCount = (int) msg.obj;
                // Badge examples: 0 hides it, 7 shows "7", and 150 is clamped to "99+".
                if (transferCount != 0) {
                    mTitleBar.setCountVisibility(View.VISIBLE);
                    if (transferCount > 99) {
                        mTitleBar.setMessageCount("99+");
                    } else {
                        mTitleBar.setMessageCount(transferCount + "");
                    }

                } else {
                    mTitleBar.setCountVisibility(View.GONE);
                }
                break;
            case CODE_PULL_REFRESH:
                // Forces the reload. The cached listing of the previous catalog is evicted and the
                // current id is dropped from mCacheCatalogList, so nothing stale is served from
                // cache.
                isUpDownRefresh = true;
                mPullRefreshLayout.setPullUpEnable(true);
                removeCacheData(mFilePathLayout.getPreviousCatalogId());
                mCacheCatalogList.remove(mFilePathLayout.getCurrentCategoryId());
                requestDiskList(mFilePathLayout.getCurrentCategoryId(), true, null);
                break;
        }
    }

    @Override
    protected void initFileListRecyclerView() {
        super.initFileListRecyclerView();
        // Keeps the selection UI in sync with the adapter's selection state.
        mFileListAdapter.setOnStateChangeListener(new CloudSdkPDSCommMultipleChoiceFileListAdapter.StateChangeListener() {
            @Override
            public void onSelectMode() {
                mBottomMenu.setVisibility(View.VISIBLE);
                mAnchorBottomMenu.setVisibility(View.VISIBLE);
                mSelectedTitleBar.setVisibility(View.VISIBLE);
                // Pull-down refresh is off while selecting, so a reload cannot replace the list
                // under the user's selection.
                mPullRefreshLayout.setPullDownEnable(false);
                startRefreshPullUp();
            }

            @Override
            public void onSelectUncheckAllMode() {
                if (mBottomMenu != null) {
                    mBottomMenu.setVisibility(View.GONE);
                    mAnchorBottomMenu.setVisibility(View.GONE);
                }
            }

            // Reverses onSelectMode: restores the normal title bar, the select-all text and
            // pull-down. It then runs any reload that onUpdateNotifyEvent postponed while
            // selecting.
            @Override
            public void onCancel() {
                if (mBottomMenu != null) {
                    mBottomMenu.setVisibility(View.GONE);
                    mAnchorBottomMenu.setVisibility(View.GONE);
                }
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setVisibility(View.GONE);
                    mSelectedTitleBar.showSelectedAllText();
                }
                if (mTitleBar != null) {
                    mTitleBar.setVisibility(View.VISIBLE);
                }
                mPullRefreshLayout.setPullDownEnable(true);
                startRefreshPullUp();
                if (isCancelRefreshNow) {
                    mHandler.obtainMessage(CODE_PULL_REFRESH).sendToTarget();
                    isCancelRefreshNow = false;
                }
            }

            @Override
            public void onSelect(int position, int selectCount) {
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setTitleHaveBeenSelected(selectCount);
                    // getTotal is passed along with the count so the title bar can show the
                    // selection relative to the whole list.
                    mSelectedTitleBar.refreshShowText(selectCount, mFileListAdapter.getTotal());
                }
            }

            @Override
            public void onUnSelect(int position, int selectCount) {
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setTitleHaveBeenSelected(selectCount);
                    mSelectedTitleBar.refreshShowText(selectCount, mFileListAdapter.getTotal());
                }
            }

            @Override
            public void onDelete(ArrayList<Integer> deleteIndex) {
            }

            @Override
            public void onDone(ArrayList<Integer> doneIndex) {

            }
        });
    }

    @Override
    protected void initView() {
        // Looked up before the base setup because initFileListAdapter passes mBottomMenu into the
        // adapter constructor.
        initBottomMenuBar();
        super.initView();
        mPullRefreshLayout.setTarget(mFileListRv);
        initTranslucenceProgress();
    }

    @Override
    protected CloudSdkPDSFileListAdapter getFileListAdapter() {
        return mFileListAdapter;
    }

    @Override
    protected void initFileListAdapter() {
        // The adapter receives the bottom menu here; showDeleteDialog later reads the menu type
        // from mBottomMenu.
        mFileListAdapter = new CloudSdkPDSFileListAdapter(this, mBottomMenu);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mSelectedTitleBar = (CloudSdkSelectedTitleBar) findViewById(R.id.selected_titleBar);
        mSelectedTitleBar.setCancelTextClickListener(view -> onCancelSelectClick(view));
        // Select-all selects every current item. It also installs an OnSelectModeListener for
        // later calls: if the adapter then has more items than are selected (say 40 items after a
        // page load with 20 selected) and isShowSelectedAll() is false, it selects all again.
        // Unselect-all clears everything and removes that listener.
        mSelectedTitleBar.setSelectAllClickListener(new CloudSdkSelectedTitleBar.OnSelectAllClickListener() {
            @Override
            public void onSelectAllClick(View v) {
                if (mFileListAdapter != null) {
                    mFileListAdapter.selectAll();
                }
                setOnSelectModeLIstener(new CloudSdkPDSCommFileListActivity.OnSelectModeListener() {
                    @Override
                    public void onSelectModeListener() {
                        if (mFileListAdapter != null && mSelectedTitleBar != null &&
                                mFileListAdapter.getItemCount() >
                                        mFileListAdapter.getSelectIndex().size()) {
                            if (!mSelectedTitleBar.isShowSelectedAll()) {
                                mFileListAdapter.selectAll();
                            }
                        }
                    }
                });

            }

            @Override
            public void onUnSelectAllClick(View v) {
                if (mFileListAdapter != null) {
                    mFileListAdapter.selectNothing();
                }
                setOnSelectModeLIstener(null);
            }
        });
        // The first right icon opens the upload popup and the second opens the transfer manager.
        // The third, sort, is wired in onCreate.
        mTitleBar.setRightFirstIconClickListener(view -> onRightFirstIconClick(view));
        mTitleBar.setRightSecondIconClickListener(view -> onTransManagerClick(view));
        ViewGroup.LayoutParams layoutParams = mTitleBar.getRightSecondImg().getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
            lp.setMargins(0, 0, lp.rightMargin
                    + SystemUtil.dip2px(getContext(), 0), 0);
        }

        // The transfer count is fetched in the background once the title bar exists, so the badge
        // starts out correct.
        initTitleTransferCount();
    }

    private void initBottomMenuBar() {
        mBottomMenu = (BottomMenu) findViewById(R.id.bottom_menu);
        mAnchorBottomMenu = findViewById(R.id.anchor_bottom_menu);
        // All bottom menu actions go through onBottomMenuItemClick.
        mBottomMenu.setOnClickListener((BottomMenu.OnClickListener) menuItem -> onBottomMenuItemClick(menuItem));
    }


    private void initTitleTransferCount() {
        // Counting runs on TransferUtil's executor. The result reaches the title bar through
        // mHandler, not directly.
        TransferUtil.mExecutor.execute(() -> refreshTransferCount());
    }

    /**
     * Picks the section label from the path text. If the path contains MY_CARD, for example
     * "文件/我的卡包/x", the result is MY_CARD. An empty path or anything else gives MY_FILE.
     */
    private String getMessage() {
        String pathText = mFilePathLayout.getPathText();
        if (TextUtils.isEmpty(pathText))
            return MY_FILE;
        else if (pathText.contains(MY_CARD))
            return MY_CARD;
        else
            return MY_FILE;
    }

    /**
     * Copies the given items in their original order, skipping null entries. An empty input gives
     * an empty list. The result is what startDownload hands to the download queue.
     */
    private List<McsPDSFileInfo> getSelectMcsContentList(ArrayList<McsPDSFileInfo> mAllContentValues) {
        List<McsPDSFileInfo> selectValue = new ArrayList<>();
        for (McsPDSFileInfo value : mAllContentValues) {
            if (null != value) {
                selectValue.add(value);
            }
        }
        return selectValue;

    }


    /**
     * The popup view is built and its seven click targets are registered only on the first call.
     * Each show dims the activity window to alpha 0.5, and the dismiss listener restores full
     * opacity. Exceptions while showing are caught and printed.
     */
    private void initUploadWindow() {
        if (null == mUploadWindow) {
            mUploadWindowView = LayoutInflater.from(this).inflate(R.layout.layout_upload_windows, null);
            mUploadWindowView.findViewById(R.id.viewSpace).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.ll_upload_picture).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.ll_upload_video).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.ll_upload_file).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.ll_upload_music).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.ll_upload_newfile).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.iv_cancel).setOnClickListener(mWindowClickListener);
            mUploadWindow = new CloudSdkUploadWindow(this, mUploadWindowView);
        }
        try {
            mUploadWindow.setOnDismissListener(() -> restoreWindowAlpha());
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.5f;
            getWindow().setAttributes(params);
            mUploadWindow.showAtLocation(mUploadWindowView, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gate first: if requestPermission starts a request, nothing is opened now and the grant path
     * calls this method again with jumpClass. Otherwise the target screen receives the current
     * catalog both as a PDSUploadFileParam (cloudType 0, id, name, full path list) and as separate
     * id and name extras.
     */
    private void gotoNextPage(Class jumpClass) {
        if (!requestPermission(jumpClass)) {
            return;
        }
        Intent intent = new Intent(this, jumpClass);
        PDSUploadFileParam param = new PDSUploadFileParam();
        param.cloudType = 0;
        param.catalogId = mFilePathLayout.getCurrentCategoryId();
        param.catalogName = mFilePathLayout.getCurrentLevel().name;
        param.catalogPathList = (ArrayList) mFilePathLayout.getPathData();
        intent.putExtra("INTENT_PARAM_CLASS", param);
        intent.putExtra("INTENT_CATALOG_ID", mFilePathLayout.getCurrentCategoryId());
        intent.putExtra("INTENT_CATALOG_NAME", mFilePathLayout.getCurrentLevel().name);
        startActivity(intent);
    }

    private void gotoTransManager() {
        startActivity(new Intent(this, TransManagerActivity.class));
    }


    /**
     * Delivered on the main thread, so it can dismiss the popup directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseUploadWindEvent(CloseUploadWindowEvent event) {
        dismiss();
    }

    /**
     * Undoes the 0.5 dimming that initUploadWindow applies when the popup is shown.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * msgType 0 carries upload events and 1 carries download events. Only a finished upload
     * changes the list. It reloads right away when the adapter's show state is 1 and otherwise
     * postpones the reload through isCancelRefreshNow. Every event, of any type, ends by
     * recounting transfers for the badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNotifyEvent(UpdateNotifyEvent event) {
        int type = event.msgType;
        String tag = event.eventTag;
        if (type == 0) {
            if (EventTag.ON_UPLOAD_FINISH.equals(tag)) {
                Logger.i(TAG, "ON_UPLOAD_FINISH");
                if (mFileListAdapter.getShowState() == 1) {
                    mHandler.obtainMessage(CODE_PULL_REFRESH).sendToTarget();
                } else {
                    isCancelRefreshNow = true;
                }
            } else if (EventTag.ON_UPLOAD_ERROR.equals(tag)) {
                Logger.i(TAG, "ON_UPLOAD_ERROR");
            } else if (EventTag.ADD_UPLOAD_TASK.equals(tag)) {
                Logger.i(TAG, "ADD_UPLOAD_TASK");
            }
        } else if (type == 1) {
            Logger.i(TAG, "DownloadType");
            if (EventTag.ON_DOWNLOAD_FINISH.equals(tag)) {
                Logger.i(TAG, "ON_DOWNLOAD_FINISH");
            } else if (EventTag.ON_DOWNLOAD_ERROR.equals(tag)) {
                Logger.i(TAG, "ON_DOWNLOAD_ERROR");
            }
        }
        initTitleTransferCount();
    }

    /**
     * Does nothing when the popup was never created or is already hidden, so it can be called
     * freely, including from the EventBus handler and showCreateNewFolderDialog.
     */
    private void dismiss() {
        if (mUploadWindow != null && mUploadWindow.isShowing()) {
            mUploadWindow.dismiss();
        }
    }

    /**
     * Three outcomes. With no active network the method only shows a toast. On mobile data, when
     * tips are enabled, it asks the user to confirm, where "allow" continues and cancel does
     * nothing. Otherwise it goes straight to the permission check in showBusinessPermissionDialog.
     */
    private void doDownload() {
        // 网络异常或无网情况下禁止下载
        if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
            Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
        } else if (NetworkUtil.isMobileNetType(this) && CloudSdkDialogUtil.isShowDownloadTips()) {
            // 当前为移动网络且需要提示时，先确认是否继续下载
            CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.select.click.dwn");
            CloudSdkDialogUtil.createDownloadDialog(CloudSdkPDSFileListActivity.this,
                    "您当前正在使用移动网络，是否继续下载？", "", "取消", null, "允许下载",
                    v -> onDownloadPermissionClick(v)
                    , v -> {
                    }).show();
        } else {
            showBusinessPermissionDialog();
        }
    }

    /**
     * 显示下载权限提示
     */
    private void onDownloadPermissionClick(View v) {
        // The mobile-data confirmation continues into the same permission check used for the
        // no-prompt case.
        showBusinessPermissionDialog();
    }

    /**
     * Final step of every download path. It queues the non-null selected items and shows a toast
     * that includes the download folder only below Q. It then leaves select mode.
     */
    public void startDownload() {
        ArrayList<McsPDSFileInfo> selectValue = mFileListAdapter.getSelectItem();
        DownloadEvent.getInstance().startMcsPDSListDownload(getSelectMcsContentList(selectValue));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Toast.makeText(this, "已添加至下载列表,下载路径为" + DownLoadConfig.MCS_DOWNLOAD_PATH, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "已添加至下载列表", Toast.LENGTH_SHORT).show();
        }
        mFileListAdapter.cancel(true);
    }


    /**
     * This overload is used only by the download path on M through Q. It checks both storage
     * permissions against the application context. If either is missing, it shows a new dialog
     * (not the shared mConfirmDialog) whose positive button requests both under
     * REQUEST_ALL_PERMISSIONS, so a grant continues in onPermissionsGranted. If both are held, the
     * download starts at once.
     */
    private void requestPermission() {
        if (ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            new CloudSdkConfirmDialog(this)
                    .setTitle("权限申请提示")
                    .setMessage(getString(R.string.external_storage_permission_tip, getMessage()))
                    .setPositive("去设置")
                    .setNegtive("取消")
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            PermissionHelper.requestPermissions(CloudSdkPDSFileListActivity.this, "",
                                    REQUEST_ALL_PERMISSIONS, Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        @Override
                        public void onNegtiveClick() {
                        }
                    }).show();
        } else {
            startDownload();
        }
    }

    /**
     * 显示下载权限提示
     */
    private void showBusinessPermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                requestManageExternalStoragePermission(
                        MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_DOWNLOAD);
            } else {
                startDownload();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        } else {
            startDownload();
        }

    }

    private void onRightThirdIconClick(View view) {
        onSortClick();
    }

    /**
     * Both sort choices only record their own event and post the same CODE_PULL_REFRESH reload. No
     * sort order is passed from here.
     */
    private void onSortClick() {
        new CustomBottomDialog(this)
                .setOnClickListener(new CustomBottomDialog.OnClickListener() {
                    @Override
                    public void onTimeSortClick() {
                        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.file.click.timesort");
                        mHandler.obtainMessage(CODE_PULL_REFRESH).sendToTarget();
                    }

                    @Override
                    public void onNameSortClick() {
                        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.file.click.filenamesort");
                        mHandler.obtainMessage(CODE_PULL_REFRESH).sendToTarget();
                    }
                }).show();
    }


    /**
     * The upload popup is closed before the dialog opens. The dialog shows the current location,
     * limits the name to 40 characters and rejects an empty name with a toast. The folder is
     * created under the level being viewed.
     */
    private void showCreateNewFolderDialog() {
        dismiss();
        new CloudSdkFileInputDialog(this)
                .setMessageSingleLineMiddle()
                .setTitle("新建文件夹")
                .setMessage(getFormatPathText())
                .setEditTextLimitLenght(true)
                .setEditTextLimitLenght(40)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String mEditText) {
                        if (TextUtils.isEmpty(mEditText)) {
                            Toast.makeText(getContext(), "请输入新文件夹的名称", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        createCatalogExt(mFilePathLayout.getCurrentCategoryId(), mEditText);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }

    /*---创建分类---*/
    public void createCatalogExt(String parentCatalogID, String newCatalogName) {
        // On success the parent level's cached listing is evicted, so returning to it refetches
        // with the new folder present. The screen then moves into the new folder: it adds a path
        // level, sets the title, loads that folder and shows a success toast. The UI steps are
        // posted with runOnUiThread. An error only shows the message.
        CloudSdkPDSCreateFolderPresenter presenter =
                new CloudSdkPDSCreateFolderPresenter(new CloudSdkPDSCreateFolderPresenter.LoadResultListener() {
                    @Override
                    public void onSuccess(McsPDSCreateFolderRsp folderRsp) {
                        removeCacheData(mFilePathLayout.getCurrentCategoryId());
                        runOnUiThread(() -> {
                            McsPDSFileInfo info = new McsPDSFileInfo();
                            info.name = folderRsp.fileName;
                            info.fileId = folderRsp.fileId;
                            mFilePathLayout.addLevel(info);
                            mTitleBar.setTitle(info.name);
                            requestDiskList(info.fileId);
                            showToast(getString(R.string.create_success));
                            dismiss();
                        });
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showToast(errorMsg);
                    }
                });
        presenter.pdsCreateFolder(newCatalogName, parentCatalogID);
    }

    /**
     * Shows a gray progress indicator, then asks the presenter to delete the given ids. Both
     * outcomes hide the progress. On success the caller's listener runs on the UI thread after the
     * success toast.
     */
    void deleteCatatlogContent(List<String> contentIdList, CloudSdkOldFileListActivity.OnSuccessListener listener) {
        showGrayProgress();

        CloudSdkPDSDeleteFilePresenter presenter =
                new CloudSdkPDSDeleteFilePresenter(new CloudSdkPDSDeleteFilePresenter.LoadResultListener() {
                    @Override
                    public void onSuccess() {
                        hideProgress();
                        showToast(getString(R.string.delete_success));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess();
                            }
                        });
                    }

                    @Override
                    public void onError(String errorMsg) {
                        hideProgress();
                        showToast(errorMsg);
                    }
                });

        presenter.deleteFile(contentIdList);
    }


    /**
     * Renames one item by id. The success listener is posted to the UI thread before hideProgress
     * is called. On error the progress is hidden and the message is shown.
     */
    public void updateFileInfo(String fileInfoId, String fileInfoName, CloudSdkOldFileListActivity.OnSuccessListener listener) {
        showProgress();

        CloudSdkPDSUpdateFilePresenter presenter =
                new CloudSdkPDSUpdateFilePresenter(new CloudSdkPDSUpdateFilePresenter.LoadResultListener() {
                    @Override
                    public void onSuccess() {
                        showToast(getString(R.string.change_success));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess();
                            }
                        });
                        hideProgress();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        hideProgress();
                        showToast(errorMsg);
                    }
                });

        presenter.updateFileName(fileInfoId, fileInfoName);
    }


    /**
     * Acts on the first selected item only; the bottom menu calls it when exactly one is selected,
     * and an empty selection returns. For a "file", the dialog gets a name built with the item's
     * fileExtension, and renameFileKeepSuffix rebuilds the full name with that same extension. A
     * "folder" is edited as is. Any other type does nothing.
     */
    public void prepareReName() {
        ArrayList<McsPDSFileInfo> selectValue = mFileListAdapter.getSelectItem();
        if (selectValue.size() == 0) {
            return;
        }
        McsPDSFileInfo selectedItem = selectValue.get(0);
        if ("file".equals(selectedItem.type)) {// 保持后缀名
            String names = CloudSdkFileModuleUtil.getNoSuffixName(selectedItem.name, selectedItem.fileExtension);
            showInputDialog(names, newName -> {
                renameFileKeepSuffix(selectedItem, newName);
            });
        } else if ("folder".equals(selectedItem.type)) {
            showInputDialog(selectedItem.name, newName -> {
                renameFolder(selectedItem, newName);
            });
        }
    }

    private void renameFileKeepSuffix(McsPDSFileInfo file, String newName) {
        // The extension stays whatever the server reported for this file, whatever text the user
        // typed.
        String rName = CloudSdkFileModuleUtil.getSuffixName(newName, file.fileExtension);
        updateFileInfo(file.fileId, rName, () -> refreshAfterFileRename());
    }

    private void renameFolder(McsPDSFileInfo folder, String newName) {
        updateFileInfo(folder.fileId, newName, () -> refreshAfterFolderRename());
    }


    /**
     * After a rename succeeds, this leaves select mode and forces a reload of the current level.
     * The folder variant below does exactly the same.
     */
    private void refreshAfterFileRename() {
        if (mFileListAdapter != null) {
            mFileListAdapter.cancel(true);
            isUpDownRefresh = true;
            requestDiskList(mFilePathLayout.getCurrentCategoryId());
        }
    }

    private void refreshAfterFolderRename() {
        if (mFileListAdapter != null) {
            mFileListAdapter.cancel(true);
            isUpDownRefresh = true;
            requestDiskList(mFilePathLayout.getCurrentCategoryId());
        }
    }

    /**
     * The dialog is pre-filled with the given name and limited to 40 characters. Whatever text is
     * entered is passed straight to the listener.
     */
    public void showInputDialog(String names, CloudSdkOldFileListActivity.OnSuccessValueListener listener) {
        new CloudSdkFileInputDialog(this)
                .setTitle("重命名")
                .setEditText(names)
                .setEditTextLimitLenght(true)
                .setEditTextLimitLenght(40)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String mEditText) {
                        listener.onSuccess(mEditText);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }


    /***
     * 显示删除确认框
     */
    void showDeleteDialog(BottomMenu.MenuType menuType) {
        // Any selection that includes a folder gets the warning about deleting the folder
        // contents. Content-only selections, and any other menu type, keep the plain file message.
        String message = getString(R.string.confirm_delete_files);
        switch (menuType) {
            case CATALOG_AND_CONTENT:
            case SINGLE_CATALOG:
            case MULTIPLE_CATALOG:
                message = getString(R.string.confirm_delete_all_files_in_folder);
                break;
            case SINGLE_CONTENT:
            case MULTIPLE_CONTENT:
                message = getString(R.string.confirm_delete_files);
                break;
            default:
                break;
        }
        // The number of days deleted items stay in the recycle bin comes from preferences and
        // defaults to "7" when unset. It is formatted into the dialog message.
        String mcsRecycleKeepDays = SharePreferencesUtil.getString(
                "McsRecycleKeepDays", "7");
        String format = String.format(getResources().getString(R.string.can_retrieved_in_7_days)
                , mcsRecycleKeepDays);
        new CloudSdkConfirmDialog(this, CloudSdkConfirmDialog.Style.STYLE_GRAY)
                .setTitle(message)
                .setMessage(format)
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Confirming closes the upload popup if it is open, deletes all selected
                        // ids, and on success removes them from the adapter and forces a reload of
                        // the current level.
                        dismiss();
                        ArrayList<String> contentIndex = mFileListAdapter.getSelectIds();
                        deleteCatatlogContent(contentIndex, () -> {
                            if (null != mFileListAdapter) {
                                mFileListAdapter.delete(true);
                            }
                            isUpDownRefresh = true;
                            requestDiskList(mFilePathLayout.getCurrentCategoryId());
                        });
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }

    private void onRightFirstIconClick(View view) {
        initUploadWindow();
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload");
    }

    /**
     * Dispatches the bottom menu actions on the current selection. Delete and share open
     * confirmation dialogs. Download runs the network and permission checks. Rename proceeds only
     * when exactly one item is selected.
     */
    private void onBottomMenuItemClick(BottomMenuItem menuItem) {
        switch (menuItem.type) {
            case DELETE:
                CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.select.click.del");
                showDeleteDialog(mBottomMenu.getMenuType());
                break;
            case SHARE:
                showShareConfirmDialog();
                break;
            case MOVE:
                CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.select.click.move");
                // The move screen receives the current catalog, the selected ids and a count that
                // sums content and catalog selections, so 2 files plus 1 folder gives 3. It is
                // started under request code 1001.
                Intent intent = new Intent(getApplication(), CloudSdkPDSMoveFileActivity.class);
                intent.putExtra("currentCatalogId", mFilePathLayout.getCurrentCategoryId());
                intent.putExtra("fileIds", mFileListAdapter.getSelectIds());
                intent.putExtra("moveFileCount", mFileListAdapter.getContentSelectIds().size() +
                        mFileListAdapter.getCatalogSelectIds().size());
                startActivityForResult(intent, 1001);
                break;
            case DOWNLOAD:
                doDownload();
                break;
            case RENAME:
                if (mFileListAdapter == null) {
                    return;
                }
                if (mFileListAdapter.getSelectCount() == 1) {
                    prepareReName();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取分享外链
     */
    private void requestOutLink() {
        // Sends the selected catalog ids (caIDLst) and content ids (coIDLst), along with the
        // account, as an XML request carrying the authorization header. On failure the method
        // shows a toast, hides the progress and leaves select mode. On a response it always leaves
        // select mode and hides the progress as well.
        showProgress();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        GetOutLinkReq req = new GetOutLinkReq();
        req.account = userInfo.getAccount();
        ArrayList<String> mSelectCatalogs = mFileListAdapter.getCatalogSelectIds();
        ArrayList<String> mSelectFiles = mFileListAdapter.getContentSelectIds();
        req.caIDLst = mSelectCatalogs;
        req.coIDLst = mSelectFiles;
        String url = CloudSdkBaseUrlConfig.PDS_BASE_URL_SHARE + "/richlifeApp/devapp/IOutLink";
        String xmlBody = req.getBody();
        Map<String, String> header = NetworkUtil.constructPDSXMLHeaderWithID(userInfo.getAuthorization());
        CloudSdkBaseNetWork.getInstance().requestXml(
                "",
                url,
                xmlBody,
                header,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        showToast(getString(R.string.sharing_failed_please_try_again_later));
                        hideProgress();
                        runOnUiThread(
                                () -> resetSelectionOnFailure());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String xml = response.body().string();
                        GetOutLinkRsp rsp = XmlUtil.xml2Object(xml, GetOutLinkRsp.class);
                        // With resultCode 0 and at least one link in the set, only the first link
                        // is used, and only its linkUrl and passwd are formatted into the text
                        // copied to the clipboard. An empty set is reported as a sharing failure.
                        if (rsp != null && rsp.resultCode == 0) {
                            if (rsp.getOutLinkRes != null && rsp.getOutLinkRes.getOutLinkResSet != null
                                    && rsp.getOutLinkRes.getOutLinkResSet.size() > 0) {
                                getOutLinkResOne resOne = rsp.getOutLinkRes.getOutLinkResSet.get(0);
                                String linkUrlContent = resOne.linkID;
                                String objId = resOne.objID;
                                String url = resOne.linkUrl;
                                String shortUrl = resOne.linkUrlMin;
                                String pwd = resOne.passwd;
                                String strFormat = getString(R.string.file_out_link_tip);
                                String contentFormat = String.format(strFormat, url, pwd);
                                runOnUiThread(
                                        () -> copyLinkToClipboard(contentFormat)
                                );
                            } else {
                                showToast(getString(R.string.sharing_failed_please_try_again_later));
                            }
                        } else if (rsp != null && rsp.resultCode == 200000400) {
                            showToast(getString(R.string.get_out_link_fail_length_maximum_50));
                        } else if (rsp != null && rsp.resultCode == 9470) {
                            showToast(getString(R.string.get_out_link_fail_format_does_not_support));
                        } else {
                            showToast(getString(R.string.sharing_failed_please_try_again_later));
                        }
                        // The selection reset is posted to the UI thread because this callback is
                        // not bound to it.
                        runOnUiThread(
                                () -> resetSelectionAfterShare());
                        hideProgress();
                    }
                }
        );
    }

    /**
     * 重置选择状态
     */
    private void resetSelectionAfterShare() {
        mFileListAdapter.cancel(true);
    }

    /**
     * 重置选择状态
     */
    private void resetSelectionOnFailure() {
        mFileListAdapter.cancel(true);
    }

    /**
     * 复制链接到剪贴板
     */
    private void copyLinkToClipboard(String linkUrlContent) {
        SystemUtil.copyToClipboard(linkUrlContent);
        showToast(getString(R.string.link_copied_to_clipboard));
    }

    /**
     * 显示分享确认对话框
     */
    private void showShareConfirmDialog() {
        // 检查文件数量限制
        if (mFileListAdapter.getSelectCount() > SHARE_LENGTH_MAXIMUM) {
            showToast(getString(R.string.get_out_link_fail_length_maximum_50));
            return;
        }
        CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.select.click.share");
        new CloudSdkConfirmDialog(this)
                .setTitle("加密连接")
                .setMessage("仅限拥有提取码者查看，更加隐私安全")
                .setPositive("复制链接")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        requestOutLink();
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();
    }


    /**
     * Runs on TransferUtil's executor (see initTitleTransferCount). The count is autoboxed into
     * the message and handled on mHandler's thread in handleMessage.
     */
    private void refreshTransferCount() {
        int count = TransferUtil.getTransferCount();
        mHandler.obtainMessage(CODE_TRANSFER_COUNT, count).sendToTarget();
    }

    private void onTransManagerClick(View view) {
        gotoTransManager();
    }

    private void onCancelSelectClick(View view) {
        if (mFileListAdapter != null) {
            mFileListAdapter.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the shared permission dialog when the screen is destroyed.
        mConfirmDialog = null;
    }

    /**
     * Pull-up is only ever enabled here, never disabled, and only when the base class reports a
     * non-empty page cursor. With an empty cursor the current setting is left unchanged.
     */
    private void startRefreshPullUp() {
        if (!TextUtils.isEmpty(getPageCursor())) {
            mPullRefreshLayout.setPullUpEnable(true);
        }
    }

    @Override
    protected boolean processPreviousCatalog() {
        // When the screen was opened on a given catalog with INTENT_BACK_FINISH true, pressing
        // Back at that catalog closes the screen instead of moving up a level. The method then
        // returns true. Any other case goes to the base class's handling.
        if (mIntentCatalog != null && mIntentBackFinish) {
            if (mIntentCatalog.fileId.equals(mFilePathLayout.getCurrentCategoryId())) {
                finish();
                return true;
            }
        }
        return super.processPreviousCatalog();
    }

    @Override
    protected void onItemCatalogClick(View view, int position, McsPDSFileInfo info) {
        super.onItemCatalogClick(view, position, info);
    }

    @Override
    protected void onItemFileClick(View view, int position, McsPDSFileInfo info) {
        super.onItemFileClick(view, position, info);
    }

    /**
     * Reads from the subclass adapter, so it must not be called before initFileListAdapter has
     * run.
     */
    @Override
    public McsPDSFileInfo getAdapterItem(int position) {
        return mFileListAdapter.getItem(position);
    }

}
