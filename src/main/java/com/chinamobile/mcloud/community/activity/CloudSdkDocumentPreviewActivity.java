/*
 * Previews a single file inside this screen, taken either from a local path or from a cloud
 * content item passed in the intent, and offers to download it or open it in another app when it
 * can't be shown. onCreate reads the extras, picks local-file mode or content mode, and in content
 * mode looks up a previously downloaded copy in a SQLite cache table. Each tap on the open button
 * runs startProcess: a file already on disk goes to the embedded reader view or, failing that, to
 * openWithTools; otherwise network and storage-permission checks lead to startNetWorkDownload.
 * downloadListener drives the progress bar and, on finish, records the path in the cache table and
 * tries to display the file. Permission dialogs and settings pages report back through
 * onActivityResult and onRequestPermissionsResult, which resume the same flow.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.db.CloudDownloadFileTable;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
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
import com.chinamobile.mcloud.sdk.trans.download.mcs.bean.McsDownloadBean;
import com.chinamobile.mcloud.sdk.trans.listener.ContentInfoProgressListener;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers this screen under the given path with the annotation-driven router; callers pass the
 * intent extras that onCreate reads by name.
 */
@Route(path = "/mcsCommunity/cloudSdk/CloudSdkDocumentPreviewActivity")
public class CloudSdkDocumentPreviewActivity extends CloudSdkBaseActivity {

    /**
     * Extra key for a local file path; when this extra is present, onCreate uses local-file mode
     * even if a content object was also supplied.
     */
    public static String INTENT_LOCAL_FILE_PATH = "INTENT_LOCAL_FILE_PATH";
    //MANAGE_EXTERNAL_STORAGE 活动请求码
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;
    /**
     * The two preview modes held in mPreviewType; they decide which file field startProcess,
     * onActivityResult and onRequestPermissionsResult read.
     */
    private final int TYPE_LOCAL_FILE = 1;
    private final int TYPE_CONTENT = 2;
    private CloudSdkTbsFileReaderView mFileReaderView;
    private CloudSdkTitleBar mTitleBar;
    private File mLocalFile;
    /**
     * Set either from the cached path in readDataBaseCache or from the finished download's path;
     * startProcess dereferences it in content mode once isOpenFile is true.
     */
    private File mDownloadFile;
    /**
     * Starts as content mode and becomes local-file mode only when onCreate finds the local path
     * extra.
     */
    private int mPreviewType = TYPE_CONTENT;
    private McsContentInfo mContentInfo;
    private String mFullIdPath;
    private String mGroupId;
    private String mFamilyCloudId;
    /**
     * Path stored in the cache table for this content ID; the file may have been deleted since it
     * was stored, so callers check it with checkPathExists before use.
     */
    private String mCachedFilePath;
    /**
     * Read from INTENT_CLOUD_TYPE with a default of 0, so a missing extra selects the personal
     * download in startNetWorkDownload.
     */
    private int mCloudType = 0;
    private ConstraintLayout mShowErrorLayout;
    private CloudSdkMiddleMultilineTextView mTvOpenFileName;
    private TextView mTvOpen;
    private ImageView mIvOpenFileType;
    private TextView mTvTipOpenUseOther;
    private CloudSdkOpenFileProgressBar mFileDownloadProgress;
    /**
     * Created in readDataBaseCache and reused by onDownloadComplete to insert the finished path,
     * so in content mode it exists before any download can finish.
     */
    private CloudDownloadFileTable mCloudDownloadFileTable;
    /**
     * One request code for both the runtime install-permission request and the matching
     * onActivityResult check.
     */
    private final int REQUEST_INSTALL_PACKAGES = 2001;
    /**
     * True when the open button should open a file already on disk rather than start a download;
     * set in local mode by onCreate and after a download the reader view could not display. A
     * cached file alone leaves it false, so that case goes through the download branch, where
     * startNetWorkDownload reuses the cache.
     */
    private boolean isOpenFile;
    /**
     * Request code for the runtime read/write storage request; its result is handled in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_ALL_PERMISSIONS = 1105;

    private void onBackClick(View v) {
        finish();
    }

    private void onOpenClick(View v) {
        startProcess();
    }

    private void jumpToFilePage(String filePath, String fileMimeType) {
        CloudSdkFileUtil.checkPermissionAndJumpToPage(filePath, fileMimeType, this);
    }

    /**
     * Messages sent to the base class handler are ignored; downloadListener only posts runnables
     * to it.
     */
    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * Confirming the mobile-network warning continues into the same permission check a tap on
     * Wi-Fi would reach.
     */
    private void onDownloadConfirmClick(View v) {
        showBusinessPermissionDialog();
    }

