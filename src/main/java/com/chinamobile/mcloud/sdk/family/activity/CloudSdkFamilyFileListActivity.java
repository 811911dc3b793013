/*
 * Shows one catalog of the family cloud as a list where items can be selected, then downloaded,
 * renamed or deleted; it also offers upload windows for files and music and creates folders.
 * onCreate resolves the family cloud and the starting catalog. onResume then loads either a cached
 * selection or the catalog listing. The adapter's state listener swaps the title bars and the
 * bottom menu as selection mode starts and ends. Requests post JSON to the PSBO endpoints and
 * return to the UI thread through runOnUiThread. Storage checks depend on API level and resume
 * through the request codes, jumpClass and mHandler messages.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.chinamobile.mcloud.community.activity.CloudSdkImportUploadActivity;
import com.chinamobile.mcloud.community.manager.PDSActivityManager;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.EasyPermissions;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.PermissionHelper;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.DownLoadConfig;
import com.chinamobile.mcloud.sdk.base.data.ResponseResultInterface;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.createclouddoc.CreateCloudDocReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.createclouddoc.CreateCloudDocRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deleteclouddoc.DeleteCloudDocReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deleteclouddoc.DeleteCloudDocRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecontents.DeleteContentsReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecontents.DeleteContentsRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.modifyclouddoc.ModifyCloudDocReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.modifyclouddoc.ModifyCloudDocRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.ResourcesUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.ToastUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFamilyFileInfoModel;
import com.chinamobile.mcloud.sdk.common.data.FamilyFileSelectedContentParam;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.event.ImportUploadEvent;
import com.chinamobile.mcloud.sdk.common.event.RefreshFamilyFileTabEvent;
import com.chinamobile.mcloud.sdk.common.event.RemoveFromFamilyEvent;
import com.chinamobile.mcloud.sdk.common.file.multiple.CloudSdkCommFamilyFileMultipleChoiceActivity;
import com.chinamobile.mcloud.sdk.common.file.multiple.CloudSdkCommMultipleChoiceFamilyFileListAdapter;
import com.chinamobile.mcloud.sdk.common.file.multiple.FileListSelectedType;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.util.OnCommValueListener;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFileInputDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkSelectedTitleBar;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkUploadWindow;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenu;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenuItem;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.adapter.CloudSdkFamilyFileListAdapter;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inherits the list, path bar, handler, cache and family-cloud fields from the multi-choice base
 * activity. It implements the EasyPermissions callbacks so that runtime permission results,
 * forwarded from onRequestPermissionsResult, arrive in onPermissionsGranted and
 * onPermissionsDenied.
 */
public class CloudSdkFamilyFileListActivity extends CloudSdkCommFamilyFileMultipleChoiceActivity implements EasyPermissions.PermissionCallbacks {

    protected CloudSdkBaseDialog permissionConfirmDlg;
    /**
     * Guards the first load in onResume so it runs once; coming back from an upload or transfer
     * page does not reload the list or re-apply the cached selection.
     */
    private boolean isFirstInit = true;

    private BottomMenu mBottomMenu;
    private View mAnchorBottomMenu;

    private CloudSdkSelectedTitleBar mSelectedTitleBar;

    /**
     * Copied from the cached selection parameter. When true, leaving selection mode finishes the
     * activity, a delete skips the reload, and a rename also posts RefreshFamilyFileTabEvent.
     */
    private boolean mIsCancelFinish;

    /**
     * Set when an upload finishes while the adapter's show state is not 1, so the refresh is
     * deferred; onCancel sends CODE_PULL_REFRESH and clears the flag.
     */
    private boolean isCancelRefreshNow;

    /**
     * Largest number of IDs sent in one delete request. Longer lists are sent in chained batches,
     * so 120 IDs go out as 50, 50 and then 20.
     */
    private final int DELETE_SPLIT_SIZE = 50;

    /**
     * Request code used by the download path through PermissionHelper. onPermissionsGranted treats
     * any code other than CODE_REQUEST_PERMISSION as a download, so this code leads to
     * startDownload.
     */
    private static final int REQUEST_ALL_PERMISSIONS = 1103;

    /**
     * Message codes for mHandler: one updates the transfer badge on the title bar, the other
     * clears the cache and reloads the current path.
     */
    private static final int CODE_TRANSFER_COUNT = 1;
    private static final int CODE_PULL_REFRESH = 2;
    /**
     * Request code for the runtime read/write request made before opening an upload page; when
     * granted, onPermissionsGranted reopens jumpClass.
     */
    private static final int CODE_REQUEST_PERMISSION = 5;
    /**
     * Request codes passed to the all-files-access settings screen, so that onActivityResult knows
     * whether to reopen the upload page or start the download once access is granted.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS = 1024;
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_DOWNLOAD = 1025;

    /**
     * Catalog passed in under INTENT_PARAM_CLASS; its name becomes the title and the root name of
     * the path bar.
     */
    private CloudCatalogInfo mIntentCatalog;

    /**
     * True only when the family cloud's owner account equals the signed-in account. It allows
     * renaming and folder deletion, and it lifts the ownership limits in showDeleteDialog. It is
     * computed only in onCreate's lookup branch and stays false otherwise.
     */
    private boolean mIsFamilyOwner;

    private CloudSdkFamilyFileListAdapter mFileListAdapter;

    private String mUserAccount;
    /**
     * Upload page chosen last. It is stored in a field because the permission grant that allows
     * opening it arrives later, in onPermissionsGranted or onActivityResult, which both pass it
     * back to gotoNextPage.
     */
    public java.lang.Class jumpClass;

    private CloudSdkBaseDialog mPermissionDialog;

    @Override
    protected CloudSdkFamilyFileListAdapter getFileListAdapter() {
        return mFileListAdapter;
    }


