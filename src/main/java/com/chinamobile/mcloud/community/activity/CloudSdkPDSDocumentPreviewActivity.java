/*
 * Shows a preview screen for one file, either a file already on the device or a cloud file that is
 * downloaded first. onCreate picks the mode from the intent extras. In content mode, the activity
 * reads a cached download path from a SQLite table keyed by the file's fileId. The open button
 * then either shows that file or runs the download flow: a network check, a mobile-network prompt,
 * then storage permission by API level. The shared downloadListener reports progress, saves the
 * finished path in the same table, and tries the embedded reader. When the reader cannot show a
 * file, it is handed to an external app, and APK files first pass an install-permission check. The
 * state the steps share is mPreviewType, isOpenFile, mCachedFilePath and mDownloadFile.
 */
package com.chinamobile.mcloud.community.activity;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.db.CloudDownloadFileTable;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.FileUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.ToastUtil;
import com.chinamobile.mcloud.sdk.base.util.db.CloudSQLiteManager;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileModuleUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileUtil;
import com.chinamobile.mcloud.sdk.common.util.OnSuccessListener;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkMiddleMultilineTextView;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkOpenFileProgressBar;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTbsFileReaderView;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;
import com.chinamobile.mcloud.sdk.trans.download.mcs.bean.McsPDSDownloadBean;
import com.chinamobile.mcloud.sdk.trans.listener.ContentInfoProgressListener;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Path under which the router can start this screen. Callers pass extras such as
 * "INTENT_CONTENT_CLASS" or INTENT_LOCAL_FILE_PATH, which onCreate reads.
 */
@Route(path = "/mcsCommunity/cloudSdk/CloudSdkPDSDocumentPreviewActivity")
public class CloudSdkPDSDocumentPreviewActivity extends CloudSdkBaseActivity {
    /**
     * Intent extra key for a local file path. When it is present, local mode is used instead of
     * the cloud content extra.
     */
    public static String INTENT_LOCAL_FILE_PATH = "INTENT_LOCAL_FILE_PATH";

    /**
     * Embedded reader. Its displayFile result decides whether the file is shown in-app or handed
     * to another app through openWithTools.
     */
    private CloudSdkTbsFileReaderView mFileReaderView;
    private CloudSdkOpenFileProgressBar mFileDownloadProgress;
    private ConstraintLayout mShowErrorLayout;
    private CloudSdkTitleBar mTitleBar;
    private TextView mTvOpen;
    private CloudSdkMiddleMultilineTextView mTvOpenFileName;
    private ImageView mIvOpenFileType;
    private TextView mTvTipOpenUseOther;
    /**
     * Set only in local mode, from INTENT_LOCAL_FILE_PATH, after onCreate has checked that the
     * file exists.
     */
    private File mLocalFile;
    private final int TYPE_LOCAL_FILE = 1;
    private final int TYPE_CONTENT = 2;
    /**
     * Defaults to content mode. onCreate switches it to TYPE_LOCAL_FILE when a local path extra is
     * given, and later branches in startProcess and the permission results read it to pick which
     * file path to use.
     */
    private int mPreviewType = TYPE_CONTENT;
    /**
     * Cloud file description taken from the intent. Its fileId is the key for the download cache
     * table, and its fileExtension picks the icon.
     */
    private McsPDSFileInfo mContentInfo;
    private int mCloudType = 0;
    private String mGroupId;
    /**
     * Request code for the all-files-access settings page. onActivityResult re-checks the grant
     * under this code.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;
    private final int REQUEST_INSTALL_PACKAGES = 2001;
    /**
     * True once there is a file on disk that the open button should open rather than download. It
     * is set in local mode and after a finished download that the reader could not show.
     */
    private boolean isOpenFile;
    private final int REQUEST_ALL_PERMISSIONS = 1105;
    /**
     * Built and registered in readDataBaseCache. handleDownloadFinished later reuses it to insert
     * the new path, so readDataBaseCache must run before any download finishes, which
     * initDownloadModeView ensures in content mode.
     */
    private CloudDownloadFileTable mCloudDownloadFileTable;
    private File mDownloadFile;
    /**
     * Path the cache table returned for this fileId. The file may no longer exist, so callers test
     * it with checkPathExists before use.
     */
    private String mCachedFilePath;
    private String mFamilyCloudId;
    private String mFullIdPath;

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The same button acts as preview, download or open-with-other-app depending on state, and
     * startProcess decides which one.
     */
    private void onOpenClick(View v) {
        startProcess();
    }