    /**
     * Null or empty paths return false without touching the file system.
     */
    private boolean checkPathExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * Sets up the content-mode screen: reads the cache, sets the file name and icon, then picks
     * the button label. Documents and shared Excel or PPT items get the preview label with the tip
     * hidden; any other type shows the tip and reads "open with other app" when the cached file
     * exists, otherwise "download".
     */
    private void initDownloadModeView() {
        readDataBaseCache();
        // onCreate finishes before reaching here when content mode has no content object, so this
        // return only guards direct calls.
        if (mContentInfo == null) {
            return;
        }
        CloudSdkFileModuleUtil.setFileName(getContext(), mTvOpenFileName, R.string.cloud_preview_file_name, mContentInfo);
        if (mContentInfo.contentSuffix != null) {
            // The suffix is lowercased before the icon lookup, e.g. "PDF" is looked up as "pdf"; a
            // suffix missing from the mapping falls back to the generic unknown-file icon.
            Integer drawableId = CloudSdkFileUtil.getSupportFileMapping().get(mContentInfo.contentSuffix.toLowerCase());
            if (drawableId == null) {
                drawableId = R.mipmap.ic_file_item_unknown;
            }
            mFileDownloadProgress.setCoverImageDrawable(drawableId);
            mFileDownloadProgress.setFileName(mContentInfo);
            mIvOpenFileType.setImageResource(drawableId);
        }
        if (mContentInfo.contentType == Constant.TYPE_CONTENT_DOCUMENT
                || mContentInfo.contentType == Constant.TYPE_CONTENT_SHARED_EXCEL
                || mContentInfo.contentType == Constant.TYPE_CONTENT_SHARED_PPT) {
            mTvTipOpenUseOther.setVisibility(View.GONE);
            mTvOpen.setText(getString(R.string.cloud_preview));
        } else {
            mTvTipOpenUseOther.setVisibility(View.VISIBLE);
            if (checkPathExists(mCachedFilePath)) {
                mTvOpen.setText(getString(R.string.open_with_other_app));
            } else {
                mTvOpen.setText(getString(R.string.community_download));
            }
        }
    }

    /**
     * Sets up local-file mode: the progress bar is hidden and the error layout, which holds the
     * open button, is shown at once, since the file is already on disk.
     */
    private void initLocaFileModeView() {
        CloudSdkFileModuleUtil.setFileName(getContext(), mTvOpenFileName, R.string.cloud_preview_file_name, mLocalFile);
        mFileDownloadProgress.setVisibility(View.GONE);
        mShowErrorLayout.setVisibility(View.VISIBLE);
        String fileSuffix = CloudSdkFileUtil.getFileExtends(mLocalFile.getAbsolutePath());
        // The extension is used as getFileExtends returns it, without lowercasing, unlike the
        // content-mode lookup.
        Integer drawableId = CloudSdkFileUtil.getSupportFileMapping().get(fileSuffix);
        if (drawableId == null) {
            drawableId = R.mipmap.ic_file_item_unknown;
        }
        mIvOpenFileType.setImageResource(drawableId);
        mTvTipOpenUseOther.setVisibility(View.GONE);
        mFileDownloadProgress.setVisibility(View.GONE);
    }