    @Override
    public CloudSdkFamilyFileInfoModel getAdapterItem(int position) {
        return mFileListAdapter.getItem(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy; every subscriber below runs on the main
        // thread.
        EventBus.getDefault().register(this);


        // Account of the signed-in user, compared with the family owner's account to set
        // mIsFamilyOwner.
        mUserAccount = CloudSdkAccountManager.getUserInfo().getAccount();

        // The family cloud is looked up only if the base class has not set it. Ownership is
        // decided only inside this branch, using the owner's commonAccountInfo.
        if(mFamilyCloud == null){
            mFamilyCloud = FamilyCommonUtil.getFamilyCloud();
            if(mFamilyCloud != null){
                mCloudId = mFamilyCloud.cloudID;
                mIsFamilyOwner =mFamilyCloud.commonAccountInfo.account != null && mFamilyCloud.commonAccountInfo.account.equals(mUserAccount);
            }
        }

        initDefaultProgress();

        Intent lastIntent = getIntent();

        if (lastIntent != null) {
            // The catalog and its full ID path come from the intent extras INTENT_PARAM_CLASS and
            // INTENT_FULL_ID_PATH, the same keys gotoNextPage writes for the pages it opens.
            mIntentCatalog = ((CloudCatalogInfo) lastIntent.getSerializableExtra("INTENT_PARAM_CLASS"));
            String fullIdPath = lastIntent.getStringExtra("INTENT_FULL_ID_PATH");
            if (mIntentCatalog != null) {
                mTitleBar.setTitle(mIntentCatalog.catalogName);
                mFilePathLayout.setRootCatalogName(mIntentCatalog.catalogName);
                // The music catalog gets an empty root ID and leaves mCurrentFullPath unset. Any
                // other catalog uses the full ID path both as the current path and as the root ID
                // that onResume loads.
                if (mIntentCatalog.catalogID != null && mIntentCatalog.catalogID.equals("FAMILY_FILE_CATALOG_MUSIC")) {
                    mFilePathLayout.setRootCatalogId("");
                } else {
                    mCurrentFullPath = fullIdPath;
                    mFilePathLayout.setRootCatalogId(fullIdPath);
                }
            }
        }
        // Fetches the transfer count for the title badge at startup, off the main thread.
        initTitleTransferCount();
    }

    @Override
    protected void initFileListAdapter() {
        // The adapter receives mBottomMenu, so initBottomMenuBar must already have looked the menu
        // up when this runs.
        mFileListAdapter = new CloudSdkFamilyFileListAdapter(this, mBottomMenu);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_family_file_list;
    }

    @Override
    protected void initFileListRecyclerView() {
        super.initFileListRecyclerView();
        // Swaps the screen between browse mode and selection mode. Entering selection shows the
        // bottom menu and the selected title bar, hides the normal title, and locks pull-down
        // refresh and path navigation so the list cannot change under the selection. onCancel
        // reverses every change.
        mFileListAdapter.setOnStateChangeListener(new CloudSdkCommMultipleChoiceFamilyFileListAdapter.StateChangeListener() {
            @Override
            public void onSelectMode() {
                mBottomMenu.setVisibility(View.VISIBLE);
                mAnchorBottomMenu.setVisibility(View.VISIBLE);

                mSelectedTitleBar.setVisibility(View.VISIBLE);
                mTitleBar.setVisibility(View.GONE);

                mPullRefreshLayout.setPullDownEnable(false);
                mPullRefreshLayout.setPullUpEnable(true);
                mFilePathLayout.setLevelEnable(false);
            }

            @Override
            public void onSelectUncheckAllMode() {
                // Clearing every check hides only the bottom menu; the selected title bar stays up
                // so the user can still pick items or cancel.
                if (mBottomMenu != null) {
                    mBottomMenu.setVisibility(View.GONE);
                    mAnchorBottomMenu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSelect(int index, int selectedCount) {
                if (mSelectedTitleBar != null) {
                    // Both select and unselect refresh the header from the same numbers, the
                    // selected count against the adapter's total, for example 3 of 20.
                    mSelectedTitleBar.setTitleHaveBeenSelected(selectedCount);
                    mSelectedTitleBar.refreshShowText(selectedCount, mFileListAdapter.getTotal());
                }
            }

            @Override
            public void onUnSelect(int index, int selectedCount) {
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setTitleHaveBeenSelected(selectedCount);
                    mSelectedTitleBar.refreshShowText(selectedCount, mFileListAdapter.getTotal());
                }
            }

            @Override
            public void onDone(ArrayList<Integer> indexs) {

            }

            @Override
            public void onDelete(ArrayList<Integer> deleteIndexs) {

            }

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
                mPullRefreshLayout.setPullUpEnable(true);
                mFilePathLayout.setLevelEnable(true);

                // With a cached selection opened with isCancelFinish, leaving selection mode
                // closes the whole screen instead of returning to the plain list.
                if (mIsCancelFinish) {
                    finish();
                }
                // Runs the refresh that an upload-finish event deferred while selection mode was
                // active, then clears the flag so it fires only once.
                if (isCancelRefreshNow) {
                    mHandler.obtainMessage(CODE_PULL_REFRESH).sendToTarget();
                    isCancelRefreshNow = false;
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // Title bar shown only in selection mode; its cancel text ends selection through the
        // adapter's cancel(true).
        mSelectedTitleBar = ((CloudSdkSelectedTitleBar) findViewById(R.id.selected_titleBar));
        mSelectedTitleBar.setUnSelectedText(getString(R.string.comm_sdk_cancel_all_selected));
        mSelectedTitleBar.setCancelTextClickListener(v -> onSelectCancelClick(v));
        mSelectedTitleBar.setSelectAllClickListener(new CloudSdkSelectedTitleBar.OnSelectAllClickListener() {
            @Override
            public void onSelectAllClick(View view) {
                // Selects every loaded item, then registers a callback that selects all again when
                // the adapter has more items than selected indices and the title bar's
                // isShowSelectedAll is false. This keeps select-all in effect as the item count
                // grows.
                if(mFileListAdapter != null){
                    mFileListAdapter.selectAll();
                }
                setOnSelectAllListtener(new onSelectAllListtener() {
                    @Override
                    public void onSelectAll() {
                        if (mFileListAdapter != null && mSelectedTitleBar != null && mFileListAdapter.getItemCount() > mFileListAdapter.getSelectIndex().size() && !mSelectedTitleBar.isShowSelectedAll()) {
                            mFileListAdapter.selectAll();
                        }
                    }
                });
            }

            @Override
            public void onUnSelectAllClick(View view) {
                // Clears the selection but stays in selection mode; onSelectUncheckAllMode then
                // hides the bottom menu.
                if(mFileListAdapter != null){
                    mFileListAdapter.selectNothing();
                }
            }
        });
        // initView later sets this same icon's listener again, to onTransferSecondIconClick; both
        // handlers open the transfer manager.
        mTitleBar.setRightSecondIconClickListener(v -> onTransferIconClick(v));
    }

    @Override
    protected void initView() {
        // initFileListAdapter hands mBottomMenu to the adapter, so the menu is looked up before
        // the base initialisation runs.
        initBottomMenuBar();
        super.initView();

        initTranslucenceProgress();
        // The first icon opens the upload window, which is chosen by catalog type in
        // showUploadWindow.
        mTitleBar.setRightFirstIconClickListener(v -> showUploadWindow(v));
        mTitleBar.setRightSecondIconClickListener(v -> onTransferSecondIconClick(v));
    }

    private void onTransferSecondIconClick(View v) {
        gotoTransManager();
    }


    private void initBottomMenuBar() {
        mBottomMenu = (BottomMenu) findViewById(R.id.bottom_menu);
        mAnchorBottomMenu = findViewById(R.id.anchor_bottom_menu);
        // Every bottom menu tap goes to one dispatcher that switches on the item's type.
        mBottomMenu.setOnClickListener(
            (BottomMenu.OnClickListener) item -> {
                onBottomMenuItemClick(item);
            });
    }

    private void onBottomMenuItemClick(BottomMenuItem item) {
        // Download asks for confirmation first only on a mobile network with the tip enabled; both
        // paths then go through the storage checks. Rename is only for the owner and acts only
        // when exactly one item is selected. Delete applies the ownership rules in
        // showDeleteDialog.
        switch (item.type) {
            case DOWNLOAD:
                if (NetworkUtil.isMobileNetType(this) && CloudSdkDialogUtil.isShowDownloadTips()) {
                    CloudSdkDialogUtil.createDownloadDialog(this, ResourcesUtil.getString(R.string.txt_family_dialog_download_content), "",
                        ResourcesUtil.getString(R.string.txt_family_cancel), null, ResourcesUtil.getString(R.string.txt_family_allow_download), v -> onDownloadAllowClick(v),
                        v -> {

                        }).show();
                } else {
                    showBusinessPermissionDialog();
                }
                break;
            case RENAME:
                if (mIsFamilyOwner) {
                    if (mFileListAdapter == null) return;
                    if (mFileListAdapter.getSelectCount() == 1) {
                        prepareReName();
                    }
                } else {
                    Toast.makeText(this, "暂无该文件重命名权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case DELETE:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    private void showBusinessPermissionDialog() {
        // On API 30+ downloading needs all-files access. Without it, the settings dialog is shown
        // with the download request code and onActivityResult resumes the download. API 23 to 29
        // uses runtime read/write permissions. Older versions download at once.
        if (Build.VERSION.SDK_INT >= 30) {
            if(!Environment.isExternalStorageManager()){
                requestManageExternalStoragePermission(MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_DOWNLOAD);
            }else{
                //权限可用
                startDownload();
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            requestExternalStoragePermission();
        } else {
            startDownload();
        }
    }

    private void onDownloadAllowClick(View v) {
        showBusinessPermissionDialog();
    }

    private void initTitleTransferCount() {
        // Counting runs on the transfer executor; sendTransferCount hands the result to mHandler,
        // whose handleMessage updates the badge.
        TransferUtil.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendTransferCount();
            }
        });
    }

    private void onSelectCancelClick(View v) {
        if (mFileListAdapter != null) {
            // Passes true to the adapter's cancel, the same call used after download, rename and
            // delete to leave selection mode.
            mFileListAdapter.cancel(true);
        }
    }

    /**
     * 传输按钮
     */
    private void onTransferIconClick(View v) {
        // Opens the transfer manager, the same target as the second right icon.
        gotoTransManager();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A cached FamilyFileSelectedContentParam under CACHE_FAMILY_SELECTED_CONTENT restores an
        // earlier list with its selection. Without one, the root catalog ID set in onCreate is
        // loaded from the server.
        if (isFirstInit) {
            FamilyFileSelectedContentParam selectedContentParam = ((FamilyFileSelectedContentParam) CloudCacheMemoryUtil.get("CACHE_FAMILY_SELECTED_CONTENT"));
            if (selectedContentParam != null) {
                processCacheData(selectedContentParam);
            } else {
                requestDiskList(mFilePathLayout.getRootCatalogId());
            }
            isFirstInit = false;
        }
    }

    private void processCacheData(FamilyFileSelectedContentParam param) {
        // Restores path, items and index, then enters selection mode by long-clicking the saved
        // position. The cache entry is removed at the end so the state is applied only once.
        mCurrentFullPath = param.currentFullPath;
        mFileListAdapter.setData(param.dataList);
        mIndex = param.index;
        mFileListAdapter.onItemLongClick(param.selectedPosition);
        mFileListAdapter.notifyDataSetChanged();
        mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.NONE);
        // Posted to the RecyclerView so the scroll runs after it has laid out the newly set data.
        mFileListRv.post(() -> scrollToSelectedPosition(param));
        mIsCancelFinish = param.isCancelFinish;
        CloudCacheMemoryUtil.remove("CACHE_FAMILY_SELECTED_CONTENT");
    }

    private void scrollToSelectedPosition(FamilyFileSelectedContentParam param) {
        mFileListRv.scrollToPosition(param.selectedPosition);
    }

    /**
     * 获取传输管理数量
     */
    private void sendTransferCount() {
        // Runs on the transfer executor; the boxed count rides in msg.obj to handleMessage.
        int transCount = TransferUtil.getTransferCount();
        mHandler.obtainMessage(CODE_TRANSFER_COUNT, transCount).sendToTarget();
    }

    @SuppressLint("NewApi")
    private void requestExternalStoragePermission() {
        // If read and write are both granted the download starts at once. Otherwise the
        // explanation dialog asks through PermissionHelper with REQUEST_ALL_PERMISSIONS, and a
        // grant reaches startDownload via onPermissionsGranted. Choosing cancel does nothing.
        if (ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        } else {
            final CloudSdkConfirmDialog dialog = new CloudSdkConfirmDialog(this);
            dialog.setTitle("权限申请提示").setMessage("中国移动云盘家庭需要获取存储权限，以正常使用文件上传/下载功能。")
                .setPositive("去设置").setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        PermissionHelper.requestPermissions(CloudSdkFamilyFileListActivity.this, "", REQUEST_ALL_PERMISSIONS, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).
                show();
        }
    }

    private boolean checkPermission(java.lang.Class clazz) {
        // Returns true when the upload page can open now; false means a dialog is shown and
        // opening resumes through a permission callback. On API 30+ without all-files access, the
        // picture, video and music pages (or subclasses) fall back to runtime read/write. The file
        // page needs all-files access, and any other page opens without a check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return true;
            }else{
                if(CloudSdkUploadLocPictureActivity.class.isAssignableFrom(clazz)
                    || CloudSdkUploadLocVideoActivity.class.isAssignableFrom(clazz)
                    || CloudSdkUploadLocMusicActivity.class.isAssignableFrom(clazz) ){
                    //允许部分受限读取权限，开启动态权限
                   return requestPermission();
                }else if(CloudSdkUploadLocFileActivity.class.isAssignableFrom(clazz)){
                    // Always false here, because the settings screen reports back through
                    // onActivityResult with the jump code, which reopens jumpClass once access is
                    // granted.
                    requestManageExternalStoragePermission(MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS);
                    return false;
                }else{
                    return true;
                }
            }
        } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // API 23 to 29 always uses runtime read/write permissions, whatever the target page.
            return requestPermission();
        } else {
            return true;
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.R)
    private void requestManageExternalStoragePermission(final int requestCode) {
        final CloudSdkConfirmDialog dialog = new CloudSdkConfirmDialog(this);
        dialog.setTitle("权限申请提示").setMessage("中国移动云盘家庭需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                .setPositive("去设置").setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Opens the system page for granting all-files access to this app's
                        // package. The request code is passed through so onActivityResult knows
                        // what to resume.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).
                show();
    }

    @SuppressLint("NewApi")
    private boolean requestPermission() {
        // Returns true only if both permissions are already granted. In every other case it shows
        // the dialog and returns false, even though the user may grant later; that grant arrives
        // under CODE_REQUEST_PERMISSION in onPermissionsGranted.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            final CloudSdkConfirmDialog dialog = new CloudSdkConfirmDialog(this);
            dialog.setTitle("权限申请提示").setMessage("中国移动云盘家庭需要获取存储权限，以正常使用文件上传/下载功能。")
                    .setPositive("去设置").setNegtive("取消")
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            ActivityCompat.requestPermissions(CloudSdkFamilyFileListActivity.this.getActivity(),
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_REQUEST_PERMISSION);
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    }).
                    show();
        }
        return false;
    }


    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case CODE_TRANSFER_COUNT:
                // msg.obj holds the Integer boxed in sendTransferCount. A count of 0 hides the
                // badge, 42 shows "42" and 150 shows "99+".
                int count = (int) msg.obj;
                if (count != 0) {
                    mTitleBar.setCountVisibility(View.VISIBLE);
                    if (count > 99) {
                        mTitleBar.setMessageCount("99+");
                    } else {
                        mTitleBar.setMessageCount(count + "");
                    }
                } else {
                    mTitleBar.setCountVisibility(View.GONE);
                }
                break;
            case CODE_PULL_REFRESH:
                // Drops the cached listing for the previous catalog ID and the cached entry for
                // the current path before reloading, so requestDiskList fetches fresh data.
                mIsUpDownRefresh = true;
                mPullRefreshLayout.setPullUpEnable(true);
                removeCacheData(mFilePathLayout.getPreviousCatalogId());
                mCacheCatalogList.remove(mFilePathLayout.getFamilyFilePathIdParam());
                requestDiskList(mCurrentFullPath);
                break;
            default:
                break;
        }
    }

    private void showUploadWindow(View v) {
        // The music catalog gets the music upload window; any other catalog type gets the file
        // window.
        if (mCatalogType == TYPE_CATALOG_MUSIC) {
            initMusicUploadWindow();
        } else {
            initFileUploadWindow();
        }
    }

    /*------------------------------------------------弹出框初始化——文件界面——start--------------------------------------------------*/
    private CloudSdkUploadWindow mFileUploadWindow;
    /**
     * Inflated once and reused across shows.
     */
    private View mFileUploadWindowView;

    private void initFileUploadWindow() {
        if (mFileUploadWindow == null) {
            mFileUploadWindowView = LayoutInflater.from(this).inflate(R.layout.layout_family_file_upload_windows, null);

            // The blank area and the cancel icon get their own handlers; the rows share
            // mFileWindowClickListener, which ignores quick repeat taps.
            mFileUploadWindowView.findViewById(R.id.viewSpace).setOnClickListener(v -> onFileUploadViewSpaceClick(v));
            mFileUploadWindowView.findViewById(R.id.iv_cancel).setOnClickListener(v -> onFileUploadCancelClick(v));

            mFileUploadWindowView.findViewById(R.id.ll_create_folder).setOnClickListener(mFileWindowClickListener);
            mFileUploadWindowView.findViewById(R.id.ll_upload_file).setOnClickListener(mFileWindowClickListener);
            mFileUploadWindowView.findViewById(R.id.ll_upload_mcloud).setOnClickListener(mFileWindowClickListener);

            mFileUploadWindow = new CloudSdkUploadWindow(this, mFileUploadWindowView);
        }

        try {
            // Each show dims the activity to alpha 0.5; the dismiss listener restores 1.0. Errors
            // from showing are caught and printed, so the screen stays dimmed only if the popup
            // actually showed.
            mFileUploadWindow.setOnDismissListener(() -> restoreWindowAlpha());
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.alpha = 0.5f;
            getWindow().setAttributes(layoutParams);
            mFileUploadWindow.showAtLocation(mFileUploadWindowView, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*------------------------------------------------弹出框初始化——文件界面——end-------------------------------------------------*/

    /*------------------------------------------------弹出框初始化——音乐界面——start--------------------------------------------------*/
    private CloudSdkUploadWindow mMusicUploadWindow;
    /**
     * Inflated once and reused, like the file window.
     */
    private View mMusicUploadWindowView;

    private void initMusicUploadWindow() {
        if (mMusicUploadWindow == null) {
            mMusicUploadWindowView = LayoutInflater.from(this).inflate(R.layout.layout_family_music_upload_windows, null);
            mMusicUploadWindowView.findViewById(R.id.viewSpace).setOnClickListener(v -> onMusicUploadViewSpaceClick(v));
            mMusicUploadWindowView.findViewById(R.id.iv_cancel).setOnClickListener(v -> onMusicUploadCancelClick(v));

            mMusicUploadWindowView.findViewById(R.id.ll_upload_local_music).setOnClickListener(mMusicWindowClickListener);
            mMusicUploadWindowView.findViewById(R.id.ll_upload_mcloud_music).setOnClickListener(mMusicWindowClickListener);

            mMusicUploadWindow = new CloudSdkUploadWindow(this, mMusicUploadWindowView);
        }
        try {
            // Dims the activity the same way as the file window, with its own dismiss listener
            // restoring full opacity.
            mMusicUploadWindow.setOnDismissListener(() -> restoreWindowAlphaOnMusicDismiss());
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.alpha = 0.5f;
            getWindow().setAttributes(layoutParams);
            mMusicUploadWindow.showAtLocation(mMusicUploadWindowView, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*------------------------------------------------弹出框初始化——音乐界面——end-------------------------------------------------*/

    private void onFileUploadViewSpaceClick(View v) {
        mFileUploadWindow.dismiss();
    }

    private void onFileUploadCancelClick(View v) {
        // Closes whichever upload window is showing, through the shared dismiss.
        dismiss();
    }

    private void onMusicUploadViewSpaceClick(View v) {
        mMusicUploadWindow.dismiss();
    }

    private void onMusicUploadCancelClick(View v) {
        dismiss();
    }

    private void dismiss() {
        // Each window is checked separately, so calling this with neither window created or shown
        // does nothing; upload events and the folder dialog rely on that.
        if (mFileUploadWindow != null && mFileUploadWindow.isShowing()) {
            mFileUploadWindow.dismiss();
        }
        if (mMusicUploadWindow != null && mMusicUploadWindow.isShowing()) {
            mMusicUploadWindow.dismiss();
        }
    }

    private void restoreWindowAlpha () {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 1.0f;
        getWindow().setAttributes(layoutParams);
    }

    private void restoreWindowAlphaOnMusicDismiss () {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 1.0f;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * The upload choices assign jumpClass before calling gotoNextPage, so a deferred permission
     * grant reopens the same page. The file-upload, import and create-folder rows each record a
     * click event tagged id:2, id:3 or id:4.
     */
    private NoDoubleClickListener mFileWindowClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.viewSpace) {
                dismiss();
            } else if (id == R.id.ll_upload_file) {
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.doc.click.upload.ways", "id:2");
                jumpClass = CloudSdkUploadLocFileActivity.class;
                gotoNextPage(CloudSdkUploadLocFileActivity.class);
            } else if (id == R.id.ll_upload_mcloud) {
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.doc.click.upload.ways", "id:3");
                // The import page class comes from PDSActivityManager rather than a fixed class.
                jumpClass = PDSActivityManager.getImportUploadActivityClass();
                gotoNextPage(jumpClass);
            } else if (id == R.id.ll_create_folder) {
                showCreateNewFolderDialog();
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.doc.click.upload.ways", "id:4");
            } else if (id == R.id.iv_cancel) {
                dismiss();
            }
        }
    };

    /**
     * Music window choices: a local music picker or the cloud import page, stored in jumpClass for
     * the same reason as in the file window.
     */
    private NoDoubleClickListener mMusicWindowClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.viewSpace) {
                dismiss();
            } else if (id == R.id.ll_upload_local_music) {
                jumpClass = CloudSdkUploadLocMusicActivity.class;
                gotoNextPage(CloudSdkUploadLocMusicActivity.class);
            } else if (id == R.id.ll_upload_mcloud_music) {
                jumpClass = CloudSdkImportUploadActivity.class;
                gotoNextPage(CloudSdkImportUploadActivity.class);
            } else if (id == R.id.iv_cancel) {
                dismiss();
            }
        }
    };

    private void showCreateNewFolderDialog() {
        // Closes the upload window first so the input dialog is not stacked over it.
        dismiss();
        CloudSdkFileInputDialog inputDialog = new CloudSdkFileInputDialog(CloudSdkFamilyFileListActivity.this);
        inputDialog.setMessageSingleLineMiddle().setTitle("新建文件夹").setMessage(getFormatPathText()).setEditTextLimitLenght(true).setEditTextLimitLenght(40)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String text) {
                        // Empty names and names that StringUtil.isErrorCodeStr rejects are refused
                        // with a toast and the dialog stays open; any other text goes to
                        // createCatalogExt.
                        if (TextUtils.isEmpty(text)) {
                            Toast.makeText(getContext(), "请输入新文件夹的名称", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (StringUtil.isErrorCodeStr(text)) {
                            Toast.makeText(getContext(), "输入内容包括非法字符，请重新输入！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        createCatalogExt(text);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }

    public String getFormatPathText() {
        // Falls back to the fixed family-files label when the path bar has no current level or its
        // name is empty.
        CloudCatalogInfo currentCatalogInfo = mFilePathLayout.getCurrentLevel();
        if (currentCatalogInfo != null && !TextUtils.isEmpty(currentCatalogInfo.catalogName)) {
            return "所在位置：" + currentCatalogInfo.catalogName;
        } else {
            return "所在位置：" + "家庭文件";
        }
    }


    public void createCatalogExt(String docLibName) {
        // Creates the folder under mCurrentFullPath in the current family cloud as the signed-in
        // account with account type "1". The response is routed through
        // SystemUtil.processResponse, and progress is hidden after either outcome.
        showGrayProgress();
        CreateCloudDocReq createCloudDocReq = new CreateCloudDocReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        commonAccountInfo.accountType = "1";
        createCloudDocReq.commonAccountInfo = commonAccountInfo;
        createCloudDocReq.cloudID = mCloudId;
        createCloudDocReq.docLibName = docLibName;
        createCloudDocReq.path = mCurrentFullPath;

        Map<String, String> headMap = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/createCloudDocV2";
        String jsonParam = JsonUtil.object2JsonString(createCloudDocReq);

        CloudSdkBaseNetWork.getInstance().requestJson("", url, jsonParam, headMap, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                SystemUtil.networkErrorToast(getBaseActivity(), getString(R.string.Create_failed_please_try_again_later));
                e.printStackTrace();
                hideProgress();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                CreateCloudDocRsp aRsp = JsonUtil.parseJsonObject(response.body().string(), CreateCloudDocRsp.class);
                SystemUtil.processResponse(aRsp, new ResponseResultInterface() {
                    @Override
                    public void onError(String resultCode) {
                        // Result codes map to specific messages. A sensitive-word rejection
                        // reopens the name dialog on the UI thread. A not-member result finishes
                        // the screen and posts RemoveFromFamilyEvent. Unknown codes show the
                        // generic failure text.
                        if (resultCode.equals("1809012000")) {
                            showToast(getString(R.string.cloud_sensitive_word_error_re_enter));
                            runOnUiThread(() -> showCreateFolderDialogAgain());
                        } else if (resultCode.equals("1809011800")) {
                            showToast(getString(R.string.catalog_level_max_tip));
                        } else if (resultCode.equals("1809011501")) {
                            showToast(getString(R.string.create_failed_not_member_family_cloud));
                            finish();
                            EventBus.getDefault().post(new RemoveFromFamilyEvent());
                        } else if (resultCode.equals("1809011510")) {
                            showToast(getString(R.string.create_failed_catalog_has_been_delete));
                        } else if (resultCode.equals("1809012303")) {
                            showToast(getString(R.string.create_failed_family_not_exists));
                        } else {
                            showToast(getString(R.string.Create_failed_please_try_again_later));
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Clears the cached listing of the current category before moving into the
                        // new folder, so going back later fetches the updated list.
                        removeCacheData(mFilePathLayout.getCurrentCategoryId());
                        runOnUiThread(() -> onCreateFolderSuccess(aRsp));
                    }

                    private void onCreateFolderSuccess(CreateCloudDocRsp aRsp) {
                        CloudCatalogInfo catalogInfo = aRsp.getCatalogInfo();
                        // Moves into the new folder: adds it as a path level, titles the screen
                        // with its name and loads its listing.
                        mFilePathLayout.addLevel(catalogInfo);
                        mTitleBar.setTitle(catalogInfo.catalogName);
                        requestDiskList(mFilePathLayout.getFamilyFilePathIdParam());
                        showToast(getString(R.string.create_success));
                    }

                    private void showCreateFolderDialogAgain() {
                        showCreateNewFolderDialog();
                    }
                });
                // Runs after processResponse for both outcomes, so a failed create does not leave
                // the progress indicator up.
                hideProgress();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNotifyEvent(UpdateNotifyEvent event) {
        int msgType = event.msgType;
        String eventTag = event.eventTag;

        // Only msgType 0 events act here. An upload finish closes the upload window and refreshes
        // now in show state 1, otherwise it waits for selection to end. A new upload task only
        // closes the window.
        if (msgType == 0) {
            if (EventTag.ON_UPLOAD_FINISH.equals(eventTag)) {
                dismiss();
                if (mFileListAdapter.getShowState() == 1) {
                    mHandler.obtainMessage(CODE_PULL_REFRESH).sendToTarget();
                } else {
                    isCancelRefreshNow = true;
                }
            } else if (EventTag.ADD_UPLOAD_TASK.equals(eventTag)) {
                dismiss();
            } else if (EventTag.ON_UPLOAD_ERROR.equals(eventTag)) {

            } else if (msgType == 1) {

            } else if (EventTag.TRANSFER_ACTION.equals(eventTag) || EventTag.ON_DOWNLOAD_FINISH.equals(eventTag)) {

            } else if (EventTag.ON_DOWNLOAD_ERROR.equals(eventTag)) {

            }
        }
        // Every update event refreshes the transfer count, whatever its type or tag.
        initTitleTransferCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseUploadWindowEvent(CloseUploadWindowEvent event) {
        dismiss();
        // Closing the upload window from another page also reloads the current path.
        mHandler.obtainMessage(CODE_PULL_REFRESH).sendToTarget();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImportUploadEvent(ImportUploadEvent event) {
        // Only importType 2 reloads, and it loads the root catalog rather than the current path.
        if(event.importType == 2){
            requestDiskList(mFilePathLayout.rootCatalogInfo.catalogID);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //根据携带的code跳转
        if (requestCode == CODE_REQUEST_PERMISSION) {
            gotoNextPage(jumpClass);
        }else{
            startDownload();
        }
    }

    public void startDownload() {
        // Sends the selected items to the download manager with the cloud ID, current path and a
        // music flag taken from the catalog type. It then leaves selection mode.
        ArrayList<CloudSdkFamilyFileInfoModel> cfiList = mFileListAdapter.getSelectItem();
        boolean isMusic ;
        if (mCatalogType == TYPE_CATALOG_MUSIC) {
            isMusic = true;
        } else {
            isMusic = false;
        }
        DownloadEvent.getInstance().startFileFamilyDownload(getSelectCloudContentList(cfiList), mCloudId, mCurrentFullPath, isMusic);
        // Below Android Q the toast also shows DownLoadConfig.MCS_DOWNLOAD_PATH.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            Toast.makeText(this, "已添加至下载列表,下载路径为" + DownLoadConfig.MCS_DOWNLOAD_PATH, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, "已添加至下载列表", Toast.LENGTH_SHORT).show();
        }

        mFileListAdapter.cancel(true);
    }

    private List<ContentInfo> getSelectCloudContentList(ArrayList<CloudSdkFamilyFileInfoModel> infos) {
        // Copies each selected item's CloudContent into a ContentInfo for the download call. Items
        // whose getContentInfo() is null are skipped, so the list can be shorter than the
        // selection.
        List<ContentInfo> list = new ArrayList<>();
        for (CloudSdkFamilyFileInfoModel model : infos) {
            CloudContent cloudContent = model.getContentInfo();
            ContentInfo info = new ContentInfo();
            if (cloudContent != null) {
                info.midthumbnailURL = cloudContent.midthumbnailURL;
                info.extInfo = cloudContent.extInfo;
                info.contentID = cloudContent.contentID;
                info.contentSize = cloudContent.contentSize;
                info.contentName = cloudContent.contentName;
                info.contentSuffix = cloudContent.contentSuffix;
                // contentType is narrowed to int for ContentInfo.
                info.contentType = (int) cloudContent.contentType;
                info.thumbnailURL = cloudContent.thumbnailURL;
                info.bigthumbnailURL = cloudContent.bigthumbnailURL;
                info.presentURL = cloudContent.presentURL;
                info.presentHURL = cloudContent.presentHURL;
                info.ETagOprType = cloudContent.ETagOprType;
                info.parentCatalogId = cloudContent.parentCatalogID;
                info.createTime = cloudContent.createTime;
                info.updateTime = cloudContent.lastUpdateTime;
                list.add(info);
            }
        }
        return list;
    }

    public void prepareReName() {
        // Renames only through the first selected item's catalog info; if it has none, nothing
        // happens. On success the screen leaves selection mode and reloads the current path, and
        // it posts RefreshFamilyFileTabEvent when mIsCancelFinish is set.
        final ArrayList<CloudSdkFamilyFileInfoModel> model = mFileListAdapter.getSelectItem();
        if (model.size() == 0)
            return;

        final CloudCatalogInfo catalogInfo = model.get(0).getCatalogInfo();
        if (catalogInfo != null) {
            showInputDialog(catalogInfo.catalogName, new OnSuccessValueListener() {
                @Override
                public void onSuccess(String value) {
                    updateCatalogInfo(catalogInfo.catalogID, value, new OnSuccessListener() {
                        @Override
                        public void onSuccess() {
                            if (mIsCancelFinish) {
                                EventBus.getDefault().post(new RefreshFamilyFileTabEvent());
                            }
                            if (mFileListAdapter != null) {
                                mFileListAdapter.cancel(true);
                                mIsUpDownRefresh = true;
                                requestDiskList(mCurrentFullPath);
                            }
                        }
                    });
                }
            });
        }
    }

    public void updateCatalogInfo(String catalogID, String newName, final OnSuccessListener listener) {
        // Sends docLibraryID and new name with catalogType 3, the current path and the cloud ID to
        // modifyCloudDoc as the signed-in account.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        ModifyCloudDocReq request = new ModifyCloudDocReq();

        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        commonAccountInfo.accountType = "1";
        request.commonAccountInfo = commonAccountInfo;

        request.docLibraryID = catalogID;
        request.docLibName = newName;
        request.catalogType = 3;
        request.path = mCurrentFullPath;
        request.cloudID = mCloudId;

        showProgress();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/modifyCloudDoc";
        String jsonParam = JsonUtil.object2JsonString(request);

        Map<String, String> headMap = FamilyCommonUtil.getPostHeaders();
        CloudSdkBaseNetWork.getInstance().requestJson("", url, jsonParam, headMap, new CloudSdkCallback<ModifyCloudDocRsp>() {
            @Override
            public void onError(String resultCode, String resultDesc, Response response) {
                hideProgress();
            }

            @Override
            public void onSuccess(final ModifyCloudDocRsp rsp, String resultDesc, Response response) {
                // The current category's cache is cleared on any callback success, before the
                // rsp.isSuccess check on the UI thread decides whether to toast and notify.
                removeCacheData(mFilePathLayout.getCurrentCategoryId());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rsp != null && rsp.isSuccess()) {
                            ToastUtil.showDefaultToast(getContext(), "重命名成功");
                            listener.onSuccess();
                        }
                        // Hidden whether or not the response reports success, so the indicator
                        // never stays up after a reply.
                        hideProgress();
                    }
                });
            }

            @Override
            public String getDefaultMsg() {
                return "重命名失败，请稍后再试";
            }
        });
    }

    public void showInputDialog(String oldString, final OnSuccessValueListener listener) {
        // Prefills the old name and hands the entered text straight to the listener on confirm.
        CloudSdkFileInputDialog inputDialog = new CloudSdkFileInputDialog(CloudSdkFamilyFileListActivity.this);
        inputDialog.setTitle("重命名").setEditText(oldString).setEditTextLimitLenght(true).setEditTextLimitLenght(40)
            .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick(String text) {
                    listener.onSuccess(text);
                }

                @Override
                public void onNegtiveClick() {

                }
            }).show();
    }

    void showDeleteDialog() {
        String text;
        // An owner gets the default confirmation. For a non-owner, a selection made only of
        // catalogs is refused outright. With a folder in the selection, flag 2 is refused and
        // flags 1 and 3 get the own-uploads warning. Without a folder, flag 2 is refused with the
        // owner-only message and flag 3 gets the warning.
        text = getString(R.string.confirm_delete_real);
        if (!mIsFamilyOwner) {
            int flag = mFileListAdapter.getSelectedContentOwner();
            if (mFileListAdapter.getFileListSelectedType() == FileListSelectedType.MULTIPLE_CATALOG
                || mFileListAdapter.getFileListSelectedType() == FileListSelectedType.SINGLE_CATALOG) {
                showNoDeletePermission(getString(R.string.family_flie_delete_error_folder));
                return;
            }
            if (mFileListAdapter.getSelectedIfHaveFolder()) {
                if (flag == 2) {
                    showNoDeletePermission(getString(R.string.family_flie_delete_error_folder));
                    return;
                } else if (flag == 3 || flag == 1) {
                    text = "只能删除自己上传的文件，确定删除？";
                }
            }
            if (flag == 2) {
                showNoDeletePermission(getString(R.string.family_flie_only_owner));
                return;
            } else if (flag == 3) {
                text = "只能删除自己上传的文件，确定删除？";
            }
        }

        new CloudSdkConfirmDialog(this, CloudSdkConfirmDialog.Style.STYLE_BLACK).setTitle(getString(R.string.confirm_delete_files)).setMessage(text)
            .setPositive("确定删除").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // A non-owner's folder IDs are cleared so only files are sent. Folders are deleted
                // before files, and the refresh runs only after both chains succeed.
                ArrayList<String> folderIds = mFileListAdapter.getFamilyCatalogSelectIds(mCurrentFullPath);
                ArrayList<String> fileIds = mFileListAdapter.getContentSelectIds();
                if (!mIsFamilyOwner) {
                    folderIds.clear();   //只管删除文件
                }
                deleteCatalogContent(fileIds, folderIds, () -> refreshAfterDelete());
            }

            @Override
            public void onNegtiveClick() {

            }

            private void refreshAfterDelete() {
                // Leaves selection mode and tells the family tab to refresh. The list reloads
                // unless the screen will close on cancel.
                mFileListAdapter.cancel(true);
                EventBus.getDefault().post(new RefreshFamilyFileTabEvent());
                if (!mIsCancelFinish) {
                    mIsUpDownRefresh = true;
                    requestDiskList(mCurrentFullPath);
                }
                hideProgress();
            }
        }).show();

    }

    void deleteCatalogContent(List<String> contentIDList, List<String> catalogList, final OnSuccessListener listener) {
        // Chains the two deletes: folder batches first, then content batches, then the listener. A
        // failing batch in either chain only hides progress, so the listener is not called.
        deleteCatalog(catalogList, () -> deleteContentAndNotify(contentIDList, listener));
    }

    void deleteContent(final List<String> contentIDList, final OnCommValueListener<Boolean> listener) {
        // A null or empty list reports success at once without a request, so folder-only deletes
        // still reach the listener.
        if (contentIDList == null || contentIDList.size() == 0) {
            //无任何删除
            listener.onResult(true);
            return;
        }

        DeleteContentsReq request = new DeleteContentsReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        commonAccountInfo.accountType = "1";
        request.commonAccountInfo = commonAccountInfo;

        request.path = mCurrentFullPath;
        request.catalogType = mCatalogType;
        request.cloudID = mCloudId;

        // Sends at most 50 IDs. On success the rest is sent recursively through subList views of
        // the same list: 120 IDs become requests of 50, 50 and 20. Only the last batch clears the
        // cache and reports success on the UI thread.
        if (contentIDList.size() > DELETE_SPLIT_SIZE) {
            request.contentIDList = contentIDList.subList(0, DELETE_SPLIT_SIZE);
        } else {
            request.contentIDList = contentIDList;
        }

        showProgress();

        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/deleteContents";
        String jsonParam = JsonUtil.object2JsonString(request);
        Map<String, String> headMap = FamilyCommonUtil.getPostHeaders();
        CloudSdkBaseNetWork.getInstance().requestJson("", url, jsonParam, headMap, new CloudSdkCallback<DeleteContentsRsp>() {
            @Override
            public void onError(String resultCode, String resultDesc, Response response) {
                hideProgress();
            }

            @Override
            public void onSuccess(DeleteContentsRsp rsp, String resultDesc, Response response) {

                if (contentIDList.size() > DELETE_SPLIT_SIZE) {
                    List<String> subList = contentIDList.subList(DELETE_SPLIT_SIZE, contentIDList.size());
                    deleteContent(subList, listener);
                } else {
                    removeCacheData(mFilePathLayout.getCurrentCategoryId());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(true);
                        }
                    });
                }
            }

            @Override
            public String getDefaultMsg() {
                return "删除失败，请稍后再试";
            }
        });
    }

    void deleteCatalog(List<String> catalogList, final OnSuccessListener listener) {
        // An empty folder list goes straight to the next step, the content delete.
        if (catalogList == null || catalogList.size() == 0) {
            listener.onSuccess();
            return;
        }
        DeleteCloudDocReq request = new DeleteCloudDocReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        commonAccountInfo.accountType = "1";

        request.commonAccountInfo = commonAccountInfo;
        request.catalogType = mCatalogType;
        request.cloudID = mCloudId;
        // Same batching as deleteContent: at most 50 folder IDs per request, the remainder sent
        // after each success, and only the final batch clears the cache and notifies on the UI
        // thread.
        if (catalogList.size() > DELETE_SPLIT_SIZE) {
            request.catalogIDs = catalogList.subList(0, DELETE_SPLIT_SIZE);
        } else {
            request.catalogIDs = catalogList;
        }

        showProgress();
        Map<String, String> headMap = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/deleteCloudDocV2";
        String jsonParam = JsonUtil.object2JsonString(request);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, jsonParam, headMap, new CloudSdkCallback<DeleteCloudDocRsp>() {
            @Override
            public void onError(String resultCode, String resultDesc, Response response) {
                hideProgress();
            }

            @Override
            public void onSuccess(DeleteCloudDocRsp rsp, String resultDesc, Response response) {
                if (catalogList.size() > DELETE_SPLIT_SIZE) {
                    deleteCatalog(catalogList.subList(DELETE_SPLIT_SIZE, catalogList.size()), listener);
                } else {
                    removeCacheData(mFilePathLayout.getCurrentCategoryId());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                }
            }

            @Override
            public String getDefaultMsg() {
                return "删除失败，请稍后再试";
            }
        });
    }

    private void showNoDeletePermission(String msg) {
        // Single-button notice with no action; the selection stays as it was.
        new CloudSdkConfirmDialog(this).setTitle("无法删除").setMessage(msg).setSingle(true).setPositive("好的，我知道了").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onNegtiveClick() {

            }
        }).show();
    }

    private void deleteContentAndNotify(List<String> contentIDList, OnSuccessListener listener) {
        deleteContent(contentIDList, aBoolean -> handleDeleteResult(listener, aBoolean));
    }

    private void handleDeleteResult(OnSuccessListener listener, Boolean aBoolean) {
        // True shows the success toast and runs the caller's refresh. False removes entries the
        // user may not delete, leaves selection mode, reloads the path and asks the family tab to
        // refresh.
        if (aBoolean) {
            showToast("删除成功");
            listener.onSuccess();
        } else {
            //刷新
            mFileListAdapter.deleteExcludeWithoutPermission(true, mIsFamilyOwner);
            mFileListAdapter.cancel(true);
            requestDiskList(mCurrentFullPath);
            EventBus.getDefault().post(new RefreshFamilyFileTabEvent());
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // An empty denial list is ignored. If read or write storage was denied for one of this
        // screen's two request codes, a toast explains why and the app's system settings page
        // opens.
        if (perms.size() <= 0) return;
        boolean isDeny = false;
        if ((perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) || perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            isDeny = true;
        }
        if (requestCode == REQUEST_ALL_PERMISSIONS || requestCode == CODE_REQUEST_PERMISSION) {
            if (isDeny) {
                CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
                CloudPermissionUtils.launchAppDetailsSettings();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen's resultCode is not used; all-files access is checked again
        // directly. The jump code reopens jumpClass through gotoNextPage, and the download code
        // starts the download.
        if(android.os.Build.VERSION.SDK_INT >= 30){
            if(requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS){
                if(Environment.isExternalStorageManager()) {
                    //获得权限,跳转
                    gotoNextPage(jumpClass);
                }else{
                    //没有获得授权
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            }else if(requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_DOWNLOAD){
                if(Environment.isExternalStorageManager()) {
                    //权限可用
                    startDownload();
                }else{
                    //没有获得授权
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            }
        }
    }

    private void gotoNextPage(java.lang.Class clazz) {
        // Returns early when checkPermission has deferred; the permission result handlers call
        // this again with jumpClass.
        if (!checkPermission(clazz)) return;
        Intent intent = new Intent(this, clazz);
        UploadFileParam uploadFileParam = new UploadFileParam();
        // Cloud type 2 is set both in UploadFileParam and as INTENT_CLOUD_TYPE. The target page
        // gets the current path, cloud ID and group name. mFamilyCloud must be non-null here.
        uploadFileParam.cloudType = 2;
        uploadFileParam.fullCatalogIdPath = mCurrentFullPath;
        uploadFileParam.cloudId = mCloudId;
        uploadFileParam.groupName = mFamilyCloud.cloudName;
        intent.putExtra("INTENT_PARAM_CLASS", uploadFileParam);
        intent.putExtra("INTENT_FAMILY_CLOUD_ID", mFamilyCloud.cloudID);
        intent.putExtra("INTENT_FULL_ID_PATH", mCurrentFullPath);
        intent.putExtra("INTENT_CLOUD_TYPE", 2);
        // Only music catalogs add INTENT_FAMILY_MUSIC; other pages receive no such extra.
        if (mCatalogType == TYPE_CATALOG_MUSIC) {
            intent.putExtra("INTENT_FAMILY_MUSIC", true);
        }
        startActivity(intent);
    }

    private void gotoTransManager(){
        Intent tansIntent = new Intent(this, TransManagerActivity.class);
        startActivity(tansIntent);
    }

    /**
     * Callback carrying the text entered in the rename dialog.
     */
    private interface OnSuccessValueListener {
        void onSuccess(String filedvalue);
    }
}
