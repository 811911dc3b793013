/*
 * Shows a cloud file list that opens either on the user's root catalog or as a content search
 * filtered by a type taken from the intent. From that list the user can select items to move,
 * rename, share as a link, delete or download, or open an upload panel. Inherited members
 * (mFilePathLayout, mHandler, getContentSearch, requestDiskList) handle navigation and loading.
 * This class adds the bottom menu, the selection title bar and XML requests through
 * CloudSdkBaseNetWork, whose callbacks switch to the UI thread before changing the list.
 * Storage-permission checks gate uploads and downloads and resume them from onActivityResult or
 * the EasyPermissions callbacks.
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
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.config.DownLoadConfig;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogIDList;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentIDList;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExt;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtReq;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtRsp;
import com.chinamobile.mcloud.sdk.base.data.getoutLink.GetOutLinkReq;
import com.chinamobile.mcloud.sdk.base.data.getoutLink.GetOutLinkRsp;
import com.chinamobile.mcloud.sdk.base.data.getoutLink.getOutLinkResOne;
import com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo.McsMgtVirDirInfo;
import com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo.McsMgtVirDirInfoReq;
import com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo.McsMgtVirDirInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.updateCatalogInfo.McsUpdateCatalogInfoReq;
import com.chinamobile.mcloud.sdk.base.data.updateCatalogInfo.McsUpdateCatalogInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.updateContentInfo.McsUpdateContentInfoReq;
import com.chinamobile.mcloud.sdk.base.data.updateContentInfo.McsUpdateContentInfoRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.file.multiple.CloudSdkCommFileMultipleChoiceActivity;
import com.chinamobile.mcloud.sdk.common.file.multiple.CloudSdkCommMultipleChoiceFileListAdapter;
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
import com.chinamobile.mcloud.sdk.file.move.CloudSdkMoveFileActivity;
import com.chinamobile.mcloud.sdk.trans.EventTag;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.chinamobile.mcloud.sdk.trans.UpdateNotifyEvent;
import com.chinamobile.mcloud.sdk.trans.activity.TransManagerActivity;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocFileActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocMusicActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocPictureActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocVideoActivity;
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
 * Registered with ARouter under this path, so it can be opened by route as well as by class.
 */
@Route(path = "/mcsFile/cloudSdk/CloudSdkSearchListActivity")
public class CloudSdkSearchListActivity extends CloudSdkCommFileMultipleChoiceActivity implements EasyPermissions.PermissionCallbacks {
    private  static final String TAG =CloudSdkSearchListActivity.class.getSimpleName();

    /**
     * Title bar shown during multi-selection; it displays the selected count and the select-all /
     * unselect-all toggle.
     */
    private CloudSdkSelectedTitleBar mSelectedTitleBar;
    /**
     * Anchor view that is shown and hidden together with mBottomMenu on every selection change.
     */
    private View mAnchorBottomMenu;
    private BottomMenu mBottomMenu;
    private CloudSdkFileListAdapter mFileListAdapter;
    /**
     * One dialog shared by both storage-permission prompts; each prompt resets its title, message,
     * buttons and listener before showing, and onDestroy drops the reference.
     */
    private CloudSdkConfirmDialog mConfirmDialog;

    /**
     * Set when an upload finishes while the adapter's show state is not 1; onCancel then posts one
     * CODE_PULL_REFRESH and clears the flag, so the reload waits until selection ends.
     */
    private boolean isCancelRefreshNow ;

    /**
     * Handler message whose obj is the boxed transfer count posted by sendTransferCount.
     */
    private static final int CODE_TRANSFER_COUNT = 1;

    /**
     * Request code for the runtime READ/WRITE request made from requestExternalStoragePermission;
     * onPermissionsGranted treats it as "resume opening jumpClass" and treats every other granted
     * code as "start the download".
     */
    private final int CODE_REQUEST_PERMISSION = 5;