    /**
     * Opens the cache database, registers the download table, queries the stored path for this
     * content ID and closes the connection right after that single query.
     */
    private void readDataBaseCache() {
        CloudSQLiteManager.getInstance().init(getContext(), "mcloud_sdk_cache");
        mCloudDownloadFileTable = new CloudDownloadFileTable();
        CloudSQLiteManager.getInstance().registerTable(mCloudDownloadFileTable);
        CloudSQLiteManager.getInstance().open();
        mCachedFilePath = mCloudDownloadFileTable.query(mContentInfo.contentID);
        CloudSQLiteManager.getInstance().close();
        // A download file already set takes precedence; the cached path is only adopted when
        // mDownloadFile is still null and the path is non-empty.
        if (mDownloadFile == null && !TextUtils.isEmpty(mCachedFilePath)) {
            mDownloadFile = new File(mCachedFilePath);
        }
    }

    /**
     * Both read and write storage permissions must already be granted to start the download at
     * once. Otherwise a dialog explains the need, and its positive button requests both together
     * under REQUEST_ALL_PERMISSIONS; cancelling leaves the download unstarted.
     */
    private void requestExternalStoragePermission() {
        int readStorgePerssionGrant = ActivityCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorgePerssionGrant = ActivityCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readStorgePerssionGrant == PackageManager.PERMISSION_GRANTED
                && writeStorgePerssionGrant == PackageManager.PERMISSION_GRANTED) {
            startNetWorkDownload();
        } else {
            new CloudSdkConfirmDialog(this)
                    .setTitle("权限申请提示")
                    .setMessage("示例网盘预览需要获取存储权限，以正常使用文件上传/下载功能。")
                    .setPositive("去设置")
                    .setNegtive("取消")
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            ActivityCompat.requestPermissions(CloudSdkDocumentPreviewActivity.this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_ALL_PERMISSIONS);
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    }).show();

        }
    }

    /**
     * Shows a confirm dialog and, on confirm, requests the install-packages permission; the answer
     * arrives in onRequestPermissionsResult under REQUEST_INSTALL_PACKAGES.
     */
    private void requestInstallPermission() {
        String tips = getResources().getString(R.string.apk_install_permission_tip);
        CloudSdkDialogUtil.showPermissionConfirmDialog(getContext(), tips, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(CloudSdkDocumentPreviewActivity.this, new String[]{
                        Manifest.permission.REQUEST_INSTALL_PACKAGES}, REQUEST_INSTALL_PACKAGES);
            }
        });
    }

    /**
     * 权限申请提示，引导 手动授予 MANAGE_EXTERNAL_STORAGE 权限
     */
    private void requestManageExternalStoragePermission() {
        // On the positive button the app's all-files access settings page is opened for a result;
        // the return is handled in onActivityResult under
        // MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE, and cancelling does nothing.
        new CloudSdkConfirmDialog(this)
                .setTitle("权限申请提示")
                .setMessage("示例网盘预览需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // 打开所有文件读写权限
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        // The "package:" URI scopes the settings page to this app rather than the
                        // list of all apps.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }

    /**
     * 添加 manage external storage 业务权限申请逻辑
     */
    private void showBusinessPermissionDialog() {
        // 所有文件读写权限的处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 是否需要申请 [所有文件读写] 权限
            if (!Environment.isExternalStorageManager()) {
                // Android 11 and later needs all-files access before downloading; without it the
                // user is sent to settings and the download waits for onActivityResult.
                requestManageExternalStoragePermission();
            } else {
                startNetWorkDownload();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6 up to 10 the runtime read/write storage pair is checked instead.
            requestExternalStoragePermission();
        } else {
            // Below Android 6 storage permissions are granted at install time, so the download
            // starts directly.
            startNetWorkDownload();
        }
    }

    /**
     * Personal-cloud download: wraps the item in a one-element list and saves it under
     * DownloadEvent.PICTURE_PATH whatever the file type; progress reaches downloadListener.
     */
    private void startDownload(McsContentInfo bigFileContentInfo){

        List<McsDownloadBean> mcsDownloadBeanList = new ArrayList<>();
        McsDownloadBean mcsDownloadBean = new McsDownloadBean();
        mcsDownloadBean.setMcsContentInfo(bigFileContentInfo);
        mcsDownloadBean.setDate(bigFileContentInfo.uploadTime);
        mcsDownloadBean.setFileName(bigFileContentInfo.contentName);
        mcsDownloadBean.setSavePath(com.chinamobile.mcloud.sdk.trans.download.DownloadEvent.PICTURE_PATH);
        mcsDownloadBeanList.add(mcsDownloadBean);
        DownloadEvent.getInstance().startMcsDownload(mcsDownloadBeanList, downloadListener);
    }

    /**
     * Family-cloud download: copies the needed fields into the family ContentInfo type, narrowing
     * contentType to int and mapping uploadTime to createTime, then starts it with the family ID
     * and mFullIdPath.
     */
    private void startFamilyDownload(McsContentInfo bigFileContentInfo,String familyId){

        List<ContentInfo> contentInfoList = new ArrayList<>();
        ContentInfo bigFileContentInfo1 = new ContentInfo();
        bigFileContentInfo1.contentID = bigFileContentInfo.contentID;
        bigFileContentInfo1.bigthumbnailURL = bigFileContentInfo.bigthumbnailURL;
        bigFileContentInfo1.contentType = (int) bigFileContentInfo.contentType;
        bigFileContentInfo1.contentName = bigFileContentInfo.contentName;
        bigFileContentInfo1.presentURL = bigFileContentInfo.presentURL;
        bigFileContentInfo1.presentHURL = bigFileContentInfo.presentHURL;
        bigFileContentInfo1.contentSuffix = bigFileContentInfo.contentSuffix;
        bigFileContentInfo1.contentSize = Long.valueOf(bigFileContentInfo.contentSize);
        bigFileContentInfo1.parentCatalogId = bigFileContentInfo.parentCatalogId;
        bigFileContentInfo1.updateTime = bigFileContentInfo.updateTime;
        bigFileContentInfo1.createTime = bigFileContentInfo.uploadTime;

        contentInfoList.add(bigFileContentInfo1);
        com.chinamobile.mcloud.sdk.trans.download.DownloadEvent.getInstance().startFileFamilyDownload(contentInfoList,
                familyId, mFullIdPath, false, downloadListener);
    }

    /**
     * Group download takes the content object as it is, with the group ID from the intent.
     */
    private void startGroupDownload(McsContentInfo bigFileContentInfo,String groupId){
        com.chinamobile.mcloud.sdk.trans.download.DownloadEvent.getInstance().startFileGroupDownload(bigFileContentInfo,
                groupId, downloadListener);
    }

    /**
     * Opens the unknown-sources settings page for this app; request code 10086 is matched in
     * onActivityResult, which then reads the switch back.
     */
    private void startInstallPermissionSettingActivity() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        //注意这个是 8.0 新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10086);
    }

    /**
     * A cached file that still exists is used without any network access: it is shown in the
     * reader view, or handed to another app when the reader can't display it. Otherwise the
     * progress bar replaces the error layout and one of the three downloads starts.
     */
    private void startNetWorkDownload() {
        if (checkPathExists(mCachedFilePath)) {
            // displayFile returning false means the reader could not render the file, so the
            // external-app route is taken.
            if (mFileReaderView == null || !mFileReaderView.displayFile(new File(mCachedFilePath))) {
                openWithTools(mCachedFilePath);
            } else {
                mShowErrorLayout.setVisibility(View.GONE);
                mFileDownloadProgress.setVisibility(View.GONE);
            }
        } else {
            mShowErrorLayout.setVisibility(View.GONE);
            mFileDownloadProgress.setVisibility(View.VISIBLE);
            // 2: 家庭云, 1: 群组, 其他: 个人云
            if (mCloudType == 2) {
                startFamilyDownload(mContentInfo, mFamilyCloudId);
            }else if (mCloudType == 1){
                startGroupDownload(mContentInfo,mGroupId);
            }else {
                startDownload(mContentInfo);
            }

            // The "added to download list" toast appears right after the download is queued,
            // before any progress callback arrives.
            ToastUtil.showContinuousToast(this, getResources().getString(R.string.cloud_already_add_down_list));
        }
    }

    /**
     * Entry point of the open button: with a file on disk it opens it, otherwise it runs the
     * network and permission checks that lead to a download.
     */
    private void startProcess() {
        if (isOpenFile) {
            String absolutePath;
            // The file to open comes from the mode: the local path in local-file mode, the
            // downloaded or cached file in content mode.
            if (mPreviewType == TYPE_LOCAL_FILE) {
                absolutePath = mLocalFile.getAbsolutePath();
            } else {
                absolutePath = mDownloadFile.getAbsolutePath();
            }
            if (mFileReaderView == null || !mFileReaderView.displayFile(new File(absolutePath))) {
                openWithTools(absolutePath);
            } else {
                mShowErrorLayout.setVisibility(View.GONE);
                mFileDownloadProgress.setVisibility(View.GONE);
            }
        } else {
            // Without an active network the download path stops here with a toast, before any
            // dialog is shown.
            if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
                showToast("请检查网络");
                return;
            }
            // On mobile data, while download tips are enabled, the user must confirm first; "允许下载"
            // continues through onDownloadConfirmClick and cancel does nothing.
            if (NetworkUtil.isMobileNetType(this) && CloudSdkDialogUtil.isShowDownloadTips()) {
                CloudSdkDialogUtil.createDownloadDialog(this,
                        "您当前正在使用移动网络，是否继续下载？", "", "取消",
                        null, "允许下载", v -> onDownloadConfirmClick(v), v -> {
                        }).show();
            } else {
                showBusinessPermissionDialog();
            }
        }
    }

    /**
     * Stops the reader view's display, passing the window background, before the activity closes;
     * onDestroy does the same behind a null check.
     */
    @Override
    public void finish() {
        mFileReaderView.onStopDisplay(getWindow().getDecorView().getBackground());
        super.finish();
    }

    /**
     * Binds the title bar, resizes it for a translucent status bar with dark text, and makes the
     * back button close the screen.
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

    /**
     * The three request codes are checked independently, not as else-if, and each resumes a
     * different step of the flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2001 with RESULT_OK reruns startProcess.
        if (resultCode == RESULT_OK && requestCode == REQUEST_INSTALL_PACKAGES) {
            startProcess();
        }
        // The unknown-sources settings page does not report a result code, so the switch is read
        // back from the package manager.
        if (requestCode == 10086 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().canRequestPackageInstalls()) {
            // Once installs from unknown sources are allowed, the current mode's file is opened
            // with its MIME type.
            String filePath = mPreviewType == TYPE_LOCAL_FILE ? mLocalFile.getAbsolutePath() : mDownloadFile.getAbsolutePath();
            jumpToFilePage(filePath, CloudSdkFileUtil.getFileMIME(filePath));
        }
        /**
         * 所有文件管理权限的跳转回调
         */
        if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Returning from the all-files settings page without granting access only shows a
            // toast; the download starts only when access was granted.
            if (!Environment.isExternalStorageManager()) {
                CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
            } else {
                startNetWorkDownload();
            }
        }
    }

    /**
     * Views are bound before the intent is read because the mode setup methods write to them; a
     * missing intent, a missing local file or missing content info each end the screen early with
     * a toast.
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
        mTvOpen.setOnClickListener(v -> {
            onOpenClick(v);
        });

        Intent intent = getIntent();
        if (intent == null) {
            showToast("未获取到文件信息");
            finish();
            return;
        }

        // Logs a preview event named from the lowercased suffix, e.g. suffix "DOCX" records
        // "SDK.OnlinePreview.docx"; this happens even when a local path is also given.
        mContentInfo = (McsContentInfo) intent.getSerializableExtra("INTENT_CONTENT_CLASS");
        if (mContentInfo != null && mContentInfo.contentSuffix != null) {
            CloudSdkRecordUtil.onRecordEvent(this, "SDK.OnlinePreview." + mContentInfo.contentSuffix.toLowerCase());
        }
        String localPath = intent.getStringExtra(INTENT_LOCAL_FILE_PATH);
        mCloudType = intent.getIntExtra("INTENT_CLOUD_TYPE",0);
        mGroupId = intent.getStringExtra("INTENT_GROUP_ID");
        // A local path takes priority: the content-mode checks below run only when no local path
        // extra was supplied.
        if (localPath != null) {
            mPreviewType = TYPE_LOCAL_FILE;
            mLocalFile = new File(localPath);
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
            mTitleBar.setTitle(mContentInfo.contentName);
            // Family ID and full ID path are read only in content mode, while the group ID and
            // cloud type are read in every case.
            mFamilyCloudId = intent.getStringExtra("INTENT_FAMILY_CLOUD_ID");
            mFullIdPath = intent.getStringExtra("INTENT_FULL_ID_PATH");
        }
        if (mPreviewType == TYPE_LOCAL_FILE) {
            // Marking the file as open-ready makes the first tap open it directly instead of
            // downloading.
            isOpenFile = true;
            initLocaFileModeView();
        } else {
            initDownloadModeView();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the reader view's display on destroy when the view was found.
        if (mFileReaderView != null) {
            mFileReaderView.onStopDisplay(getWindow().getDecorView().getBackground());
        }
        super.onDestroy();
    }

    /**
     * Receives download callbacks; onError and onFinish move their view work to the UI thread
     * through runOnUiThread, and onProgress posts its text update to mHandler.
     */
    ContentInfoProgressListener downloadListener = new ContentInfoProgressListener() {
        @Override
        public void onStart(Progress progress) {
            Logger.d("tag","onStart");
        }

        @Override
        public void onProgress(Progress progress) {
            Logger.d("tag","onProgress" + progress.fraction);
            if (mFileDownloadProgress == null) {
                return;
            }
            int currentProgress = mFileDownloadProgress.getProgress();
            // Percentage from byte counts, e.g. 512 of 2048 bytes gives 25; it is applied only
            // when larger than the bar's value, so a repeated or lower report never moves the bar
            // back.
            int newProgress = (int) (progress.currentSize * 1.0 / progress.totalSize * 1.0 * 100);
            if (newProgress > currentProgress) {
                mFileDownloadProgress.setProgress(newProgress);
                mHandler.post(() -> {
                    updateProgressText(progress);
                });
                Logger.i(getClass().getSimpleName(), progress.filePath + "文件下载进度:" + "completeSize:" + progress.currentSize + ",totalSize" + progress.totalSize + ",newProcess" + newProgress);
            }
        }

        @Override
        public void onError(Progress progress) {
            Logger.d("tag","onError");
            // The failure toast is shown first, then the error layout is restored on the UI
            // thread.
            showToast("下载失败，请稍后再试");
            runOnUiThread(() -> {
                showDownloadError();
            });

        }

        @Override
        public void onFinish(Progress progress) {
            // The error layout is hidden directly in the callback, before the completion work
            // moves to the UI thread.
            mShowErrorLayout.setVisibility(View.GONE);
            Logger.d("tag","onFinish");
            runOnUiThread(() -> {
                onDownloadComplete(progress);
            });
        }

        @Override
        public void onRemove(Progress progress) {
            Logger.d("tag","onRemove");
        }

        // Hides the progress bar and brings back the error layout with the download label and tip;
        // isOpenFile is left unchanged, so the next tap tries the download again.
        private void showDownloadError() {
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

        private void onDownloadComplete(Progress progress) {
            // Nothing is done once the activity is no longer a valid context.
            if (!SystemUtil.isValidContext(getActivity())) return;

            if (mFileDownloadProgress != null) {
                mFileDownloadProgress.setVisibility(View.GONE);
            }
            // The finished path becomes the download file and is stored in the cache table under
            // the content ID, so a later visit finds it through readDataBaseCache.
            mDownloadFile = new File(progress.filePath);
            CloudSQLiteManager.getInstance().open();
            mCloudDownloadFileTable.insert(mContentInfo.contentID, progress.filePath);
            CloudSQLiteManager.getInstance().close();
            // When the reader view displays the file, isOpenFile stays false; only a failed
            // display switches the button to "open with other app" and marks the file open-ready.
            if (mFileReaderView == null || !mFileReaderView.displayFile(new File(mDownloadFile.getAbsolutePath()))) {
                if (mShowErrorLayout != null) {
                    mShowErrorLayout.setVisibility(View.VISIBLE);
                    mTvTipOpenUseOther.setVisibility(View.VISIBLE);
                    mTvOpen.setText(getString(R.string.open_with_other_app));
                    isOpenFile = true;
                }
            }
        }

        // Fills the progress text with the formatted downloaded size followed by the formatted
        // total size.
        private void updateProgressText(Progress progress) {
            String formateCompleteSize = FileUtil.formatSize(progress.totalSize);
            String formateDownloadSize = FileUtil.formatSize(progress.currentSize);
            String formateProcessInfo = String.format(getString(R.string.cloud_files_down_loading),
                    String.valueOf(formateDownloadSize),
                    String.valueOf(formateCompleteSize));
            mFileDownloadProgress.setTvProcess(formateProcessInfo);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage result: only the first entry, the read permission, is checked; a grant starts
        // the download, a denial shows a toast and opens the app's details settings.
        switch (requestCode) {
            case REQUEST_ALL_PERMISSIONS:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startNetWorkDownload();
                } else {
                    CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
                    CloudPermissionUtils.launchAppDetailsSettings();
                }
                break;
            // Install result on Android 8 and later: an empty result array is ignored. A denial
            // with unknown-source installs off, or a grant, opens the unknown-sources settings
            // page; a denial while installs are already allowed opens the file directly, using ""
            // when the mode's file is null.
            case REQUEST_INSTALL_PACKAGES:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (grantResults == null || grantResults.length == 0) {
                        return;
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        if (!getPackageManager().canRequestPackageInstalls()) {
                            startInstallPermissionSettingActivity();
                        } else {
                            String filePath;
                            if (mPreviewType == TYPE_LOCAL_FILE) {
                                filePath = mLocalFile != null ? mLocalFile.getAbsolutePath() : "";
                            } else {
                                filePath = mDownloadFile != null ? mDownloadFile.getAbsolutePath() : "";
                            }
                            String fileMimeType = CloudSdkFileUtil.getFileMIME(filePath);
                            CloudSdkFileUtil.checkPermissionAndJumpToPage(filePath, fileMimeType, this);
                        }
                    } else {
                        startInstallPermissionSettingActivity();
                    }
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Finds the MIME type first and stops with a toast when none is known or the file doesn't
     * exist; APK files must pass the install check before opening, other files open directly.
     */
    public void openWithTools(String fileName) {
        String fileMimeType = CloudSdkFileUtil.getFileMIME(fileName);
        if (CloudSdkFileUtil.isEmpty(fileMimeType)) {
            showToast(getString(R.string.cloud_transfer_no_relate_software));
            return;
        }

        if (!FileUtil.isFileExist(fileName)) {
            showToast(getString(R.string.cloud_transfer_file_not_exists));
            return;
        }
        // The extension is compared case-sensitively with "apk".
        if ("apk".equals(CloudSdkFileUtil.getFileExtends(fileName))) {
            verifyInstallPermissions(() -> jumpToFilePage(fileName, fileMimeType));
        } else {
            CloudSdkFileUtil.checkPermissionAndJumpToPage(fileName, fileMimeType, this);
        }
    }

    /**
     * 校验安装权限
     */
    public void verifyInstallPermissions(OnSuccessListener reviewListener) {
        // On Android 8 and later the listener runs right away only when both the runtime
        // permission and the unknown-sources switch allow installs; otherwise a request or
        // settings page is shown, and the file is later opened from onRequestPermissionsResult or
        // onActivityResult rather than through this listener. Below Android 8 it runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int granted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.REQUEST_INSTALL_PACKAGES);
            if (granted != PackageManager.PERMISSION_GRANTED) {
                requestInstallPermission();
            } else if (!getPackageManager().canRequestPackageInstalls()) {
                startInstallPermissionSettingActivity();
            } else {
                reviewListener.onSuccess();
            }
        } else {
            reviewListener.onSuccess();
        }
    }
}