    private void checkPermissionAndOpenFile(String filePath, String mimeType) {
        CloudSdkFileUtil.checkPermissionAndJumpToPage(filePath, mimeType, CloudSdkPDSDocumentPreviewActivity.this);
    }

    private void onDownloadClick(View v) {
        showBusinessPermissionDialog();
    }

    /**
     * Null or empty paths return false without touching the file system. This covers a fileId with
     * no cache row.
     */
    private boolean checkPathExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return file.exists();
    }

    /**
     * Reads the cache before setting the label, so the button text can depend on whether a cached
     * file still exists.
     */
    private void initDownloadModeView() {
        readDataBaseCache();
        if (mContentInfo != null) {
            CloudSdkFileModuleUtil.setFileName(getContext(), mTvOpenFileName, R.string.cloud_preview_file_name, mContentInfo);
            if (mContentInfo.fileExtension != null) {
                // The extension is lowercased before lookup so "PDF" and "pdf" get the same icon.
                // Extensions missing from the map fall back to the unknown-file icon.
                Integer resId = CloudSdkFileUtil.getSupportFileMapping().get(mContentInfo.fileExtension.toLowerCase());

                if (resId == null) {
                    resId = R.mipmap.ic_file_item_unknown;
                }

                mFileDownloadProgress.setCoverImageDrawable(resId);
                mFileDownloadProgress.setFileName(mContentInfo);
                mIvOpenFileType.setImageResource(resId);
            }
            // For categories other than "doc", the other-app hint is shown. The button reads
            // open-with-other-app when a cached file exists and download otherwise. The "doc"
            // category gets the preview label and no hint.
            if (!"doc".equals(mContentInfo.category)) {
                mTvTipOpenUseOther.setVisibility(View.VISIBLE);
                if (checkPathExists(mCachedFilePath)) {
                    mTvOpen.setText(getString(R.string.open_with_other_app));
                } else {
                    mTvOpen.setText(getString(R.string.community_download));
                }


            } else {
                mTvTipOpenUseOther.setVisibility(View.GONE);
                mTvOpen.setText(getString(R.string.cloud_preview));
            }

        }
    }

    /**
     * Local mode needs no download, so the progress view is hidden and the layout holding the file
     * icon and open button is shown at once.
     */
    private void initLocaFileModeView() {
        CloudSdkFileModuleUtil.setFileName(getContext(), mTvOpenFileName, R.string.cloud_preview_file_name, mLocalFile);
        mFileDownloadProgress.setVisibility(View.GONE);
        mShowErrorLayout.setVisibility(View.VISIBLE);
        String extension = CloudSdkFileUtil.getFileExtends(mLocalFile.getAbsolutePath());
        Integer resId = CloudSdkFileUtil.getSupportFileMapping().get(extension);

        if (resId == null) {
            resId = R.mipmap.ic_file_item_unknown;
        }

        mIvOpenFileType.setImageResource(resId);
        mTvTipOpenUseOther.setVisibility(View.GONE);
        mFileDownloadProgress.setVisibility(View.GONE);
    }

    /**
     * The manager is initialised, the table registered, and the database opened and closed around
     * this single query. Precondition: mContentInfo is non-null, which initDownloadModeView checks
     * before calling.
     */
    private void readDataBaseCache() {
        CloudSQLiteManager.getInstance().init(getContext(), "mcloud_sdk_cache");
        mCloudDownloadFileTable = new CloudDownloadFileTable();
        CloudSQLiteManager.getInstance().registerTable(mCloudDownloadFileTable);
        CloudSQLiteManager.getInstance().open();

        mCachedFilePath = mCloudDownloadFileTable.query(mContentInfo.fileId);
        CloudSQLiteManager.getInstance().close();

        // An existing mDownloadFile is not overwritten, and an empty cache result leaves it null.
        if (mDownloadFile == null && !TextUtils.isEmpty(mCachedFilePath)) {
            mDownloadFile = new File(mCachedFilePath);
        }
    }

    /**
     * Storage check for API 23 to 29. If either read or write is missing, a dialog explains why.
     * Its positive button requests both permissions under REQUEST_ALL_PERMISSIONS, and the result
     * continues in onRequestPermissionsResult. With both permissions granted, the download starts
     * at once.
     */
    private void requestExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
         || ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new CloudSdkConfirmDialog(this).setTitle("权限申请提示")
                    .setMessage("示例应用预览需要获取存储权限，以正常使用文件上传/下载功能。")
                    .setPositive("去设置").setNegtive("取消").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    ActivityCompat.requestPermissions(CloudSdkPDSDocumentPreviewActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_ALL_PERMISSIONS);
                }

                @Override
                public void onNegtiveClick() {
                }
            }).show();
        } else {
            startNetWorkDownload();
        }
    }

    /**
     * Shows a confirm dialog with the install tip. Its button issues a runtime request whose
     * result lands in the REQUEST_INSTALL_PACKAGES case of onRequestPermissionsResult.
     */
    private void requestInstallPermission() {
        String hintMessage = getResources().getString(R.string.apk_install_permission_tip);
        CloudSdkDialogUtil.showPermissionConfirmDialog(getContext(), hintMessage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(CloudSdkPDSDocumentPreviewActivity.this,new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, REQUEST_INSTALL_PACKAGES);
            }
        });
    }

    /**
     * Opens the system all-files-access page for this package. The grant is read back in
     * onActivityResult under MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE.
     */
    private void requestManageExternalStoragePermission() {
        new CloudSdkConfirmDialog(this).setTitle("权限申请提示")
                .setMessage("示例应用预览需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                .setPositive("去设置").setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);

                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();
    }


    /**
     * 权限申请提示弹框
     */
    private void showBusinessPermissionDialog() {
        // The branch is chosen by API level. Android 11 and later needs all-files access, 6 to 10
        // use runtime storage permissions, and older versions grant them at install time, so the
        // download starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager())
                requestManageExternalStoragePermission();
            else
                startNetWorkDownload();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestExternalStoragePermission();
        } else {
            startNetWorkDownload();
        }
    }

    /**
     * Wraps the single cloud file in a one-item list of download beans saved under
     * DownloadEvent.PICTURE_PATH. All progress and completion callbacks go to downloadListener.
     */
    private void startDownload(final McsPDSFileInfo contentInfo) {
        List<McsPDSDownloadBean> contentInfoList = new ArrayList<>();
        McsPDSDownloadBean contentInfo2 = new McsPDSDownloadBean();
        contentInfo2.setUri(contentInfo.uri);
        contentInfo2.setMcsContentInfo(contentInfo);
        contentInfo2.setDate(contentInfo.updatedAt);
        contentInfo2.setFileName(contentInfo.name);

        contentInfo2.setSavePath(DownloadEvent.PICTURE_PATH);
        contentInfoList.add(contentInfo2);
        DownloadEvent.getInstance().startMcsPDSDownload(contentInfoList, downloadListener);
    }

    /**
     * Copies the fields of McsContentInfo into a ContentInfo. contentType is narrowed to int and
     * contentSize is converted with Long.valueOf, before the family download is started with
     * mFullIdPath.
     */
    private void startFamilyDownload(McsContentInfo content, String savePath) {
        List<ContentInfo> contentInfoList2 = new ArrayList<>();
        ContentInfo contentInfo2 = new ContentInfo();
        contentInfo2.contentID = content.contentID;
        contentInfo2.bigthumbnailURL = content.bigthumbnailURL;
        contentInfo2.contentType = (int) content.contentType;
        contentInfo2.contentName = content.contentName;
        contentInfo2.presentURL = content.presentURL;
        contentInfo2.presentHURL = content.presentHURL;
        contentInfo2.contentSuffix = content.contentSuffix;
        contentInfo2.contentSize = Long.valueOf(content.contentSize);
        contentInfo2.parentCatalogId = content.parentCatalogId;
        contentInfo2.updateTime = content.updateTime;
        contentInfo2.createTime = content.uploadTime;
        contentInfoList2.add(contentInfo2);
        DownloadEvent.getInstance().startFileFamilyDownload(contentInfoList2, savePath, mFullIdPath, false, downloadListener);
    }

    /**
     * Hands the content straight to the group download and reports through the same
     * downloadListener.
     */
    private void startGroupDownload(McsContentInfo content, String savePath) {
        DownloadEvent.getInstance().startFileGroupDownload(content, savePath, downloadListener);
    }

    /**
     * Opens the unknown-sources settings page for this package. Request code 10086 is matched in
     * onActivityResult.
     */
    private void startInstallPermissionSettingActivity() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10086);
    }

    /**
     * A cached file that still exists is shown in-app, or handed to another app if the reader
     * refuses it. Otherwise the error layout gives way to the progress view, the download starts
     * and a toast confirms it was queued.
     */
    private void startNetWorkDownload() {
        if (checkPathExists(mCachedFilePath)) {
            if (mFileReaderView != null && mFileReaderView.displayFile(new File(mCachedFilePath))) {
                mShowErrorLayout.setVisibility(View.GONE);
                mFileDownloadProgress.setVisibility(View.GONE);
            } else {
                openWithTools(mCachedFilePath);
            }
        } else {
            mShowErrorLayout.setVisibility(View.GONE);
            mFileDownloadProgress.setVisibility(View.VISIBLE);
            startDownload(mContentInfo);
            ToastUtil.showContinuousToast(CloudSdkPDSDocumentPreviewActivity.this, getResources().getString(R.string.cloud_already_add_down_list));
        }

    }

    /**
     * When isOpenFile is false, even a file found in the cache passes the network and permission
     * checks first, and only then does startNetWorkDownload open it from the cache. In content
     * mode with isOpenFile true, mDownloadFile must already be set, which handleDownloadFinished
     * does.
     */
    private void startProcess(){
        if (isOpenFile) {
            String filePath;
            if (mPreviewType == TYPE_LOCAL_FILE) {
                filePath = mLocalFile.getAbsolutePath();
            } else {
                filePath = mDownloadFile.getAbsolutePath();
            }

            if (mFileReaderView == null || !mFileReaderView.displayFile(new File(filePath))) {
                openWithTools(filePath);
            } else {
                mShowErrorLayout.setVisibility(View.GONE);
                mFileDownloadProgress.setVisibility(View.GONE);
            }
        } else {
            if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
                showToast("请检查网络");
                return;
            }

            // On mobile data with download tips enabled, a confirm dialog is shown. Allowing
            // continues through onDownloadClick into the permission flow, and cancelling does
            // nothing.
            if (NetworkUtil.isMobileNetType(this) && CloudSdkDialogUtil.isShowDownloadTips()) {

                CloudSdkDialogUtil.createDownloadDialog(this, "您当前正在使用移动网络，是否继续下载？", "", "取消", null,
                        "允许下载", v -> {
                            onDownloadClick(v);
                        }, v -> {
                        }).show();
            } else {
                showBusinessPermissionDialog();
            }
        }
    }

    @Override
    public void finish() {
        // Stops the reader's display, using the window background, before the activity closes.
        // onDestroy repeats this with a null check.
        mFileReaderView.onStopDisplay(getWindow().getDecorView().getBackground());
        super.finish();
    }

    /**
     * Sizes the title bar for a translucent status bar with dark text, and makes its back button
     * finish the activity.
     */
    public void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar);
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        mTitleBar.setBackClickListener(v -> {
            onBackClick(v);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_INSTALL_PACKAGES) {
            startProcess();
        }

        // The unknown-sources settings page does not report a result code, so the switch is read
        // back from the package manager.
        if (requestCode == 10086 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().canRequestPackageInstalls()) {
            // Reached once installs from this app are allowed. It picks the local or downloaded
            // file by mode and opens it with its MIME type.
            String filePath = mPreviewType == TYPE_LOCAL_FILE ? mLocalFile.getAbsolutePath() : mDownloadFile.getAbsolutePath();
            checkPermissionAndOpenFile(filePath, CloudSdkFileUtil.getFileMIME(filePath));
        }

        // The settings page reports no grant, so the grant is read again from Environment. If
        // access is still off, a toast repeats the reason; otherwise the download flow resumes.
        if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                } else {
                    startNetWorkDownload();
                }
            }
        }
    }

    /**
     * Views are bound before the intent is read because the error paths below call finish, which
     * uses the reader view. A local path extra takes priority over the content extra, and a
     * missing file or missing content info ends the screen with a toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_sdk_download_preview);
        initTitleBar();
        mFileReaderView = findViewById(R.id.tbs_file_reader);
        mFileDownloadProgress = findViewById(R.id.ofp_progress);
        mShowErrorLayout = findViewById(R.id.ll_show_error);
        mTvOpenFileName = findViewById(R.id.tv_open_file_name);
        mTvOpen = findViewById(R.id.tv_open_other_app);
        mIvOpenFileType = findViewById(R.id.iv_open_file_type);
        mTvTipOpenUseOther = findViewById(R.id.tv_open_use_other);

        mTvOpen.setOnClickListener(view -> onOpenClick(view));

        Intent intent = getIntent();
        if (intent == null) {
            showToast("未获取到文件信息");
            finish();
            return;
        }

        // Read even in local mode, so an event can be recorded for whatever content was passed.
        mContentInfo = (McsPDSFileInfo) intent.getSerializableExtra("INTENT_CONTENT_CLASS");

        if(mContentInfo != null){
            String fileExtension = mContentInfo.fileExtension;
            if(fileExtension != null){
                // The event name ends in the lowercased extension, for example
                // "SDK.OnlinePreview.pdf" for "PDF".
                CloudSdkRecordUtil.onRecordEvent(this, "SDK.OnlinePreview." + fileExtension.toLowerCase());
            }
        }

        String localFilePath = intent.getStringExtra(INTENT_LOCAL_FILE_PATH);
        mCloudType = intent.getIntExtra("INTENT_CLOUD_TYPE", 0);
        mGroupId = intent.getStringExtra("INTENT_GROUP_ID");

        if (localFilePath != null) {
            mPreviewType = TYPE_LOCAL_FILE;
            mLocalFile = new File(localFilePath);
            if (!mLocalFile.exists()) {
                showToast("未获取到文件信息");
                finish();
                return;
            }
            mTitleBar.setTitle(mLocalFile.getName());
        }

        if (mPreviewType == TYPE_CONTENT) {
            if (mContentInfo == null) {
                showToast("未获取到文件信息");
                finish();
                return;
            }

            mTitleBar.setTitle(mContentInfo.name);
            mFamilyCloudId = intent.getStringExtra("INTENT_FAMILY_CLOUD_ID");
            mFullIdPath = intent.getStringExtra("INTENT_FULL_ID_PATH");
        }

        // Local mode can be opened straight away, so isOpenFile is set here. Content mode instead
        // reads the cache and sets its labels.
        if (mPreviewType == TYPE_LOCAL_FILE) {
            isOpenFile = true;
            initLocaFileModeView();
        } else {
            initDownloadModeView();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check lets onDestroy run even if the layout did not provide the reader view.
        if(mFileReaderView != null){
            mFileReaderView.onStopDisplay(getWindow().getDecorView().getBackground());
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_ALL_PERMISSIONS:
                // Only the first result is checked, and it belongs to the read permission
                // requested together with write. A denial shows a toast and opens the app details
                // settings.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startNetWorkDownload();
                } else {
                    CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
                    CloudPermissionUtils.launchAppDetailsSettings();
                }

                break;
            case REQUEST_INSTALL_PACKAGES:
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // An empty result array means the request was interrupted, so nothing further
                    // happens.
                    if (grantResults == null || grantResults.length == 0) {
                        return;
                    }

                    // On a denial, the code checks whether installs are already allowed. If not,
                    // the unknown-sources page is opened; if so, the file opens right away with
                    // its MIME type.
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        if (!getPackageManager().canRequestPackageInstalls()) {
                            startInstallPermissionSettingActivity();
                        } else {
                            String filePath;

                            if (mPreviewType == TYPE_LOCAL_FILE) {
                                filePath = mLocalFile.getAbsolutePath();
                            } else {
                                filePath = mDownloadFile.getAbsolutePath();
                            }

                            CloudSdkFileUtil.checkPermissionAndJumpToPage(filePath, CloudSdkFileUtil.getFileMIME(filePath), CloudSdkPDSDocumentPreviewActivity.this);
                        }
                    } else {
                        startInstallPermissionSettingActivity();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Left empty; this screen handles no messages from the base class handler.
     */
    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Shared by all download starts. View updates are posted through mHandler or runOnUiThread.
     */
    ContentInfoProgressListener downloadListener = new ContentInfoProgressListener() {

        @Override
        public void onStart(Progress progress) {
            Logger.d("tag", "onStart");
        }

        @Override
        public void onProgress(Progress progress) {
            Logger.d("tag", "onProgress" + progress.fraction);
            if (mFileDownloadProgress != null) {
                int mCurrentProgress = mFileDownloadProgress.getProgress();
                // Percent done, truncated. For example, 512 of 2048 bytes gives 0.25 × 100 = 25.
                int newProgress = (int) (((progress.currentSize * 1.0) / progress.totalSize) * 1.0 * 100);
                // The bar only moves forward, so a repeated or lower value skips the text update
                // and the log.
                if (newProgress > mCurrentProgress) {
                    mFileDownloadProgress.setProgress(newProgress);
                    mHandler.post(() -> updateDownloadProgressText(progress));
                    Logger.i(getClass().getSimpleName(), progress.filePath + "文件下载进度:completeSize:"
                            + progress.currentSize + ",totalSize" + progress.totalSize + ",newProcess" + newProgress);
                }
            }
        }

        @Override
        public void onError(final Progress progress) {
            Logger.d("tag", "onError");
            // The toast comes before the view changes, which are posted to the UI thread.
            showToast("下载失败，请稍后再试");
            runOnUiThread(() -> showDownloadErrorState());
        }

        @Override
        public void onFinish(final Progress progress) {
            mShowErrorLayout.setVisibility(View.GONE);
            Logger.d("tag", "onFinish");
            // The rest of the completion work runs on the UI thread because it changes views and
            // opens the reader.
            runOnUiThread(() -> handleDownloadFinished(progress));
        }

        @Override
        public void onRemove(Progress progress) {
            Logger.d("tag", "onRemove");
        }

        private void handleDownloadFinished(Progress progress) {

            // If the activity is no longer valid, nothing is done, so no views are touched and no
            // cache row is written.
            if (!SystemUtil.isValidContext(getActivity())) {
                return;
            }

            if (mFileDownloadProgress != null) {
                mFileDownloadProgress.setVisibility(View.GONE);
            }

            // Later taps on the open button use this path when isOpenFile becomes true.
            mDownloadFile = new File(progress.filePath);

            // Saves the fileId-to-path mapping so the next visit finds the file through
            // readDataBaseCache. The table was registered there, so only open and close are needed
            // here.
            CloudSQLiteManager.getInstance().open();
            mCloudDownloadFileTable.insert(mContentInfo.fileId, progress.filePath);
            CloudSQLiteManager.getInstance().close();

            // If the reader shows the file, isOpenFile stays false. Otherwise the
            // open-with-other-app state is shown and isOpenFile is set, so the next tap opens the
            // file instead of downloading it.
            if (mFileReaderView == null || !mFileReaderView.displayFile(new File(mDownloadFile.getAbsolutePath()))) {
                if (mShowErrorLayout != null) {
                    mShowErrorLayout.setVisibility(View.VISIBLE);
                    mTvTipOpenUseOther.setVisibility(View.VISIBLE);
                    mTvOpen.setText(getString(R.string.open_with_other_app));
                    isOpenFile = true;
                }
            }
        }

        private void updateDownloadProgressText(Progress progress) {
            // Both sizes are formatted for display and put into the loading string, current size
            // first and total second.
            String totalText = FileUtil.formatSize(progress.totalSize);
            String currentText = FileUtil.formatSize(progress.currentSize);
            String tmp = String.format(getString(R.string.cloud_files_down_loading), String.valueOf(currentText), String.valueOf(totalText));
            mFileDownloadProgress.setTvProcess(tmp);
        }

        // Returns the screen to its pre-download look with the label set back to download, so the
        // next tap starts a new attempt. isOpenFile is not changed.
        private void showDownloadErrorState(){
            if (mFileDownloadProgress != null) {
                mFileDownloadProgress.getProgress();
                mFileDownloadProgress.setVisibility(View.GONE);
            }

            if (mShowErrorLayout != null) {
                mShowErrorLayout.setVisibility(View.VISIBLE);
                mTvOpen.setText(getString(R.string.comm_sdk_download));
                mTvTipOpenUseOther.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * 打开工具面板:使用手机中可以使用文件类型匹配的app来打开此文件
     */
    public void openWithTools(String localPath) {
        // 获取文件类型
        String fileMIME = CloudSdkFileUtil.getFileMIME(localPath);
        // With no MIME type for the path, no app can be matched, so the user is told and nothing
        // is opened.
        if (CloudSdkFileUtil.isEmpty(fileMIME)) {
            showToast(getString(R.string.cloud_transfer_no_relate_software));
            return;
        }
        // 判断文件是否存在
        if (!FileUtil.isFileExist(localPath)) {
            // The file existence check comes after the MIME lookup, so a missing file with an
            // unknown type shows the no-app message instead.
            showToast(getString(R.string.cloud_transfer_file_not_exists));
            return;
        }

        // APK files go through install-permission checks and open only once those pass. All other
        // types are handed to the file utility at once.
        if ("apk".equals(CloudSdkFileUtil.getFileExtends(localPath))) {
            verifyInstallPermissions(() -> {
                checkPermissionAndOpenFile(localPath, fileMIME);
            });
        } else {
            CloudSdkFileUtil.checkPermissionAndJumpToPage(localPath, fileMIME, CloudSdkPDSDocumentPreviewActivity.this);
        }
    }

    /**
     * The listener runs only when installs are allowed, or on versions below Android 8 where no
     * check applies. When a dialog or settings page is shown instead, the open resumes later from
     * onRequestPermissionsResult or onActivityResult.
     */
    public void verifyInstallPermissions(OnSuccessListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.REQUEST_INSTALL_PACKAGES);
            if (result != PackageManager.PERMISSION_GRANTED) {
                requestInstallPermission();
            } else {
                // Even with the permission granted, the per-app unknown-sources switch must be on.
                // If it is off, the settings page is opened instead of calling the listener.
                if (!getPackageManager().canRequestPackageInstalls()) {
                    startInstallPermissionSettingActivity();
                } else {
                    listener.onSuccess();
                }
            }
        } else {
            listener.onSuccess();
        }
    }
}