    /**
     * Handler message that reloads the current list; posted by both sort choices, by a finished
     * upload and by onCancel when a reload was deferred.
     */
    private static final int CODE_PULL_REFRESH = 2;
    private TextView mTvEmptyTip;
    /**
     * Upload page the user last chose; kept so navigation can resume once a grant arrives in
     * onPermissionsGranted or onActivityResult.
     */
    public Class jumpClass;
    /**
     * Upper bound on selected items for a share link: 50 passes, 51 is rejected with a toast
     * before any request is sent.
     */
    private   final int SHARE_LENGTH_MAXIMUM = 50;
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS = 1024; //申请所有文件管理权限返回后跳转requestCode
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_DOWNLOAD = 1025; // 申请所有文件管理权限返回后启动下载requestCode
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Code 5 comes from the upload path and reopens the chosen upload page; any other granted
        // code, such as REQUEST_ALL_PERMISSIONS from the download dialog, starts downloading the
        // current selection.
        if (requestCode == CODE_REQUEST_PERMISSION) {
            gotoNextPage(jumpClass);
        } else {
            startDownload();
        }

    }
    /**
     * Request code used by the download-side permission request in requestPermission(); only
     * onPermissionsDenied checks it by name.
     */
    private  final  int REQUEST_ALL_PERMISSIONS = 1101;//全部权限
    String title;

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // An empty denied list leaves nothing to report.
        if (perms.size() <= 0) {
            return;
        }
        // Denial of either storage permission counts; for example, read granted but write denied
        // still produces the settings hint.
        boolean storagePermissionsDenied =  perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the two storage request codes get the toast and the jump to the app details
        // settings page; denials under other codes are ignored.
        if ((requestCode == REQUEST_ALL_PERMISSIONS || requestCode == CODE_REQUEST_PERMISSION )  && storagePermissionsDenied ) {
            CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
            CloudPermissionUtils.launchAppDetailsSettings();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTvEmptyTip = findViewById(R.id.tv_empty_tip);
        mTvEmptyTip.setText(getString(R.string.no_content_yet));

        // The path bar stays hidden until the user enters a newly created folder, where
        // onCatalogCreated reveals it.
        mFilePathLayout.isHideAll(true);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, which means plain disk listing rather than a typed search.
            mSearchType = intent.getIntExtra(Constant.SEARCH_TYPE, 0);
        }

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // The root catalog ID is the user ID followed by a fixed suffix, and it is set before the
        // first load below reads the current catalog ID.
        mFilePathLayout.setRootCatalogId((userInfo.getUserId()) + "00019700101000000001");
        // The root name and the title both come from getMessage, so the root level shows the
        // search-type label.
        mFilePathLayout.setRootCatalogName(getMessage());

        initSystemCatalog();

        // Type 0 lists the current catalog; any other type runs the typed content search instead.
        if (mSearchType == 0) {
            requestDiskList(mFilePathLayout.getCurrentCategoryId());
        } else {
            getContentSearch(mSearchType);
        }
        // The third right icon opens the sort sheet.
        mTitleBar.setRightThirdIconClickListener(view -> onSortMenuClick(view));
        mTitleBar.setTitle(getMessage());

    }

    /**
     * Maps the search type to a label: the image, video and document types each get their own
     * label, while 0 and unknown types fall back to the image label. The label is also inserted
     * into the permission dialog messages.
     */
    private String getMessage(){
        if(mSearchType == 0){
            return IMAGE;
        }else if(Constant.SEARCH_IMAGE_TYPE == mSearchType){
            return IMAGE;
        }else if(Constant.SEARCH_VIDEO_TYPE == mSearchType){
            return VIDEO;
        }else if(Constant.SEARCH_DOC_TYPE == mSearchType){
            return DOC;
        }else{
            return IMAGE;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume under the same record key, so each visible period of the page is
        // bracketed.
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.pcloud.mainpage.load");
    }

    @Override
    protected void onResume() {
        super.onResume();
        CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.load");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On API 30+, returns from the all-files-access settings screen are told apart by request
        // code: 1024 reopens jumpClass and 1025 restarts the download. Both branches re-check
        // Environment.isExternalStorageManager instead of reading resultCode.
        if (Build.VERSION.SDK_INT >= 30) {
            if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS) {
                if (Environment.isExternalStorageManager()) {
                    gotoNextPage(jumpClass);
                } else {
                    // 用户没有授予“所有文件管理”权限，显示提示或采取适当的操作
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            } else if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_DOWNLOAD) {
                if (Environment.isExternalStorageManager()) {
                    startDownload();
                } else {
                    // 用户没有授予“所有文件管理”权限，显示提示或采取适当的操作
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            }
        }
        // Result 10011 is handled whatever the request code was, and it carries a newcatalogID
        // extra naming the catalog the items ended up in.
        if (resultCode == 10011) {
            if (mFilePathLayout != null && mFileListAdapter != null) {
                String oldCatalogID = mFilePathLayout.getCurrentLevel().catalogID;
                String targetCatalogID = data.getStringExtra("newcatalogID");
                // Reloads the visible list the same way as the other refreshes: content search at
                // the top level, disk list inside a folder.
                if (mFilePathLayout.isTopLevel()) {
                    getContentSearch(mSearchType);
                } else {
                    requestDiskList(mFilePathLayout.getCurrentCategoryId());
                }
                // Drops the cached listing of the target catalog only when it is non-empty and
                // differs from the current one, so the next visit to it fetches fresh data.
                if (!TextUtils.equals(oldCatalogID, targetCatalogID) && !TextUtils.isEmpty(targetCatalogID)) {
                    removeCacheData(targetCatalogID);
                }
                // Leaves selection mode once the reload has been started.
                mFileListAdapter.cancel(true);
            }
        }

        // When the image viewer returns 20011, the adapter's delete(true) is called, as on the
        // delete-success path, and the list reloads.
        if (requestCode == REQUSTCODE_ZOOM_IMAGE && resultCode == 20011) {
            Logger.i(getClass().getSimpleName(), "resultCode"+resultCode);
            if (mFileListAdapter != null) {
                mFileListAdapter.delete(true);
            }
            isUpDownRefresh = true;
            if (mFilePathLayout.isTopLevel()) {
                getContentSearch(mSearchType);
            } else {
                requestDiskList(mFilePathLayout.getCurrentCategoryId());
            }
        }

    }

    @Override
    protected void initFileListAdapter() {
        // The adapter is given mBottomMenu, so initBottomMenuBar must already have run; initView
        // orders this.
        mFileListAdapter = new CloudSdkFileListAdapter(CloudSdkSearchListActivity.this, mBottomMenu);
    }

    @Override
    protected void initFileListRecyclerView() {
        super.initFileListRecyclerView();

        // These selection callbacks keep the bottom menu, its anchor, the selection title bar and
        // pull-to-refresh in step with the adapter's selection state.
        mFileListAdapter.setOnStateChangeListener(new CloudSdkCommMultipleChoiceFileListAdapter.StateChangeListener() {
            @Override
            public void onSelectMode() {
                // Entering selection mode shows the bottom menu with its anchor and the
                // selected-items title bar. Only pull-up stays enabled.
                mBottomMenu.setVisibility(View.VISIBLE);
                mAnchorBottomMenu.setVisibility(View.VISIBLE);

                mSelectedTitleBar.setVisibility(View.VISIBLE);
                mPullRefreshLayout.setPullDownEnable(false);
                mPullRefreshLayout.setPullUpEnable(true);
            }

            @Override
            public void onCancel() {
                // Leaving selection mode hides the menu and the selection bar, resets the bar's
                // select-all text, and restores the normal title bar and pull-down refresh.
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
                mPullRefreshLayout.setPullUpEnable(true);

                // Runs a reload that was deferred because an upload finished during selection;
                // clearing the flag makes it run only once.
                if (isCancelRefreshNow) {
                    mHandler.obtainMessage(CODE_PULL_REFRESH).sendToTarget();

                    isCancelRefreshNow = false;
                }
            }

            @Override
            public void onSelect(int position, int mCount) {
                // Both the selected count and the adapter total are passed, so the bar can pick
                // its select-all text; for example, 3 of 10 selected.
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setTitleHaveBeenSelected(mCount);
                    mSelectedTitleBar.refreshShowText(mCount, mFileListAdapter.getTotal());
                }
            }

            @Override
            public void onSelectUncheckAllMode() {
                // With every item unchecked, only the menu and its anchor are hidden; the
                // selection title bar is left visible.
                if (mBottomMenu != null) {
                    mBottomMenu.setVisibility(View.GONE);
                    mAnchorBottomMenu.setVisibility(View.GONE);
                }

            }

            @Override
            public void onUnSelect(int position, int mCount) {
                // Mirror of onSelect for an item being unchecked.
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setTitleHaveBeenSelected(mCount);
                    mSelectedTitleBar.refreshShowText(mCount, mFileListAdapter.getTotal());
                }
            }

            @Override
            public void onDone(ArrayList<Integer> selectIndex) {

            }

            @Override
            public void onDelete(ArrayList<Integer> selectIndex) {

            }
        });
    }

    @Override
    protected void handleMessage(Message message) {
        // The base class handles the message first; the two codes below are handled here.
        super.handleMessage(message);

        switch (message.what) {
            case CODE_TRANSFER_COUNT:
                // obj is the Integer boxed by sendTransferCount.
                int count = (int) message.obj;
                // 0 hides the badge, 1 to 99 are shown as they are (7 shows "7"), and anything
                // above 99 (for example 150) shows "99+".
                if (count != 0) {
                    mTitleBar.setCountVisibility(View.VISIBLE);
                    if (count > 99) {
                        mTitleBar.setMessageCount("99+");
                    } else {
                        mTitleBar.setMessageCount("" + count);
                    }

                } else {
                    mTitleBar.setCountVisibility(View.GONE);
                }
                break;
            case CODE_PULL_REFRESH:
                // Re-enables pull-up loading before reloading from the start.
                isUpDownRefresh = true;
                mPullRefreshLayout.setPullUpEnable(true);
                // A typed search at the top level reruns the search. Otherwise (disk mode, or
                // inside a folder) the previous catalog's cache and the current entry in
                // mCacheCatalogList are dropped, and the current catalog is fetched again through
                // the three-argument requestDiskList with true.
                if (mSearchType != 0 && mFilePathLayout.isTopLevel()) {
                    getContentSearch(mSearchType);
                } else {
                    removeCacheData(mFilePathLayout.getPreviousCatalogId());
                    mCacheCatalogList.remove(mFilePathLayout.getCurrentCategoryId());
                    requestDiskList(mFilePathLayout.getCurrentCategoryId(), true, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onItemFileClick(View view, int position, McsContentInfo content) {
        super.onItemFileClick(view, position, content);
    }

    private void onBottomMenuItemClick(BottomMenuItem bottomMenuItem) {
        // Dispatches bottom-menu actions on the current selection.
        switch (bottomMenuItem.type) {
            case MOVE:
                CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.select.click.move");
                // The move screen gets the current catalog and both selected ID lists, and
                // moveFileCount is their summed size; for example, 2 folders and 3 files give 5.
                // It is started with request code 1001.
                Intent moveIntent = new Intent(getApplication(), CloudSdkMoveFileActivity.class);
                moveIntent.putExtra("currentCatalogId", mFilePathLayout.getCurrentCategoryId());
                moveIntent.putExtra("catalogIds", mFileListAdapter.getCatalogSelectIds());
                moveIntent.putExtra("contentIds", mFileListAdapter.getContentSelectIds());
                moveIntent.putExtra("moveFileCount", mFileListAdapter.getContentSelectIds().size() + mFileListAdapter.getCatalogSelectIds().size());
                startActivityForResult(moveIntent, 1001);
                break;
            case RENAME:
                if (null == mFileListAdapter) {
                    return;
                }
                // Rename acts on exactly one item; with none or several selected, the tap does
                // nothing.
                if (mFileListAdapter.getSelectCount() == 1) {
                    prepareReName();
                }
                break;
            case SHARE:
                showShareConfirmDialog();
                break;
            case DELETE:
                CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.select.click.del");
                // The menu type decides which delete title the dialog shows.
                showDeleteDialog(mBottomMenu.getMenuType());
                break;
            case DOWNLOAD:
                doDownload();
                break;
            default:
                break;
        }
    }

    /**
     * Checks connectivity first. On mobile data with the download tip enabled, it asks for
     * confirmation before the permission checks; otherwise it goes straight to them. Cancelling
     * the mobile-data dialog does nothing.
     */
    private void  doDownload(){
        if(!NetworkUtil.isActiveNetworkAvaliable(getContext())){
            Toast.makeText(getContext(),"网络异常，请检查网络后重试",Toast.LENGTH_SHORT).show();
            return;
        }
        if (NetworkUtil.isMobileNetType(this) && CloudSdkDialogUtil.isShowDownloadTips()) {
            CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.select.click.dwn");
            CloudSdkDialogUtil.createDownloadDialog(this, "您当前正在使用移动网络，是否继续下载？", "", "取消", null, "允许下载",
                    view -> onDownloadPermissionClick(view), view -> {
                    }).show();
        } else {
            showBusinessPermissionDialog();
        }
    }

    /**
     * The positive button of the mobile-data dialog continues into the permission checks.
     */
    private void onDownloadPermissionClick(View view) {
        showBusinessPermissionDialog();
    }

    private void onTransManagerClick(View view) {
        gotoTransManager();
    }

    @Override
    protected boolean processPreviousCatalog() {
        return super.processPreviousCatalog();
    }

    /**
     * The cancel text on the selection bar ends selection through the adapter.
     */
    private void onCancelSelectClick(View view) {
        if (null != mFileListAdapter) {
            mFileListAdapter.cancel(true);
        }
    }

    /**
     * The upload icon opens the bottom upload panel and records the tap.
     */
    private void onUploadClick(View view) {
        initUploadWindow();
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload");
    }
    /**
     * These labels are returned by getMessage; as instance fields they are set at construction,
     * before onCreate reads them.
     */
    private  final  String IMAGE = "图片";
    private  final  String DOC = "文档";
    private  final  String VIDEO = "视频";

    @Override
    protected CloudSdkFileListAdapter getFileListAdapter() {
        return mFileListAdapter;
    }

    /**
     * Runs on TransferUtil.mExecutor (see initTitleTransferCount); the count is posted to
     * mHandler, so the badge is changed in handleMessage and not on the executor thread.
     */
    private void sendTransferCount() {
        int transferCount = TransferUtil.getTransferCount();
        mHandler.obtainMessage(CODE_TRANSFER_COUNT, transferCount).sendToTarget();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_base_file_list;
    }

    @Override
    public CloudSdkFileInfoModel getAdapterItem(int id){
        return mFileListAdapter.getItem(id);
    }
    /**
     * Builds the location line for the new-folder dialog: the top level, or a level with no name,
     * gives the generic files label, and any other level appends its catalog name.
     */
    public String getFormatPathText() {
        McsCatalogInfo currentLevel = mFilePathLayout.getCurrentLevel();
        if (currentLevel == null || TextUtils.isEmpty(currentLevel.catalogName)) {
            return "所在位置：文件";
        }
        if (mFilePathLayout.isTopLevel()) {
            return "所在位置：文件";
        } else {
            return "所在位置：" + currentLevel.catalogName;
        }
    }
    /**
     * 上传窗口关闭按钮
     * 上传窗口点击事件
     */
    private final NoDoubleClickListener mWindowClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Each upload option stores its page in jumpClass before calling gotoNextPage, so a
            // permission prompt raised there can resume the same page later. The recorded events
            // use ids 1 to 5 for picture, video, file, music and new folder.
            int viewId = v.getId();
            // Tapping the blank space above the panel closes it.
            if (viewId == R.id.viewSpace) {
                mUploadWindow.dismiss();
            } else if (viewId == R.id.ll_upload_picture) {
                jumpClass = CloudSdkUploadLocPictureActivity.class;
                gotoNextPage(CloudSdkUploadLocPictureActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload.ways", "id:1");
            } else if (viewId == R.id.ll_upload_video) {
                jumpClass = CloudSdkUploadLocVideoActivity.class;
                gotoNextPage(CloudSdkUploadLocVideoActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload.ways", "id:2");
            } else if (viewId == R.id.ll_upload_file) {
                jumpClass = CloudSdkUploadLocFileActivity.class;
                gotoNextPage(CloudSdkUploadLocFileActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload.ways", "id:3");
            } else if (viewId == R.id.ll_upload_music) {
                jumpClass = CloudSdkUploadLocMusicActivity.class;
                gotoNextPage(CloudSdkUploadLocMusicActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload.ways", "id:4");
            } else if (viewId == R.id.ll_upload_newfile) {
                // The new-folder path closes the panel itself inside showCreateNewFolderDialog.
                showCreateNewFolderDialog();
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload.ways", "id:5");
            } else if (viewId == R.id.iv_cancel) {
                dismiss();
            }
        }
    };


    /**
     * Both READ and WRITE external storage are required. If either is missing, the explanatory
     * dialog is shown and false is returned, so the caller must stop and wait for
     * onPermissionsGranted.
     */
    private boolean checkExternalStoragePermission() {
        if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestExternalStoragePermission();
            return false;
        }
        return true;
    }

    /**
     * Undoes the 0.5 dimming set in initUploadWindow; it is installed as the panel's dismiss
     * listener.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        getWindow().setAttributes(params);
    }

    /**
     * Does nothing if the panel was never created or is already closed.
     */
    private void dismiss() {
        if (mUploadWindow != null && mUploadWindow.isShowing()) {
            mUploadWindow.dismiss();
        }
    }




    /**
     * Keeps only the models that carry content info, so folders are left out; for example, 2 files
     * and 1 folder selected give a list of 2. An empty selection gives an empty list.
     */
    private List<McsContentInfo> getSelectMcsContentList(ArrayList<CloudSdkFileInfoModel> selectModels) {
        List<McsContentInfo> selectList = new ArrayList<>();
        for (CloudSdkFileInfoModel selectFile : selectModels) {
            McsContentInfo contentInfo = selectFile.getContentInfo();
            if (contentInfo != null) {
                selectList.add(contentInfo);
            }
        }
        return selectList;
    }

    /**
     * Received on the main thread. Only a finished upload (type 0) changes the list; the other
     * tags are just logged. Every event, whatever its type, ends by refreshing the transfer badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNotifyEvent(UpdateNotifyEvent event) {
        int msgType = event.msgType;
        String eventTag = event.eventTag;
        if (msgType == 0) {
            if (EventTag.ON_UPLOAD_FINISH.equals(eventTag)) {
                Logger.i(TAG, "ON_UPLOAD_FINISH");
                // Show state 1 reloads at once; any other state sets isCancelRefreshNow so that
                // onCancel reloads later.
                if (mFileListAdapter.getShowState() == 1) {
                    mHandler.obtainMessage(CODE_PULL_REFRESH).sendToTarget();
                } else {
                    isCancelRefreshNow = true;
                }
            } else if (EventTag.ON_UPLOAD_ERROR.equals(eventTag)) {
                Logger.i(TAG, "ON_UPLOAD_ERROR");
            } else if (EventTag.ADD_UPLOAD_TASK.equals(eventTag)) {
                Logger.i(TAG, "ADD_UPLOAD_TASK");
            }
        } else if (msgType == 1) {
            Logger.i(TAG, "DownloadType");
            if (EventTag.ON_DOWNLOAD_FINISH.equals(eventTag)) {
                Logger.i(TAG, "ON_DOWNLOAD_FINISH");
            } else if (EventTag.ON_DOWNLOAD_ERROR.equals(eventTag)) {
                Logger.i(TAG, "ON_DOWNLOAD_ERROR");
            }
        }

        initTitleTransferCount();
    }

    /**
     * Stops when requestPermission returns false; the grant callbacks call this again with
     * jumpClass.
     */
    private void gotoNextPage(Class tClass) {
        if (!requestPermission(tClass)) {
            return;
        }

        Intent intent = new Intent(this, tClass);
        // The target receives the current catalog both as an UploadFileParam with cloudType 0 and
        // as three separate extras holding the same values.
        UploadFileParam param = new UploadFileParam();
        param.cloudType = 0;
        param.catalogId = mFilePathLayout.getCurrentCategoryId();
        param.catalogName = mFilePathLayout.getCurrentLevel().catalogName;
        param.catalogPathList = (ArrayList) mFilePathLayout.getPathData();
        intent.putExtra("INTENT_PARAM_CLASS", param);

        intent.putExtra("INTENT_CATALOG_ID", mFilePathLayout.getCurrentCategoryId());
        intent.putExtra("INTENT_CATALOG_NAME", mFilePathLayout.getCurrentLevel().catalogName);
        intent.putExtra("INTENT_CATALOG_PATH_LIST", (ArrayList) mFilePathLayout.getPathData());

        startActivity(intent);
    }

    private void gotoTransManager() {
        Intent intent = new Intent(this, TransManagerActivity.class);
        startActivity(intent);
    }

    /**
     * Re-applies the original suffix to the edited name through getSuffixName before sending; on
     * success, the selection ends and the list reloads.
     */
    private void renameContent(McsContentInfo content, String newContentName) {
        String suffixName = CloudSdkFileModuleUtil.getSuffixName(newContentName, content.contentSuffix);

        String contentID = content.contentID;

        updateContentInfo(contentID, suffixName, new CloudSdkOldFileListActivity.OnSuccessListener() {
            @Override
            public void onSuccess() {
                refreshAfterContentRename();
            }
        });
    }


    /**
     * Taps on bottom-menu items are routed to onBottomMenuItemClick.
     */
    private void initBottomMenuBar() {
        mBottomMenu = findViewById(R.id.bottom_menu);
        mAnchorBottomMenu = findViewById(R.id.anchor_bottom_menu);

        mBottomMenu.setOnClickListener((BottomMenu.OnClickListener) bottomMenuItem -> onBottomMenuItemClick(bottomMenuItem));
    }

    /**
     * Counts transfers off the main thread; the result comes back through CODE_TRANSFER_COUNT.
     */
    private void initTitleTransferCount() {
        TransferUtil.mExecutor.execute(() -> sendTransferCount());
    }

    private View mUploadWindowView;
    private CloudSdkUploadWindow mUploadWindow;

    /**
     * Builds the panel once and then reuses it. Each call reinstalls the dismiss listener, dims
     * the window to 0.5 alpha and shows the panel at the bottom; exceptions while showing are only
     * printed.
     */
    private void initUploadWindow() {
        if (mUploadWindow == null) {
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
     * Ends selection, then reloads the way the other refreshes do: content search at the top
     * level, disk list inside a folder.
     */
    private void refreshAfterCatalogRename() {
        if (null != mFileListAdapter) {
            mFileListAdapter.cancel(true);

            isUpDownRefresh = true;
            if (mFilePathLayout.isTopLevel()) {
                getContentSearch(mSearchType);
            } else {
                requestDiskList(mFilePathLayout.getCurrentCategoryId());
            }
        }
    }

    /**
     * Sends the new name exactly as entered, with no suffix handling, unlike renameContent.
     */
    private void renameCatalog(McsCatalogInfo catalog, String newCatalogName) {
        String catalogID = catalog.catalogID;
        updateCatalogInfo(catalogID, newCatalogName, new CloudSdkOldFileListActivity.OnSuccessListener() {
            @Override
            public void onSuccess() {
                refreshAfterCatalogRename();
            }
        });
    }


    /**
     * Same steps as refreshAfterCatalogRename, used after a file rename.
     */
    private void refreshAfterContentRename() {
        if (null != mFileListAdapter) {
            mFileListAdapter.cancel(true);

            isUpDownRefresh = true;
            if (mFilePathLayout.isTopLevel()) {
                getContentSearch(mSearchType);
            } else {
                requestDiskList(mFilePathLayout.getCurrentCategoryId());
            }

        }
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mSelectedTitleBar = findViewById(R.id.selected_titleBar);

        mSelectedTitleBar.setCancelTextClickListener(view -> onCancelSelectClick(view));
        // Select all marks every row and installs an inherited select-mode callback. That callback
        // marks all rows again whenever the list holds more rows than are selected and the bar is
        // not in its select-all state; for example, 40 rows with 20 selected triggers it.
        mSelectedTitleBar.setSelectAllClickListener(new CloudSdkSelectedTitleBar.OnSelectAllClickListener() {
            @Override
            public void onSelectAllClick(View view) {
                if (null != mFileListAdapter) {
                    mFileListAdapter.selectAll();
                }
                setOnSelectModeLIstener(new CloudSdkCommFileListActivity.OnSelectModeListener() {
                    @Override
                    public void onSelectModeListener() {
                        if (null != mFileListAdapter && mSelectedTitleBar != null) {
                            if ( mFileListAdapter.getItemCount() > mFileListAdapter.getSelectIndex().size()
                                    && !mSelectedTitleBar.isShowSelectedAll()) {
                                mFileListAdapter.selectAll();
                            }
                        }
                    }
                });
            }

            @Override
            public void onUnSelectAllClick(View view) {
                if (null != mFileListAdapter) {
                    mFileListAdapter.selectNothing();
                }
                setOnSelectModeLIstener(null);
            }
        });

        // The first right icon opens the upload panel, and the second opens the transfer manager.
        mTitleBar.setRightFirstIconClickListener(view -> onUploadClick(view));
        mTitleBar.setRightSecondIconClickListener(view -> onTransManagerClick(view));

        // Zeroes the left, top and bottom margins of the second icon; the right margin gains
        // dip2px of 0, so a right margin of 12 px stays 12 px.
        ViewGroup.LayoutParams layoutParams = mTitleBar.getRightSecondImg().getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            int leftmargin = 0;
            int topmargin = 0;
            int rightmargin = frameLayoutParams.rightMargin + SystemUtil.dip2px(getContext(), 0f);
            int bottommargin = 0;
            frameLayoutParams.setMargins(leftmargin, topmargin, rightmargin, bottommargin);
        }

        // Fills the transfer badge once at startup.
        initTitleTransferCount();
    }


    @Override
    protected void initView() {
        // Bottom-menu views are found before super.initView, so mBottomMenu is already set if the
        // inherited setup creates the adapter there; initFileListAdapter passes it to the
        // adapter's constructor.
        initBottomMenuBar();

        super.initView();

        // Pull-to-refresh is attached to the file RecyclerView.
        mPullRefreshLayout.setTarget(mFileListRv);

        initTranslucenceProgress();
    }


    /**
     * Closes the upload panel on the main thread when this event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseUploadWindEvent(CloseUploadWindowEvent event) {
        dismiss();
    }

    /**
     * Returns true when navigation may go ahead now. On API 30+, all-files access already granted
     * passes; picture, video and music pages (or subclasses) fall back to the READ/WRITE check;
     * the file page needs all-files access, so it opens that prompt with code 1024 and returns
     * false; any other class passes. API 23–29 uses the READ/WRITE check, and older versions
     * always pass.
     */
    private boolean requestPermission(Class tClass) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return  true;
            }
            if (CloudSdkUploadLocPictureActivity.class.isAssignableFrom(tClass) ||
                    CloudSdkUploadLocVideoActivity.class.isAssignableFrom(tClass) ||
                    CloudSdkUploadLocMusicActivity.class.isAssignableFrom(tClass)) {
                return checkExternalStoragePermission();
            } else if (CloudSdkUploadLocFileActivity.class.isAssignableFrom(tClass)){
                requestManageExternalStoragePermission(MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS);
                return false;
            }
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkExternalStoragePermission();
        } else {
            return true;
        }
    }

    private void onSortMenuClick(View view) {
        onSortClick();
    }

    /**
     * Both sort choices only record an event and post CODE_PULL_REFRESH; no sort order is set
     * here.
     */
    private void onSortClick() {

        CustomBottomDialog dialog = new CustomBottomDialog(this);
        dialog.setOnClickListener(new CustomBottomDialog.OnClickListener() {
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
     * The positive button requests READ and WRITE with CODE_REQUEST_PERMISSION, and the answer
     * reaches onRequestPermissionsResult. The negative button does nothing.
     */
    private void requestExternalStoragePermission() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new CloudSdkConfirmDialog(this);
        }
        mConfirmDialog.setTitle("权限申请提示")
                .setMessage("中国移动云盘我的文件需要获取存储权限，以正常使用文件上传/下载功能。")
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_REQUEST_PERMISSION);
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();
    }
    /**
     * requestCode decides how onActivityResult resumes: 1024 reopens jumpClass and 1025 starts the
     * download. The positive button opens this package's all-files-access settings screen, and a
     * failure to start it is only printed.
     */
    private void requestManageExternalStoragePermission(int requestCode) { // SDK版本30以上申请所有文件管理权限的弹窗
        if (mConfirmDialog == null) {
            mConfirmDialog = new CloudSdkConfirmDialog(this);
        }
        mConfirmDialog.setTitle("权限申请提示")
                .setMessage(String.format("中国移动云盘%s需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。",getMessage()))
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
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

    /**
     * Asks the service for a share link covering the selected catalogs and contents. Progress
     * shows during the call, and selection ends after any reply or failure.
     */
    private void requestOutLink() {

        showProgress();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        GetOutLinkReq getOutLinkReq = new GetOutLinkReq();
        getOutLinkReq.account = userInfo.getAccount();
        ArrayList<String> caIDLst =  mFileListAdapter.getCatalogSelectIds();
        ArrayList<String> coIDLst =  mFileListAdapter.getContentSelectIds();
        getOutLinkReq.caIDLst = caIDLst;
        getOutLinkReq.coIDLst = coIDLst;
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IOutLink";
        String xmlBody = getOutLinkReq.getBody();
        Map<String, String> headerMap = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, xmlBody, headerMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast(getString(R.string.sharing_failed_please_try_again_later));
                hideProgress();
                runOnUiThread(() -> cancelSelectionOnFailure());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body is parsed from XML; a null parse falls through to the generic
                // failure toast.
                String retString = response.body().string();
                GetOutLinkRsp rsp = XmlUtil.xml2Object(retString, GetOutLinkRsp.class);

                if (rsp != null && rsp.resultCode == 0) {
                    // Only the first result entry is used: its link URL and password are formatted
                    // into file_out_link_tip and copied on the UI thread. An empty result set
                    // shows the generic failure.
                    if (rsp.getOutLinkRes != null &&
                            rsp.getOutLinkRes.getOutLinkResSet != null &&
                            rsp.getOutLinkRes.getOutLinkResSet.size() > 0) {
                        getOutLinkResOne  getOutLinkResOne =  rsp.getOutLinkRes.getOutLinkResSet.get(0);
                        String linkID = getOutLinkResOne.linkID;
                        String objID = getOutLinkResOne.objID;
                        String linkUrl = getOutLinkResOne.linkUrl; //外链地址
                        String linkUrlMin = getOutLinkResOne.linkUrlMin;
                        String passwd = getOutLinkResOne.passwd;
                        String linkTip = String.format(getString(R.string.file_out_link_tip) ,linkUrl,passwd);
                        runOnUiThread(() -> copyLinkToClipboard(linkTip));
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
                // Selection ends whether or not a link was obtained.
                runOnUiThread(() -> cancelSelectionAfterResponse());
                hideProgress();

            }

            private void copyLinkToClipboard(String str) {
                SystemUtil.copyToClipboard(str);
                showToast(getString(R.string.link_copied_to_clipboard));
            }

            private void cancelSelectionAfterResponse() {
                mFileListAdapter.cancel(true);
            }
            private void cancelSelectionOnFailure() {
                mFileListAdapter.cancel(true);
            }
        });

    }

    /**
     * Checks the 50-item limit before showing the link dialog; confirming calls requestOutLink.
     */
    private void showShareConfirmDialog() {
        if (mFileListAdapter.getSelectCount() > SHARE_LENGTH_MAXIMUM) {
            showToast(getString(R.string.get_out_link_fail_length_maximum_50));
            return;
        }

        CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.select.click.share");
        CloudSdkConfirmDialog outLinkDialog = new CloudSdkConfirmDialog(this);
        outLinkDialog.setTitle("加密连接")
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
     * Closes the upload panel, then asks for a folder name of at most 40 characters, showing the
     * current location as the message.
     */
    private void showCreateNewFolderDialog() {
        dismiss();
        CloudSdkFileInputDialog fileInputDialog = new CloudSdkFileInputDialog(this);
        fileInputDialog.setMessageSingleLineMiddle()
                .setTitle("新建文件夹")
                .setMessage(getFormatPathText())
                .setEditTextLimitLenght(true)
                .setEditTextLimitLenght(40)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String value) {
                        // Empty names and names flagged by StringUtil.isErrorCodeStr get a toast,
                        // and no request is sent.
                        if (TextUtils.isEmpty(value)) {
                            Toast.makeText(getContext(), "请输入新文件夹的名称", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (StringUtil.isErrorCodeStr(value)) {
                            Toast.makeText(getContext(), "输入内容包括非法字符，请重新输入！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        createCatalogExt(mFilePathLayout.getCurrentCategoryId(), value);
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();
    }

    /**
     * Creates a folder under parentcatalogID through the ICatalog endpoint. On success the
     * parent's cache is dropped and the user is moved into the new folder. 200000650 shows the
     * level-limit message; 9470 shows the sensitive-word message and reopens the dialog; anything
     * else, including a null parse or a network failure, shows the generic failure.
     */
    public void createCatalogExt(String parentcatalogID, String newcatalogName) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        McsCreateCatalogExtReq createCatalogExtReq = new McsCreateCatalogExtReq();
        createCatalogExtReq.parentcatalogID = parentcatalogID;
        createCatalogExtReq.newcatalogName = newcatalogName;
        createCatalogExtReq.ownerMSISDN = userInfo.getAccount();
        McsCreateCatalogExt createCatalogExt = new McsCreateCatalogExt();
        createCatalogExt.createCatalogExtReq = createCatalogExtReq;

        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
        String xmlBody = XmlUtil.Object2XmlString(createCatalogExt);
        Map<String, String> headerMap = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, xmlBody, headerMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast(getString(R.string.Create_failed_please_try_again_later));
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String retString = response.body().string();
                McsCreateCatalogExtRsp rsp = XmlUtil.xml2Object(retString, McsCreateCatalogExtRsp.class);

                if (rsp != null && rsp.resultCode == 0) {
                    // The parent's cache is cleared before the UI update, so going back to the
                    // parent lists the new folder.
                    removeCacheData(mFilePathLayout.getCurrentCategoryId());
                    runOnUiThread(() -> onCatalogCreated(rsp));
                } else if (rsp != null && rsp.resultCode == 200000650) {
                    showToast(getString(R.string.catalog_level_max_tip));
                } else if (rsp != null && rsp.resultCode == 9470) {
                    showToast(getString(R.string.cloud_sensitive_word_error_re_enter));
                    runOnUiThread(() -> reshowCreateFolderDialog());
                } else {
                    showToast(getString(R.string.Create_failed_please_try_again_later));
                }
            }

            // 进入新建的文件夹并刷新列表
            private void onCatalogCreated(McsCreateCatalogExtRsp rsp) {
                McsCatalogInfo catalogInfo = rsp.catalogInfo;
                // Pushes the new catalog onto the path and reveals the path bar hidden in
                // onCreate, then lists the new folder and closes the upload panel.
                mFilePathLayout.addLevel(catalogInfo);
                mFilePathLayout.isHideAll(false);
                mTitleBar.setTitle(catalogInfo.catalogName);
                requestDiskList(catalogInfo.catalogID);
                showToast(getString(R.string.create_success));
                dismiss();
            }

            private void reshowCreateFolderDialog() {
                showCreateNewFolderDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared permission dialog reference after teardown.
        mConfirmDialog = null;
    }

    @Override
    protected void onItemCatalogClick(View view, int position, McsCatalogInfo catalog) {
        super.onItemCatalogClick(view, position, catalog);

    }

    /**
     * Download path for API 23–29. With READ and WRITE granted, it downloads now. Otherwise it
     * shows a dialog whose positive button requests both with REQUEST_ALL_PERMISSIONS; a grant
     * then reaches startDownload through onPermissionsGranted.
     */
    private void requestPermission() {
        if (ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && (ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            startDownload();
        } else {
            CloudSdkConfirmDialog cloudSdkConfirmDialog = new CloudSdkConfirmDialog(this);
            cloudSdkConfirmDialog.setTitle("权限申请提示")
                    .setMessage(getString(R.string.external_storage_permission_tip, getMessage()))
                    .setPositive("去设置")
                    .setNegtive("取消")
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            //访问SD卡权限
                            PermissionHelper.requestPermissions(CloudSdkSearchListActivity.this, "", REQUEST_ALL_PERMISSIONS,
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        @Override
                        public void onNegtiveClick() {
                        }
                    }).show();
        }
    }

    /**
     * Chooses the permission path by API level: 30+ needs all-files access and prompts with code
     * 1025 if it is absent, 23–29 uses requestPermission(), and older versions download directly.
     */
    private void showBusinessPermissionDialog() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 判断是否已经获得所有文件管理权限
            if (!Environment.isExternalStorageManager()) {
                // 获取所有文件管理权限
                requestManageExternalStoragePermission(MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_DOWNLOAD);
            } else {
                startDownload();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        } else {
            startDownload();
        }
    }

    public void startDownload() {
        ArrayList<CloudSdkFileInfoModel> selectModels = mFileListAdapter.getSelectItem();
        List<String> selectedCatalogIds = mFileListAdapter.getCatalogSelectIds();
        List<String> selectContentIds = mFileListAdapter.getContentSelectIds();

        // Only selected files are queued, because getSelectMcsContentList filters out folders.
        DownloadEvent.getInstance().startMcsListDownload(getSelectMcsContentList(selectModels));

        // Below API 29 the toast also names DownLoadConfig.MCS_DOWNLOAD_PATH; from 29 up it only
        // says the files were added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Toast.makeText(this, "已添加至下载列表,下载路径为" + DownLoadConfig.MCS_DOWNLOAD_PATH, Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(this, "已添加至下载列表", Toast.LENGTH_SHORT).show();

        }
        // Selection ends right after queuing.
        mFileListAdapter.cancel(true);

    }

    /**
     * Renames the first selected item; the menu calls it only when exactly one item is selected. A
     * model with content info is treated as a file before its catalog info is checked.
     */
    public void prepareReName() {
        ArrayList<CloudSdkFileInfoModel> data = mFileListAdapter.getSelectItem();
        if (data.size() == 0) {
            return;
        }
        CloudSdkFileInfoModel fileInfoModel = data.get(0);
        McsContentInfo contentInfo = fileInfoModel.getContentInfo();
        McsCatalogInfo catalogInfo = fileInfoModel.getCatalogInfo();

        if (contentInfo != null) {

            // The dialog is prefilled with getNoSuffixName applied to the stored name and suffix;
            // renameContent adds the suffix back.
            showInputDialog(CloudSdkFileModuleUtil.getNoSuffixName(contentInfo.contentName, contentInfo.contentSuffix), new CloudSdkOldFileListActivity.OnSuccessValueListener() {
                @Override
                public void onSuccess(String value) {
                    renameContent(contentInfo, value);
                }
            });
        } else if (fileInfoModel.getCatalogInfo() != null) {

            // Folders are edited with their full stored name.
            showInputDialog(catalogInfo.catalogName, new CloudSdkOldFileListActivity.OnSuccessValueListener() {
                @Override
                public void onSuccess(String value) {
                    renameCatalog(catalogInfo, value);
                }
            });

        }
    }

    void showDeleteDialog(BottomMenu.MenuType menuType) {
        // The title defaults to the file-deletion string; every menu type that involves a folder
        // switches it to the folder string.
        String title = getString(R.string.confirm_delete_files);
        switch (menuType) {
            case SINGLE_CONTENT:
            case MULTIPLE_CONTENT:
                title = getString(R.string.confirm_delete_files);
                break;
            case SINGLE_CATALOG:
            case MULTIPLE_CATALOG:
            case CATALOG_AND_CONTENT:
                title = getString(R.string.confirm_delete_all_files_in_folder);
                break;
            default:
                break;
        }
        // Retention days come from shared preferences, with "7" as the default, and are formatted
        // into can_retrieved_in_7_days; a stored "30" therefore shows 30.
        String day = SharePreferencesUtil.getString("McsRecycleKeepDays", "7");
        String message = String.format(CloudSdkSearchListActivity.this.getResources().getString(R.string.can_retrieved_in_7_days), day);

        CloudSdkConfirmDialog confirmDialog = new CloudSdkConfirmDialog(this, CloudSdkConfirmDialog.Style.STYLE_GRAY);
        confirmDialog.setTitle(title).setMessage(message).setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Confirming closes the upload panel if it is open and deletes the current
                // selection. On success the adapter removes the rows and the list reloads.
                dismiss();
                List<String> selectedCatalogIds = mFileListAdapter.getCatalogSelectIds();
                List<String> selectContentIds = mFileListAdapter.getContentSelectIds();
                deleteCatatlogContent(selectContentIds, selectedCatalogIds, new CloudSdkOldFileListActivity.OnSuccessListener() {
                    @Override
                    public void onSuccess() {
                        if (null != mFileListAdapter) {
                            mFileListAdapter.delete(true);
                        }
                        isUpDownRefresh = true;
                        if (mFilePathLayout.isTopLevel()) {
                            getContentSearch(mSearchType);
                        } else {
                            requestDiskList(mFilePathLayout.getCurrentCategoryId());
                        }
                    }
                });
            }

            @Override
            public void onNegtiveClick() {
            }
        }).show();
    }

    /**
     * Single-line input used for renames; the text is capped at 40 characters and passed to
     * listener without further checks.
     */
    public void showInputDialog(String catalogName, CloudSdkOldFileListActivity.OnSuccessValueListener listener) {
        CloudSdkFileInputDialog fileInputDialog = new CloudSdkFileInputDialog(this);
        fileInputDialog.setTitle("重命名")
                .setEditText(catalogName)
                .setEditTextLimitLenght(true)
                .setEditTextLimitLenght(40)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String value) {
                        listener.onSuccess(value);
                    }

                    @Override
                    public void onNegtiveClick() {
                    }

                }).show();
    }

    /**
     * Renames a catalog through ICatalog while progress shows. Result 0 runs listener on the UI
     * thread and shows change_success; 9470 shows the sensitive-word message; any other result or
     * a null parse shows the default failure text. Progress is hidden on every path.
     */
    public void updateCatalogInfo(String catalogID, String catalogName, CloudSdkOldFileListActivity.OnSuccessListener listener) {
        showProgress();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        McsUpdateCatalogInfoReq mcsUpdateCatalogInfoReq = new McsUpdateCatalogInfoReq();
        mcsUpdateCatalogInfoReq.msisdn = userInfo.getAccount();
        mcsUpdateCatalogInfoReq.catalogID = catalogID;
        mcsUpdateCatalogInfoReq.catalogName = catalogName;
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
        String xmlBody = XmlUtil.Object2XmlString(mcsUpdateCatalogInfoReq);
        Map<String, String> headerMap = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, xmlBody, headerMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                showToast("重命名失败，请稍后再试");
                hideProgress();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String retString = response.body().string();
                McsUpdateCatalogInfoRsp rsp = XmlUtil.xml2Object(retString, McsUpdateCatalogInfoRsp.class);

                String msg = "重命名失败，请稍后再试";
                if (rsp != null) {
                    if (0 == rsp.resultCode) {
                        CloudSdkSearchListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess();
                            }
                        });
                        msg = getString(R.string.change_success);
                        Logger.i("MainTest", "文件夹重命名成功");
                    } else if (9470 == rsp.resultCode) {
                        msg = getString(R.string.cloud_sensitive_word_error_re_enter);
                    }
                }
                CloudSdkSearchListActivity.this.showToast(msg);
                CloudSdkSearchListActivity.this.hideProgress();
            }
        });
    }

    /**
     * Same flow as updateCatalogInfo, but against IContent with the body built by getBody; on
     * success msg is set to null instead of a success message.
     */
    public void updateContentInfo(String contentID, String contentName, CloudSdkOldFileListActivity.OnSuccessListener listener) {
        showProgress();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        McsUpdateContentInfoReq mcsUpdateContentInfoReq = new McsUpdateContentInfoReq();
        mcsUpdateContentInfoReq.msisdn = userInfo.getAccount();
        mcsUpdateContentInfoReq.contentID = contentID;
        mcsUpdateContentInfoReq.contentName = contentName;

        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IContent";
        String xmlBody = mcsUpdateContentInfoReq.getBody();
        Map<String, String> headerMap = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, xmlBody, headerMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                showToast("重命名失败，请稍后再试");
                hideProgress();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String retString = response.body().string();
                McsUpdateContentInfoRsp rsp = XmlUtil.xml2Object(retString, McsUpdateContentInfoRsp.class);

                String msg = "重命名失败，请稍后再试";
                if (rsp != null) {
                    if (0 == rsp.resultCode) {
                        CloudSdkSearchListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess();
                            }
                        });
                        msg = null;
                        Logger.i("MainTest", "文件夹重命名成功");
                    } else if (9470 == rsp.resultCode) {
                        msg = getString(R.string.cloud_sensitive_word_error_re_enter);
                    }
                }
                CloudSdkSearchListActivity.this.showToast(msg);
                CloudSdkSearchListActivity.this.hideProgress();
            }
        });
    }

    /**
     * Builds a McsMgtVirDirInfo request with opr 2 and a fixed virCatalogID. A null ID list is
     * left out; a non-null one is sent with its length set to its size, so 3 IDs give length 3.
     */
    void deleteCatatlogContent(List<String> contentIds, List<String> catalogIds, CloudSdkOldFileListActivity.OnSuccessListener successListener) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        McsMgtVirDirInfo mgtVirDirInfo = new McsMgtVirDirInfo();
        McsMgtVirDirInfoReq mgtVirDirInfoReq = new McsMgtVirDirInfoReq();
        McsContentIDList contentIDList = null;
        if (contentIds != null) {
            contentIDList = new McsContentIDList();
            contentIDList.contentIDList = contentIds;
            contentIDList.length = contentIds.size();
            mgtVirDirInfoReq.contentIDList = contentIDList;
        }
        McsCatalogIDList catalogIDList = null;
        if (catalogIds != null) {
            catalogIDList = new McsCatalogIDList();
            catalogIDList.catalogIDList = catalogIds;
            catalogIDList.length = catalogIds.size();
            mgtVirDirInfoReq.catalogIDList = catalogIDList;
        }
        mgtVirDirInfoReq.opr = 2;
        mgtVirDirInfoReq.virCatalogID = "00019700101000000054";
        mgtVirDirInfoReq.account = userInfo.getAccount();

        mgtVirDirInfo.mgtVirDirInfoReq = mgtVirDirInfoReq;
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
        String xmlBody = XmlUtil.Object2XmlString(mgtVirDirInfo);
        Map<String, String> headerMap = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        // Gray progress appears only after the request is fully built; hideProgress runs on
        // failure and after any response.
        showGrayProgress();
        CloudSdkBaseNetWork.getInstance().requestXml("", url, xmlBody, headerMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast(CloudSdkSearchListActivity.this.getString(R.string.delete_failed));
                e.printStackTrace();
                hideProgress();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String retString = response.body().string();
                McsMgtVirDirInfoRsp rsp = XmlUtil.xml2Object(retString, McsMgtVirDirInfoRsp.class);

                // Only result 0 triggers successListener, posted to the UI thread; other results
                // and null parses show the failure toast.
                if (rsp != null && rsp.resultCode == 0) {
                    Logger.i("MainTest", "删除成功");
                    CloudSdkSearchListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            successListener.onSuccess();
                        }
                    });
                    CloudSdkSearchListActivity.this.showToast(getString(R.string.delete_success));
                } else {
                    CloudSdkSearchListActivity.this.showToast(getString(R.string.delete_failed));
                }
                hideProgress();
            }
        });

    }
}
