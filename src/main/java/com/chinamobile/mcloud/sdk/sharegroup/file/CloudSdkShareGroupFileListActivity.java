/*
 * Shows the files and folders of one share group as a paged, multi-select list, and runs
 * create-folder, rename, delete, move, upload and download on them through JSON requests to the
 * group file service. onCreate reads the group id, name, nickname and head url from the intent
 * before super.onCreate runs, roots the path layout at the group, marks the group read and loads
 * the first page. requestDiskList fills the adapter and the per-catalog cache; each mutation ends
 * by leaving selection mode, dropping the affected cached pages and reloading the current catalog.
 * Group-level server failures become mHandler messages that open blocking dialogs, and storage
 * permission checks branch on the Android version before an upload page or download continues from
 * the permission or activity-result callbacks.
 */
package com.chinamobile.mcloud.sdk.sharegroup.file;

import android.Manifest;
import android.content.Context;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.chinamobile.mcloud.community.manager.PDSActivityManager;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.EasyPermissions;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.PermissionHelper;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.config.DownLoadConfig;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsPageParameter;
import com.chinamobile.mcloud.sdk.base.data.McsSGCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsSGContentInfo;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.base.data.createGroupCatalog.McsCreateGroupCatalogReq;
import com.chinamobile.mcloud.sdk.base.data.createGroupCatalog.McsCreateGroupCatalogRsp;
import com.chinamobile.mcloud.sdk.base.data.deleteGroupCatalogContent.McsDeleteGroupCatalogContentReq;
import com.chinamobile.mcloud.sdk.base.data.deleteGroupCatalogContent.McsDeleteGroupCatalogContentRsp;
import com.chinamobile.mcloud.sdk.base.data.modifyGroupCatalog.McsModifyGroupCatalogReq;
import com.chinamobile.mcloud.sdk.base.data.modifyGroupContent.McsModifyGroupContentReq;
import com.chinamobile.mcloud.sdk.base.data.modifyGroupContent.McsModifyGroupContentRsp;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.data.queryGroupContentList.McsQueryGroupContentListReq;
import com.chinamobile.mcloud.sdk.base.data.queryGroupContentList.McsQueryGroupContentListRsp;
import com.chinamobile.mcloud.sdk.base.data.querygroupmembers.McsQueryGroupMembersReq;
import com.chinamobile.mcloud.sdk.base.data.querygroupmembers.McsQueryGroupMembersRsp;
import com.chinamobile.mcloud.sdk.base.data.updateGroupLatestReadStatus.McsUpdateGroupLatestReadStatusReq;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkEncryptRequest;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.data.ImageContentList;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.event.ImportUploadEvent;
import com.chinamobile.mcloud.sdk.common.event.ShareGroupFinishEvent;
import com.chinamobile.mcloud.sdk.common.event.UpdateGroupNickNameEvent;
import com.chinamobile.mcloud.sdk.common.event.UpdateShareGroupEvent;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.file.multiple.CloudSdkCommFileMultipleChoiceActivity;
import com.chinamobile.mcloud.sdk.common.file.multiple.CloudSdkCommMultipleChoiceFileListAdapter;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileModuleUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFileInputDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkSelectedTitleBar;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkUploadWindow;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenu;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenuItem;
import com.chinamobile.mcloud.sdk.sharegroup.CloudSdkGroupEvent;
import com.chinamobile.mcloud.sdk.sharegroup.R;
import com.chinamobile.mcloud.sdk.sharegroup.move.CloudSdkSGMoveFileActivity;
import com.chinamobile.mcloud.sdk.sharegroup.setting.CloudSdkShareGroupSettingActivity;
import com.chinamobile.mcloud.sdk.trans.EventTag;
import com.chinamobile.mcloud.sdk.trans.UpdateNotifyEvent;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocFileActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocMusicActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocPictureActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocVideoActivity;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudSdkShareGroupFileListActivity extends CloudSdkCommFileMultipleChoiceActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code for the runtime READ/WRITE storage request made by
     * requestExternalStoragePermission. onPermissionsGranted uses it to retry the upload page held
     * in jumpClass, and treats any other granted code as a download request.
     */
    private final int CODE_REQUEST_PERMISSION = 5;
    /**
     * Message codes handled in handleMessage on mHandler, which also carries base-class messages
     * such as MSG_REFRESH_EMPTY. CODE_TRANSFER_COUNT reloads the current catalog from its first
     * page; the group and catalog codes open blocking dialogs; MSG_ERROR only hides progress.
     */
    private static final int CODE_TRANSFER_COUNT = 1;
    private static final int MSG_GROUP_DISBAND = 2;
    private static final int MSG_ERROR = 3;
    private static final int MSG_GROUP_NOT_IN = 4;
    private static final int MSG_CATALOG_NOT_EXISTS = 6;


    /**
     * Created in initFileListAdapter with the bottom menu, and handed to the base class through
     * getFileListAdapter, so the base class and this class share one adapter and one selection
     * state.
     */
    private CloudSdkShareGroupFileListAdapter mFileListAdapter;
    private CloudSdkSelectedTitleBar mSelectedTitleBar;

    /**
     * Explanation dialog for the download path on API 23 to 29, shown by requestPermission. Both
     * of its buttons dismiss it and set the field back to null.
     */
    protected CloudSdkBaseDialog permissionConfirmDlg;

    /**
     * Inflated once by initUploadWindow and kept with mUploadWindow; each upload option's click is
     * routed through mWindowClickListener by view id.
     */
    private View mUploadWindowView;
    private BottomMenu mBottomMenu;
    /**
     * Shown and hidden together with mBottomMenu in every selection-state callback, so the two
     * stay in step.
     */
    private View mAnchorBottomMenu;
    /**
     * Set when an upload finishes while the adapter is in selection mode. onCancel then posts
     * CODE_TRANSFER_COUNT once and clears the flag, so the reload waits until the user leaves
     * selection instead of replacing the list under the current selection.
     */
    private boolean isCancelRefreshNow;

    /**
     * Group name from the intent, replaced by onUpdateShareGroupEvent; it is used as the path root
     * name, the title text, the location fallback in getFormatPathText and the extra passed to the
     * settings and upload pages.
     */
    private String mGroupName;
    /**
     * Group id from the intent. It is the path layout's root catalog id, the groupID in every
     * request and the segment after the fixed prefix in getReqPathText.
     */
    private String mGroupId;
    /**
     * Member count from the last successful requestGroupMembers. It stays 0 until then, and
     * processPreviousCatalog only rebuilds the "name (count)" title when it is positive.
     */
    private int mGroupMembers;
    private String mOptNickName;
    private String mHeadUrl;
    private CloudSdkUploadWindow mUploadWindow;
    /**
     * Request code for the PermissionHelper request started from the download explanation dialog.
     * A grant reaches onPermissionsGranted's else branch and starts the download; a denial opens
     * app settings in onPermissionsDenied.
     */
    private final int REQUEST_ALL_PERMISSIONS = 1102;
    private CloudSdkBaseDialog mCreateFileDialog;
    /**
     * Upload page picked last in the upload window. It is kept so gotoNextPage can be retried with
     * the same target after a runtime grant in onPermissionsGranted or a return from the all-files
     * settings page in onActivityResult.
     */
    public Class jumpClass;
    /**
     * Request codes for the all-files-access settings page. They tell onActivityResult which flow
     * to resume: 1024 retries gotoNextPage with jumpClass, 1025 starts the download.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS = 1024;
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_DOWNLOAD = 1025;


    /**
     * One listener for every view in the upload window, dispatched by view id. The four
     * local-media options go through gotoNextPage with the storage check, the import option skips
     * it, and each option records the same event with a different id value.
     */
    private NoDoubleClickListener mWindowClickListener=new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Each branch stores its target in jumpClass before navigating, so a permission
            // callback can reopen the same page after the user grants access.
            int i = v.getId();
            if (i == R.id.viewSpace) {
                mUploadWindow.dismiss();
            } else if (i == R.id.ll_upload_cloud) {
                // 跳转到导入上传页面
                jumpClass = PDSActivityManager.getImportUploadActivityClass();
                gotoNextPage(jumpClass, false);
                CloudSdkRecordUtil.onRecordEvent(getContext(),"SDK.Android.share.center.click.upload.ways","id:5");
            } else if (i == R.id.ll_upload_picture) { // 本机
                // 跳转到本机图片上传
                jumpClass = CloudSdkUploadLocPictureActivity.class;
                gotoNextPage(CloudSdkUploadLocPictureActivity.class, true);
                CloudSdkRecordUtil.onRecordEvent(getContext(),"SDK.Android.share.center.click.upload.ways","id:1");

            } else if (i == R.id.ll_upload_video) { // 本机
                // 跳转到本机视频上传
                jumpClass = CloudSdkUploadLocVideoActivity.class;
                gotoNextPage(CloudSdkUploadLocVideoActivity.class, true);
                CloudSdkRecordUtil.onRecordEvent(getContext(),"SDK.Android.share.center.click.upload.ways","id:2");

            } else if (i == R.id.ll_upload_file) { // 本机
                jumpClass = CloudSdkUploadLocFileActivity.class;
                gotoNextPage(CloudSdkUploadLocFileActivity.class, true);
                CloudSdkRecordUtil.onRecordEvent(getContext(),"SDK.Android.share.center.click.upload.ways","id:4");

            } else if (i == R.id.ll_upload_music) { // 本机
                jumpClass = CloudSdkUploadLocMusicActivity.class;
                gotoNextPage(CloudSdkUploadLocMusicActivity.class, true);
                CloudSdkRecordUtil.onRecordEvent(getContext(),"SDK.Android.share.center.click.upload.ways","id:3");

            } else if (i == R.id.ll_upload_newfile) {
                // showCreateNewFolderDialog dismisses the upload window itself before opening the
                // name dialog.
                showCreateNewFolderDialog();
                CloudSdkRecordUtil.onRecordEvent(getContext(),"SDK.Android.share.center.click.upload.ways","id:6");
            } else if (i == R.id.iv_cancel) {
                dismiss();
            }
        }
    };

    /**
     * Puts the four extras under the keys onCreate reads back; openGroupSetting and gotoNextPage
     * reuse the same key names for the pages they open.
     */
    public static void startActivity(Context context, String groupId, String groupName, String optNickName, String headUrl){
        Intent intent = new Intent(context, CloudSdkShareGroupFileListActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("optNickName", optNickName);
        intent.putExtra("headUrl", headUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no intent the four fields stay null, and the path root and first request then use a
        // null group id.
        Intent intent = getIntent();
        if (intent != null) {
            mGroupId = intent.getStringExtra("groupId");
            mGroupName = intent.getStringExtra("groupName");
            mOptNickName = intent.getStringExtra("optNickName");
            mHeadUrl = intent.getStringExtra("headUrl");

        }
        // After base setup, the path layout is rooted at the group id and name, so the root
        // level's catalog id equals mGroupId; requestDiskList's stale-response check depends on
        // that when it compares ids at the root.
        super.onCreate(savedInstanceState);
        mFilePathLayout.setRootCatalogId(mGroupId);
        mFilePathLayout.setRootCatalogName(mGroupName);
        // The read-status call and the first list request are sent independently; neither waits
        // for the other.
        updateGroupLatestReadStatus();
        requestDiskList(mFilePathLayout.getCurrentCategoryId());
    }

    @Override
    protected boolean processPreviousCatalog() {
       boolean back =  super.processPreviousCatalog();
        if (mGroupMembers > 0 && mFilePathLayout.isTopLevel()) {
            mTitleBar.setTitle(String.format(getString(R.string.cloud_preview_file_name), mGroupName,mGroupMembers+""));
        }
        return back;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the event bus subscriptions declared below and drops the reused permission
        // dialog reference.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mConfirmDialog = null;
    }

    @Override
    protected CloudSdkCommMultipleChoiceFileListAdapter getFileListAdapter() {
        return mFileListAdapter;
    }

    @Override
    protected void initFileListAdapter() {
        // The adapter receives mBottomMenu at construction, so it relies on initBottomMenuBar
        // having run first; initView calls that before super.initView.
        mFileListAdapter = new CloudSdkShareGroupFileListAdapter(this, mBottomMenu);
    }

    @Override
    protected void initView() {
        // Looked up before the base view setup so mBottomMenu is already set when the adapter is
        // built with it.
        initBottomMenuBar();
        super.initView();
        // Text shown by the multi-status layout when a catalog has no items.
        mMultiStatusLayout.setEmptyText(getString(R.string.no_content_share_group));
        mSelectedTitleBar = (CloudSdkSelectedTitleBar) findViewById(R.id.selected_titleBar);
        mSelectedTitleBar.setUnSelectedText(getString(R.string.comm_sdk_all_unselected));
        initTranslucenceProgress();
        mTitleBar.setTitle(mGroupName);
        // The first right icon opens the upload window; the second opens group settings, and
        // onPathChange shows that one only at the top level.
        mTitleBar.setRightFirstIconClickListener(v -> {onUploadIconClick(v);});
        mTitleBar.setRightSecondIconClickListener(v -> {openGroupSetting(v);});
        mSelectedTitleBar.setLeftTextClickListener(v -> {onCancelSelectClick(v);});
        mSelectedTitleBar.setSelectAllClickListener(new CloudSdkSelectedTitleBar.OnSelectAllClickListener() {
            @Override
            public void onSelectAllClick(View view) {
                mFileListAdapter.selectAll();
            }

            @Override
            public void onUnSelectAllClick(View view) {
                mFileListAdapter.selectNothing();
            }
        });
        // Keeps the bottom menu, the selected-items title bar, pull-to-refresh and path navigation
        // in step with the adapter's selection state.
        mFileListAdapter.setOnStateChangeListener(new CloudSdkCommMultipleChoiceFileListAdapter.StateChangeListener() {
            @Override
            public void onDelete(ArrayList<Integer> deleteIndex) {

            }

            @Override
            public void onDone(ArrayList<Integer> undoDeleteIndex) {

            }

            @Override
            public void onSelectMode() {
                if (mBottomMenu != null) {
                    mBottomMenu.setVisibility(View.VISIBLE);
                    mAnchorBottomMenu.setVisibility(View.VISIBLE);
                }
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setVisibility(View.VISIBLE);
                }
                mPullRefreshLayout.setPullDownEnable(false);
                mFilePathLayout.setLevelEnable(false);
            }

            @Override
            public void onSelectUncheckAllMode() {
                if (mBottomMenu != null) {
                    mBottomMenu.setVisibility(View.GONE);
                    mAnchorBottomMenu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSelect(int position, int selectCount) {
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setTitleHaveBeenSelected(selectCount);
                    mSelectedTitleBar.refreshShowText(selectCount,mFileListAdapter.getTotal());
                }
            }

            @Override
            public void onUnSelect(int position, int selectCount) {
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setTitleHaveBeenSelected(selectCount);
                    mSelectedTitleBar.refreshShowText(selectCount,mFileListAdapter.getTotal());
                }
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
                if (isCancelRefreshNow) {
                    mHandler.obtainMessage(CODE_TRANSFER_COUNT).sendToTarget();
                    isCancelRefreshNow = false;
                }
            }
        });
    }

    private void initBottomMenuBar() {
        mBottomMenu = (BottomMenu) findViewById(R.id.bottom_menu);
        mAnchorBottomMenu = findViewById(R.id.anchor_bottom_menu);
        // Every bottom menu tap is dispatched by item type in onBottomMenuItemClick.
        mBottomMenu.setOnClickListener((BottomMenu.OnClickListener) item -> {
            onBottomMenuItemClick(item);
        });
    }

    private void onCancelSelectClick(View v) {
        // cancel(true) ends selection mode in the adapter, which reports back through onCancel to
        // restore the normal UI.
        mFileListAdapter.cancel(true);
    }

    private void openGroupSetting(View v) {
        // Passes the current field values, which the nickname and group update events may have
        // changed since the page opened.
        Intent in = new Intent(this, CloudSdkShareGroupSettingActivity.class);
        in.putExtra("groupId", mGroupId);
        in.putExtra("groupName", mGroupName);
        in.putExtra("optNickName", mOptNickName);
        in.putExtra("headUrl", mHeadUrl);
        startActivity(in);
    }

    private boolean checkExternalStoragePermission() {
        // Both READ and WRITE must equal 0, the PERMISSION_GRANTED value. If either is missing the
        // explanation dialog is opened and false is returned, so gotoNextPage stops; a grant from
        // that dialog's request resumes the jump in onPermissionsGranted.
        boolean hasPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == 0
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0;

        if (!hasPermission) {
            requestExternalStoragePermission();
        }
        return hasPermission;
    }

    private boolean checkPermission(Class target) {
        // Chooses the check by API level. On API 30 and above with all-files access, any target
        // passes; without it, picture, video and music pages need runtime storage permission, the
        // file page needs the all-files settings page, and other targets pass. API 23 to 29 use
        // the runtime check; older levels need none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 安卓 11
            if (Environment.isExternalStorageManager()) {
                return true;
            }
            // isAssignableFrom also matches subclasses of these upload pages, so they get the same
            // check.
            if (CloudSdkUploadLocPictureActivity.class.isAssignableFrom(target) ||
                    CloudSdkUploadLocVideoActivity.class.isAssignableFrom(target) ||
                    CloudSdkUploadLocMusicActivity.class.isAssignableFrom(target)) {
                return checkExternalStoragePermission();
            } else if (CloudSdkUploadLocFileActivity.class.isAssignableFrom(target)) {
                // Returns false right after opening the settings prompt; onActivityResult with the
                // 1024 code retries gotoNextPage if access was granted there.
                requestManageExternalStoragePermission(MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS);
                return false;
            }
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 安卓 6.0
            return checkExternalStoragePermission();
        }
        // 其他版本 不需要检查
        return true;
    }

    /** 清除上一级的缓存，防止新建的内容在前端看不到 */
    private void clearPreviousPageCache() {
        // Used before reloads that follow uploads and imports, so stepping back to the parent
        // fetches it again instead of showing cached pages.
        String catalogID = mFilePathLayout.getPreviousCatalogId();
        removeCacheData(catalogID);
    }

    private void renameCatalog(McsSGCatalogInfo model, String name) {
        // Validation and the request itself happen in processCatalogRename.
        processCatalogRename(model,name);
    }

    private void dismiss(){
        // Does nothing when the upload window was never created or is already hidden; the cancel
        // button, the close-window event and folder creation all go through here.
        if(null!=mUploadWindow&&mUploadWindow.isShowing()){
            mUploadWindow.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_share_group_file_list;
    }

    @Override
    public CloudSdkFileInfoModel getAdapterItem(int position) {
        return mFileListAdapter.getItem(position);
    }

    private void doDownload() {
        // The network check comes first, so offline taps stop before any permission prompt.
        if(!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
            Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        // On a mobile network, and when the tip setting allows it, the user must confirm; "allow"
        // continues to the permission step through onDownloadConfirmClick and "cancel" does
        // nothing. Otherwise the permission step runs straight away.
        if (NetworkUtil.isMobileNetType(CloudSdkShareGroupFileListActivity.this)
                && com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil.isShowDownloadTips()) {
            com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil.createDownloadDialog(CloudSdkShareGroupFileListActivity.this,
                            "您当前正在使用移动网络，是否继续下载？","","取消",null
                    ,"允许下载",v -> {
                            onDownloadConfirmClick(v);
                    },v -> {
                    })
                    .show();
            return ;
        }
        showBusinessPermissionDialog();
    }

    private void renameFile(McsSGContentInfo model,String name) {
        // Validation and the suffix handling happen in processFileRename.
        processFileRename(model,name);
    }

    /**
     * 检查文件名是否为空或含有违规字符
     */
    private boolean fileNameVerification(String title) {
        // Returns true for an invalid name, and every caller stops on true. Empty input and
        // strings StringUtil.isErrorCodeStr rejects each show a toast and send nothing.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(getContext(), "请输入新文件夹的名称", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (StringUtil.isErrorCodeStr(title)) {
            Toast.makeText(getContext(), "输入内容包括非法字符，请重新输入！", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * 获取选中文件列表
     */
    private List<McsContentInfo> getSelectMcsContentList(ArrayList<CloudSdkFileInfoModel> contentInfoModelList) {
        // Keeps only items that carry file content, so selected folders are left out of downloads.
        // For example, a selection of 2 folders and 3 files yields a list of 3.
        List<McsContentInfo> mcsContentInfoList = new ArrayList<>();
        for (CloudSdkFileInfoModel contentInfoModel : contentInfoModelList) {
            McsContentInfo content = contentInfoModel.getContentInfo();
            if (content != null) {
                mcsContentInfoList.add(content);
            }
        }
        return mcsContentInfoList;
    }
    private void gotoNextPage(Class clz, boolean checkPermission) {
        // 1.判断有没有存储权限
        if (checkPermission && !checkPermission(clz)) {
            return;
        }
        Intent in = new Intent(CloudSdkShareGroupFileListActivity.this, clz);
        // The current location is sent twice, once in an UploadFileParam and once as separate
        // extras, so the target page can read either form. cloudType and INTENT_CLOUD_TYPE are set
        // to 1, the same value passed to the document preview pages.
        UploadFileParam param = new UploadFileParam();
        param.cloudType = 1;
        param.groupId = mGroupId;
        param.groupName = mGroupName;
        param.catalogId = mFilePathLayout.getCurrentCategoryId();
        param.catalogName = mFilePathLayout.getCurrentLevel().catalogName;
        // The full id path comes from the path layout's share-group helper, not from
        // getReqPathText.
        param.fullCatalogIdPath = mFilePathLayout.getShareGroupReqPathIdParam(mGroupId);
        param.catalogPathList = (ArrayList<McsCatalogInfo>) mFilePathLayout.getPathData();

        in.putExtra("INTENT_PARAM_CLASS", param);
        in.putExtra("INTENT_CLOUD_TYPE", 1);
        in.putExtra("INTENT_GROUP_ID", mGroupId);
        in.putExtra("INTENT_CATALOG_ID", mFilePathLayout.getCurrentCategoryId());
        in.putExtra("INTENT_CATALOG_NAME", mFilePathLayout.getCurrentLevel().catalogName);
        in.putExtra("INTENT_FULL_ID_PATH", mFilePathLayout.getShareGroupReqPathIdParam(mGroupId));
        in.putExtra("INTENT_CATALOG_PATH_LIST", (ArrayList<McsCatalogInfo>) mFilePathLayout.getPathData());
        in.putExtra("groupId", mGroupId);
        in.putExtra("groupName", mGroupName);
        in.putExtra("optNickName", mOptNickName);
        startActivity(in);
    }

    private void refreshAfterCatalogRename() {
        // Leaves selection mode, sets isUpDownRefresh so requestDiskList skips the loading state,
        // reloads the current catalog and shows the success toast. The file version below has no
        // toast because updateContentInfo shows it.
        if (mFileListAdapter != null) {
            mFileListAdapter.cancel(true);
            isUpDownRefresh = true;
            requestDiskList(mFilePathLayout.getCurrentCategoryId());
            showToast(getString(R.string.change_success));
        }
    }

    private void initUploadWindow() {
        // The window and its click wiring are built on the first call only and reused afterwards.
        if (mUploadWindow == null) {
            mUploadWindowView = LayoutInflater.from(this).inflate(R.layout.layout_upload_share_group_windows, null);
            mUploadWindowView.findViewById(R.id.viewSpace).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.ll_upload_cloud).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.ll_upload_picture).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.ll_upload_video).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.ll_upload_file).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.ll_upload_music).setOnClickListener(mWindowClickListener);
            mUploadWindowView.findViewById(R.id.ll_upload_newfile).setOnClickListener(mWindowClickListener);

            mUploadWindowView.findViewById(R.id.iv_cancel).setOnClickListener(mWindowClickListener);
            mUploadWindow = new CloudSdkUploadWindow(this, mUploadWindowView);
        }

        try {
            // Dimming the activity to alpha 0.5 is undone by this dismiss listener, so every way
            // of closing the window (space tap, cancel, new folder, close event) restores alpha 1.
            mUploadWindow.setOnDismissListener(() -> resetWindowAlpha());

            WindowManager.LayoutParams params = getWindow().getAttributes(); // 创建并这是一个参数对象，用来改变透明度
            params.alpha = 0.5f; // 0-1之间 0为完全透明 1为完全不透明
            getWindow().setAttributes(params);

            mUploadWindow.showAtLocation(mUploadWindowView, Gravity.BOTTOM, 0, 0); // 显示窗口
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    private void refreshAfterFileRename() {
        if (mFileListAdapter != null) {
            mFileListAdapter.cancel(true);
            isUpDownRefresh = true;
            requestDiskList(mFilePathLayout.getCurrentCategoryId());
        }
    }

    private void resetWindowAlpha() {
        // Restores the activity window to fully opaque after the upload window closes.
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 创建并这是一个参数对象，用来改变透明度
        params.alpha = 1f; // 0-1之间 0为完全透明 1为完全不透明
        getWindow().setAttributes(params);
    }

    private void onUploadIconClick(View v) {
        initUploadWindow();
        CloudSdkRecordUtil.onRecordEvent(getContext(),"SDK.Android.share.center.click.upload");
    }

    private void dismissPermissionDialog(View view) {
        // Left button of the download permission dialog: closes it and forgets it without
        // requesting anything.
        if (permissionConfirmDlg != null) {
            permissionConfirmDlg.dismiss();
            permissionConfirmDlg = null;
        }
    }

    private void confirmStoragePermissionRequest(View view) {
        // Right button of the download permission dialog: closes it, then requests both storage
        // permissions with REQUEST_ALL_PERMISSIONS. The answer returns through
        // onRequestPermissionsResult, so a grant starts the download and a denial opens app
        // settings.
        if (permissionConfirmDlg != null) {
            permissionConfirmDlg.dismiss();
            permissionConfirmDlg = null;
        }

        PermissionHelper.requestPermissions(this, "", REQUEST_ALL_PERMISSIONS,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    /**
     * Shared by both storage explanation methods. It is created once and its title, message,
     * buttons and listener are set again on each use, so the last caller's listener is the one
     * that runs.
     */
    private CloudSdkConfirmDialog mConfirmDialog;

    private void requestExternalStoragePermission() {

        if (mConfirmDialog == null) {
            mConfirmDialog = new CloudSdkConfirmDialog(this);
        }
        mConfirmDialog.setTitle("权限申请提示")
                .setMessage("示例应用共享群需要获取存储权限，以正常使用文件上传/下载功能。")
                .setPositive("去设置").setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_REQUEST_PERMISSION);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }

    private void requestManageExternalStoragePermission(int requestCode) {

        if (mConfirmDialog == null) {
            mConfirmDialog = new CloudSdkConfirmDialog(this);
        }
        mConfirmDialog.setTitle("权限申请提示")
                .setMessage("示例应用共享群需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                .setPositive("去设置").setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }
    private void requestPermission() {

        if (ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        } else {
            permissionConfirmDlg = new CloudSdkBaseDialog
                    .Builder(getContext())
                    .setTitle("权限申请提示")
                    .setMessage("示例应用共享群需要获取存储权限，以正常使用文件上传/下载功能。")
                    .setRight("去设置")
                    .setLeft("取消")
                    .setOnLeftClickListener(this::dismissPermissionDialog)
                    .canBack(false)
                    .setTouchOutside(false)
                    .setWidthScale(0.7f)
                    .setOnRightClickListener(this::confirmStoragePermissionRequest)
                    .create();
            permissionConfirmDlg.show();
        }
    }

    private void showBusinessPermissionDialog() {
        // On API 30 and above the download needs all-files access; without it the settings page
        // opens with the 1025 code and onActivityResult resumes. API 23 to 29 go through
        // requestPermission, and older levels download directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 安卓 11
            if (!Environment.isExternalStorageManager()) {
                requestManageExternalStoragePermission(MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_DOWNLOAD);
                return;
            }
            startDownload();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 安卓 6.0
            requestPermission();
        } else {
            // 其他版本
            startDownload();
        }
    }

    private void showCreateNewFolderDialog() {
        // Closes the upload window first; the window has been created by then because this is
        // reached from its own button or from a failed create that started there.
        mUploadWindow.dismiss();

        // The message shows the current location, names are limited to 40 characters, and
        // confirming creates the folder under the current catalog unless fileNameVerification
        // rejects the name with a toast.
        new CloudSdkFileInputDialog(this)
                .setTitle("新建文件夹")
                .setMessage(getFormatPathText())
                .setMessageSingleLineMiddle()
                .setEditTextLimitLenght(true)
                .setEditTextLimitLenght(40)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String value) {
                        if (fileNameVerification(value)) {
                            return;
                        }
                        createCatalogExt(mFilePathLayout.getCurrentCategoryId(), value);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                })
                .show();
    }
    public String getFormatPathText() {
        // Falls back to the group name when the current level is missing or has an empty name, as
        // at the group root.
        McsCatalogInfo catalogInfo = mFilePathLayout.getCurrentLevel();
        if(catalogInfo!=null && !TextUtils.isEmpty(catalogInfo.catalogName)) {
            return "所在位置：" + catalogInfo.catalogName;
        } else {
            return "所在位置：" + mGroupName;
        }
    }
    public String getReqPathText(String catalogId) {
        // Builds the fixed two-segment prefix, then the group id, each catalog id from the path
        // layout, and finally the target id. For example, group G, path [A, B] and target C give
        // the prefix followed by "/G/A/B/C". A null path list returns only prefix plus group id
        // without the target, and a null target drops the last segment.
        StringBuilder path = new StringBuilder("00019700101000000001/00019700101000000216/" + mGroupId);
        List<McsCatalogInfo> pathData = mFilePathLayout.getPathData();
        if (pathData == null) {
            return path.toString();
        }
        for (McsCatalogInfo data : pathData) {
            path.append("/");
            path.append(data.catalogID);
        }
        if (catalogId != null) {
            path.append("/").append(catalogId);
        }
        return path.toString();
    }

    void createCatalogExt(String parentCatalogID, String name) {
        // 新建文件夹
        McsCreateGroupCatalogReq mcsReq = new McsCreateGroupCatalogReq();

        // Every request here uses the logged-in account with accountType "1" and headers built
        // from its account and token.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        mcsReq.accountInfo = accountInfo;
        mcsReq.groupID = mGroupId;
        mcsReq.catalogName = name;
        mcsReq.parentCatalogID = parentCatalogID;
        // The path for creation comes from the path layout's share-group helper, unlike rename and
        // listing, which use getReqPathText.
        mcsReq.path = mFilePathLayout.getShareGroupReqPathIdParam(mcsReq.groupID);

        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/createGroupCatalog";
        String mcsJson = JsonUtil.object2JsonString(mcsReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, mcsJson, headers, new CloudSdkCallback<McsCreateGroupCatalogRsp>(false) {

            @Override
            public String getDefaultMsg() {
                return "创建失败，请稍后再试";
            }

            @Override
            public void onError(String errorCode, String message, Response response) {
                // 群组不存在会返回 1909011503
                if (errorCode.equals("1909011999")) {
                    mHandler.sendEmptyMessage(MSG_GROUP_DISBAND);
                } else if (errorCode.equals("1909011503")) {
                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                }else if (errorCode.equals("1909011520")) {
                    runOnUiThread(() -> reopenCreateFolderDialog());
                    showErrorToast(errorCode);
                }else {
                    showErrorToast(errorCode);
                }
            }

            private void onCatalogCreated(McsCreateGroupCatalogRsp rsp) {
                // Moves into the new folder: pushes it as a level, titles the page with its name,
                // loads it with the loading state, closes the upload window and shows the success
                // toast.
                McsCatalogInfo catalogInfo = new McsSGCatalogInfo();
                catalogInfo.catalogName = rsp.catalogName;
                catalogInfo.catalogID = rsp.catalogID;
                mFilePathLayout.addLevel(catalogInfo);
                mTitleBar.setTitle(catalogInfo.catalogName);
                requestDiskList(catalogInfo.catalogID, true, ()->{});
                dismiss();
                showToast(getString(R.string.create_success));
            }

            private void reopenCreateFolderDialog() {
                showCreateNewFolderDialog();
            }

            @Override
            public void onSuccess(McsCreateGroupCatalogRsp rsp, String sessionID, Response response) {
                // The current id here is still the parent's, because addLevel only runs later on
                // the UI thread, so this drops the parent's cached pages and the new folder
                // appears when the user steps back.
                removeCacheData(mFilePathLayout.getCurrentCategoryId());
                runOnUiThread(() -> onCatalogCreated(rsp));
            }
        });
    }

    public void deleteCatatlogContent(List<String> deleteContentIDList,
                                                               List<String> deleteCatalogIDList,
                                      CloudSdkCommFileListActivity.OnSuccessListener listener) {
        // Folders and files go in one request as separate id lists. The gray progress shown before
        // sending is hidden on both success and error.
        McsDeleteGroupCatalogContentReq mcsReq = new McsDeleteGroupCatalogContentReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        mcsReq.accountInfo = accountInfo;
        mcsReq.groupID = mGroupId;
        mcsReq.deleteCatalogIDList = deleteCatalogIDList;
        mcsReq.deleteContentIDList = deleteContentIDList;
        showGrayProgress();
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/deleteGroupCatalogContent";
        String mcsJson = JsonUtil.object2JsonString(mcsReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, mcsJson, headers, new CloudSdkCallback<McsDeleteGroupCatalogContentRsp>(false) {

            @Override
            public String getDefaultMsg() {
                return getString(R.string.delete_failed);
            }

            @Override
            public void onError(String errorCode, String message, Response response) {
                // 群组不存在会返回 1909011503
                if (errorCode.equals("1909011503")) {
                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                } else {
                    showErrorToast(errorCode);
                }
                hideProgress();
            }

            @Override
            public void onSuccess(McsDeleteGroupCatalogContentRsp rsp, String sessionID, Response response) {
                // Drops the current catalog's cache before the listener reloads it, so the reload
                // does not reuse pages that still list the deleted items.
                removeCacheData(mFilePathLayout.getCurrentCategoryId());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess();
                    }
                });
                showToast(getString(R.string.delete_success));
                hideProgress();
            }
        });
    }

    void showDeleteDialog() {
        // On confirm, the selected folder and file ids are collected in share-group form using the
        // path layout and group id and deleted in one request; after success the adapter's
        // delete(true) is called and the current catalog reloads without the loading state.
        new CloudSdkConfirmDialog(this)
                .setTitle(getString(R.string.comm_sdk_tips))
                .setMessage(getString(R.string.confirm_delete_group_files_in_folder))
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {

                    private void refreshAfterDelete() {
                        if (mFileListAdapter != null) {
                            mFileListAdapter.delete(true);
                        }
                        isUpDownRefresh = true;
                        requestDiskList(mFilePathLayout.getCurrentCategoryId());
                    }

                    @Override
                    public void onPositiveClick() {
                        List<String> deleteCatalogIDList = mFileListAdapter.getShareGroupCatalogSelectIds(mFilePathLayout, mGroupId);
                        List<String> deleteContentIDList = mFileListAdapter.getShareGroupContentSelectIds(mFilePathLayout, mGroupId);
                        deleteCatatlogContent(deleteContentIDList, deleteCatalogIDList, () -> refreshAfterDelete());
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                })
                .show();
    }

    @Override
    protected void onItemFileClick(View view, int position, McsContentInfo node) {
        super.onItemFileClick(view, position, node);
    }

    @Override
    protected void didSelectImageWithFileNode(McsContentInfo node) {
        // The preview data travels in static ZoomActivityData fields instead of intent extras: the
        // image list from the adapter, the tapped image's index, bottom bar on, zoomType 2 and the
        // group id, with bean cleared so no value from an earlier preview is reused. The result
        // comes back to onActivityResult under REQUSTCODE_ZOOM_IMAGE.
        ImageContentList imageList = getFileListAdapter().getImageContentList(node.contentID);
        McsTypeChangeInfo info = new McsTypeChangeInfo();
        info.contentItems = imageList.imageList;
        ZoomActivityData.position = imageList.selectedImageIndex;
        ZoomActivityData.info = info;
        ZoomActivityData.showBottom = true;
        ZoomActivityData.zoomType = 2;
        ZoomActivityData.groupID = this.mGroupId;
        ZoomActivityData.bean = null;
        Map<String,Object> map = new HashMap<>();
        map.put("data","共享群");
        ActivityUtil.startActivityForResult(getActivity(), "/mcsCommunity/cloudSdk/CloudSdkZoomActivity",map,REQUSTCODE_ZOOM_IMAGE);
    }
    @Override
    protected void didSelectDocumentWithFileNode(McsContentInfo node) {
        // The document preview receives the content, cloud type 1 and the group id so it can look
        // the file up within the group.
        Map<String, Object> param = new HashMap<>();
        param.put("INTENT_CONTENT_CLASS", node);
        param.put("INTENT_CLOUD_TYPE", 1);
        param.put("INTENT_GROUP_ID", mGroupId);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkDocumentPreviewActivity", param);
    }
    @Override
    protected void didSelectFileWithFileNode(int position, McsContentInfo file) {
        // A null file is ignored. Document, APK, shared PPT and shared Excel types open the
        // document preview with group parameters; every other type goes to the base handling.
        if (file == null) {
            return;
        }
        if (file.contentType == Constant.TYPE_CONTENT_DOCUMENT
                || file.contentType == Constant.TYPE_CONTENT_APK
                || file.contentType == Constant.TYPE_CONTENT_SHARED_PPT
                || file.contentType == Constant.TYPE_CONTENT_SHARED_EXCEL
        ) {
            Map<String, Object> param = new HashMap<>();
            param.put("INTENT_CONTENT_CLASS", file);
            param.put("INTENT_CLOUD_TYPE", 1);
            param.put("INTENT_GROUP_ID", mGroupId);
            ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkDocumentPreviewActivity", param);
        } else {
            super.didSelectFileWithFileNode(position, file);
        }
    }
    @Override
    protected void onPathChange() {
        // The group settings icon is shown only at the top level and hidden inside subfolders.
        super.onPathChange();
        if (mFilePathLayout.isTopLevel()) {
            mTitleBar.setRightSecondLayoutVisibility(View.VISIBLE);
        } else {
            mTitleBar.setRightSecondLayoutVisibility(View.GONE);
        }
    }
    @Override
    protected void onItemCatalogClick(View view, int position, McsCatalogInfo catalogInfo) {
        super.onItemCatalogClick(view, position, catalogInfo);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    public void prepareReName() {
        // Renames the first selected item; the bottom menu calls this only when exactly one is
        // selected. The casts to the share-group types match the items requestDiskList builds. A
        // file's name is edited without its suffix, and processFileRename adds contentSuffix back.
        ArrayList<CloudSdkFileInfoModel> selectItems = mFileListAdapter.getSelectItem();
        if (selectItems.size() == 0) {
            return;
        }
        CloudSdkFileInfoModel file = selectItems.get(0);
        McsSGContentInfo content = (McsSGContentInfo)file.getContentInfo();
        McsSGCatalogInfo catalog = (McsSGCatalogInfo)file.getCatalogInfo();

        if (content != null) {
            showInputDialog(CloudSdkFileModuleUtil.getNoSuffixName(content.contentName, content.contentSuffix), (newValue) -> renameFile(content, newValue));
        } else if (file.getCatalogInfo() != null) {
            showInputDialog(catalog.catalogName, (newValue) ->
            renameCatalog(catalog, newValue));

        }
    }
    public void processCatalogRename(McsSGCatalogInfo catalogInfo, String catalogName) {
        // The new name is checked first, then applied to a deep clone, so the item shown in the
        // list keeps its old name until the reload after a successful request.
        if (fileNameVerification(catalogName)) {
            return;
        }
        McsSGCatalogInfo model = SystemUtil.deepClone(catalogInfo);
        model.catalogName = catalogName;
        updateCatalogInfo(model, () -> refreshAfterCatalogRename());
    }

    public void processFileRename(McsSGContentInfo info, String name) {
        if (fileNameVerification(name)) {
            return;
        }

        McsSGContentInfo model = SystemUtil.deepClone(info);
        // getSuffixName joins the edited name with the original contentSuffix, so the user cannot
        // change the file type by renaming.
        model.contentName = CloudSdkFileModuleUtil.getSuffixName(name, info.contentSuffix);
        updateContentInfo(model, () -> refreshAfterFileRename());
    }

    public void showInputDialog(String catalogName, CloudSdkCommFileListActivity.OnSuccessValueListener listener) {
        // Prefills the current name, limits input to 40 characters and passes the raw text to the
        // listener; validation happens in the listener's target, not in the dialog.
        new CloudSdkFileInputDialog(this)
                .setTitle("重命名")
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
                })
                .show();
    }
    @Override
    protected void onResume() {
        // The member count is refreshed on every return to the page while at the top level, for
        // example after the settings page, which may have changed the members.
        super.onResume();
        if (mFilePathLayout.isTopLevel()) {
            requestGroupMembers(mGroupId);
        }
    }

    /**
     * Rename request for a folder. The path is the current path plus the renamed folder's id,
     * built by getReqPathText. Success runs the listener on the UI thread and hides progress; the
     * success toast comes from refreshAfterCatalogRename.
     */
    public void updateCatalogInfo(McsSGCatalogInfo catalogInfo, CloudSdkCommFileListActivity.OnSuccessListener listener) {
        // 文件夹重命名
        showProgress();
        McsModifyGroupCatalogReq mcsReq = new McsModifyGroupCatalogReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        mcsReq.accountInfo = accountInfo;
        mcsReq.groupID = mGroupId;
        mcsReq.path = getReqPathText(catalogInfo.catalogID);
        mcsReq.modifyCatalogID = catalogInfo.catalogID;
        mcsReq.modifyCatalogName = catalogInfo.catalogName;
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/modifyGroupCatalog";
        String mcsJson = JsonUtil.object2JsonString(mcsReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, mcsJson, headers, new CloudSdkCallback<McsModifyGroupContentRsp>(false) {

            @Override
            public String getDefaultMsg() {
                return "重命名失败，请稍后再试";
            }

            // 1909011503 opens the not-in-group dialog; other codes show the error toast. Progress
            // is hidden in both cases.
            @Override
            public void onError(String errorCode, String message, Response response) {
                // 群组不存在会返回 1909011503
                if (errorCode.equals("1909011503")) {
                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                } else {
                    showErrorToast(errorCode);
                }
                hideProgress();
            }

            @Override
            public void onSuccess(McsModifyGroupContentRsp rsp, String sessionID, Response response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess();
                    }
                });
                hideProgress();
            }
        });
    }

    /**
     * Rename request for a file. It builds its path and fields like updateCatalogInfo, with the
     * content id as the last path segment, and it shows the success toast itself.
     */
    public void updateContentInfo(McsSGContentInfo information, CloudSdkCommFileListActivity.OnSuccessListener listener) {
        // 文件重命名
        showProgress();
        McsModifyGroupContentReq mcsReq = new McsModifyGroupContentReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        mcsReq.accountInfo = accountInfo;
        mcsReq.groupID = mGroupId;
        mcsReq.path = getReqPathText(information.contentID);
        mcsReq.contentID = information.contentID;
        mcsReq.contentName = information.contentName;
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/modifyGroupContent";
        String mcsJson = JsonUtil.object2JsonString(mcsReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, mcsJson, headers, new CloudSdkCallback<McsModifyGroupContentRsp>(false) {

            @Override
            public String getDefaultMsg() {
                return "重命名失败，请稍后再试";
            }

            @Override
            public void onError(String errorCode, String message, Response response) {
                // 群组不存在会返回 1909011503
                if (errorCode.equals("1909011503")) {
                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                } else {
                    showErrorToast(errorCode);
                }
                hideProgress();
            }

            @Override
            public void onSuccess(McsModifyGroupContentRsp rsp, String sessionID, Response response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess();
                    }
                });
                showToast(getString(R.string.change_success));
                hideProgress();
            }
        });
    }

    /**
     * Marks the group as read for the current account. The request's account goes in
     * operateAccount, and both results are only logged.
     */
    public void updateGroupLatestReadStatus() {
        McsUpdateGroupLatestReadStatusReq mcsReq = new McsUpdateGroupLatestReadStatusReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        mcsReq.operateAccount = accountInfo;
        mcsReq.groupID = mGroupId;
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/updateGroupLatestReadStatus";
        String mcsJson = JsonUtil.object2JsonString(mcsReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, mcsJson, headers, new CloudSdkCallback<McsModifyGroupContentRsp>(false) {

            @Override
            public void onError(String errorCode, String message, Response response) {
                Logger.e(CloudSdkShareGroupFileListActivity.this.getClass().getSimpleName(), message);
            }

            @Override
            public void onSuccess(McsModifyGroupContentRsp rsp, String sessionID, Response response) {
                Logger.d(CloudSdkShareGroupFileListActivity.this.getClass().getSimpleName(), "共享群消息已读");
            }
        });
    }

    /**
     * Requests a single page of up to 500 members with the total requested. The title count is the
     * size of the returned list, so it is at most 500. The count is stored in mGroupMembers for
     * processPreviousCatalog.
     */
    public void requestGroupMembers(String groupId) {
        McsQueryGroupMembersReq mcsReq = new McsQueryGroupMembersReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        mcsReq.accountInfo = accountInfo;
        mcsReq.groupID = groupId;
        McsPageParameter pageParameter = new McsPageParameter();
        // 0 是不需要，1是需要
        pageParameter.isReturnTotal = "1";
        pageParameter.pageSize = 500;
        pageParameter.pageNum = 1;
        mcsReq.pageParameter = pageParameter;

        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkEncryptRequest.getQueryMembersUrl();
        String mcsJson = JsonUtil.object2JsonString(mcsReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, mcsJson, headers, new CloudSdkCallback<McsQueryGroupMembersRsp>(false) {

            @Override
            public void onError(String errorCode, String message, Response response) {
                Logger.e(CloudSdkShareGroupFileListActivity.this.getClass().getSimpleName(), message);
            }

            @Override
            public void onSuccess(McsQueryGroupMembersRsp rsp, String sessionID, Response response) {
                // A null member list leaves the title and count unchanged.
                List memberList = rsp.memberList;
                if (memberList != null) {
                    runOnUiThread(() -> updateMemberCount(memberList));
                }
            }

            private void updateMemberCount(List memberList) {
                mGroupMembers = memberList.size();
                mTitleBar.setTitle(String.format(getString(R.string.cloud_preview_file_name), mGroupName,memberList.size()+""));
            }
        });
    }

    /**
     * Loads one page of the given catalog. With togglePb true it fetches items 1 to 20 and
     * replaces the list; with false it appends the next page. isUpDownRefresh is read once and
     * reset on every call, so a caller has to set it right before each request that should skip
     * the loading state.
     */
    @Override
    protected void requestDiskList(String catalogID, boolean togglePb,
                                   CloudSdkCommFileListActivity.OnSuccessListener onsuccess) {

        if (togglePb && !isUpDownRefresh) {//下拉刷新时无需loading状态
            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        }
        isUpDownRefresh = false;

        McsQueryGroupContentListReq mcsReq = new McsQueryGroupContentListReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // A null id, or the fixed id that also appears in getReqPathText's prefix, is replaced by
        // the group id, so requests at the root query the group itself.
        String finalCatalogID = (catalogID == null || catalogID.equals("00019700101000000216")) ? mGroupId : catalogID;
        mcsReq.catalogID = finalCatalogID;
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        mcsReq.accountInfo = accountInfo;
        mcsReq.groupID = mGroupId;
        // 0 逆序 1顺序
        mcsReq.sortDirection = 1;
        mcsReq.contentSortType = 0;
        // 0 文件夹， 1文件
        mcsReq.catalogType = -1;
        mcsReq.path = getReqPathText(finalCatalogID);
        if (togglePb) { // 首次加载或下拉刷新, 默认开始定位为1
            mcsReq.startNumber = 1;
            mcsReq.endNumber = 20;
            mPullRefreshLayout.setPullUpEnable(true);
        } else {
            // Continues after the loaded items. For example, with 20 items loaded and mIndex 1,
            // the request asks for items 21 to 40; mIndex then becomes 2.
            mcsReq.startNumber = getFileListAdapter().getItemCount() + 1;
            mcsReq.endNumber = (mIndex + 1) * 20;
        }

        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/queryGroupContentList";
        String mcsJson = JsonUtil.object2JsonString(mcsReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, mcsJson, headers, new CloudSdkCallback<McsQueryGroupContentListRsp>(false) {

            // A refresh replaces the data and resets mIndex to 1; a next page appends and
            // increments it. The page and its index are cached under the catalog id that was
            // requested.
            private void updateFileList(boolean refresh, List<CloudSdkFileInfoModel> fileList, String catalogID) {
                if (refresh) {
                    mIndex = 1;
                    getFileListAdapter().setData(fileList);
                } else {
                    getFileListAdapter().addData(fileList);
                    // If every previously loaded item was selected, the new items are selected
                    // too. For example, with 20 loaded and 20 selected, a page of 20 more gives 20
                    // == 40 − 20, so all 40 end up selected.
                    if (mFileListAdapter.getSelectIndex().size() == mFileListAdapter.getItemCount() - fileList.size()) {
                        mFileListAdapter.selectAll();
                    }
                    mIndex++;
                }
                mFileListAdapter.notifyDataSetChanged();
                putCacheData(catalogID, mIndex, fileList);
            }

            @Override
            public void onError(String errorCode, String message, Response response) {
                // Progress is hidden first. Two codes show fixed toasts, 1909011501 opens the
                // disband dialog, 1909011503 the not-in-group dialog, 1909011509 the
                // missing-catalog dialog, and any other code the error toast. In every case the
                // empty-state message is posted and the refresh indicator is stopped.
                hideProgress();
                // 群组不存在会返回 1909011503
                if (errorCode.equals("1909011504")) {
                    showToast("该用户不是这个用户群组的成员或群主");
                } else if (errorCode.equals("1909011505")) {
                    showToast("需要查询的目录不属于这个用户群组");
                } else if (errorCode.equals("1909011501")){
                    mHandler.sendEmptyMessage(MSG_GROUP_DISBAND);
                } else if (errorCode.equals("1909011503")) {
                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                } else if (errorCode.equals("1909011509")) {
                    mHandler.sendEmptyMessage(MSG_CATALOG_NOT_EXISTS);
                } else {
                    showErrorToast(errorCode);
                }
                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                mPullRefreshLayout.stopRefresh(300);
            }

            @Override
            public void onSuccess(McsQueryGroupContentListRsp rsp, String sessionID, Response response) {
                // 缓存的catalogID与请求的catalogID不一样，直接放弃
                if (!mFilePathLayout.getCurrentCategoryId().equals(finalCatalogID)) {
                    return;
                }
                List<CloudSdkFileInfoModel> fileList = new ArrayList<>();
                Logger.i("MainTest", "获取云盘列表成功");
                // Folders are added before files, each group in the server's order, and each
                // becomes a model holding either catalog or content info.
                if (rsp.getGroupContentResult != null && rsp.getGroupContentResult.catalogList != null) {
                    for (McsSGCatalogInfo catalogInfo : rsp.getGroupContentResult.catalogList) {
                        CloudSdkFileInfoModel node = new CloudSdkFileInfoModel();
                        node.setCatalogInfo(catalogInfo);
                        fileList.add(node);
                    }
                }
                if (rsp.getGroupContentResult != null && rsp.getGroupContentResult.contentList != null) {
                    for (McsSGContentInfo mcsContentInfo : rsp.getGroupContentResult.contentList) {
                        CloudSdkFileInfoModel node = new CloudSdkFileInfoModel();
                        node.setContentInfo(mcsContentInfo);
                        fileList.add(node);
                    }
                }

                runOnUiThread(() -> updateFileList(togglePb, fileList, finalCatalogID));
                //没有更多数据了
                if (rsp.getGroupContentResult == null || fileList.size() == 0) {
                    mPullRefreshLayout.setPullUpEnable(false);
                }
                if (null != onsuccess) {
                    // Posted after the list update, so the caller's callback sees the new data.
                    runOnUiThread(() -> {
                        onsuccess.onSuccess();
                    });
                }
                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                mPullRefreshLayout.stopRefresh(300);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNotifyEvent(UpdateNotifyEvent event) {
        int msgType = event.msgType;
        String eventTag = event.eventTag;
        if (msgType == 0) {
            if (EventTag.ON_UPLOAD_FINISH.equals(eventTag)) {
                if (mFileListAdapter.getShowState() == 1) {
                    mHandler.obtainMessage(CODE_TRANSFER_COUNT).sendToTarget();
                } else {
                    isCancelRefreshNow = true;
                }
            }
        } else if (msgType == 1) {
            if (EventTag.TRANSFER_ACTION.equals(eventTag)) {
            } else if (EventTag.ON_DOWNLOAD_FINISH.equals(eventTag)) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to EasyPermissions, which reports back through onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // CODE_REQUEST_PERMISSION retries the upload page in jumpClass with the check run again;
        // any other code, including REQUEST_ALL_PERMISSIONS, starts the download.
        if (requestCode == CODE_REQUEST_PERMISSION) {
            gotoNextPage(jumpClass, true);
        }else{
            startDownload();
        }
    }
    public void startDownload() {
        // Only selected files are queued, with the group id; folders are dropped by
        // getSelectMcsContentList. Below API 29 the toast also shows the download folder.
        // Selection mode ends afterwards.
        ArrayList<CloudSdkFileInfoModel> data = mFileListAdapter.getSelectItem();
        mFileListAdapter.getCatalogSelectIds();
        mFileListAdapter.getContentSelectIds();
        DownloadEvent.getInstance().startGroupListDownload(getSelectMcsContentList(data),mGroupId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // 提示toast
            Toast.makeText(this, "已添加至下载列表,下载路径为" + DownLoadConfig.MCS_DOWNLOAD_PATH, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "已添加至下载列表", Toast.LENGTH_SHORT).show();
        }
        mFileListAdapter.cancel(true);
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // An empty denial list is ignored. If either storage permission was denied for one of the
        // two storage request codes, a toast explains why and the app's details settings page
        // opens.
        if(perms.size()<=0) return;
        boolean isPerLienseStorage = false;
        if(perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)||perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            isPerLienseStorage = true;
        }
        if((requestCode == REQUEST_ALL_PERMISSIONS || requestCode == CODE_REQUEST_PERMISSION)
                && isPerLienseStorage){
            CloudSdkToast.makeText()
                    .setText("需要获取存储空间权限,以正常使用文件上传/下载功能")
                    .show();
            CloudPermissionUtils.launchAppDetailsSettings();
            return;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On API 30 and above, returns from the all-files settings page check the permission again
        // and either resume the matching flow, upload page or download, or show the explanation
        // toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 安卓 11
            if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS) {
                if (Environment.isExternalStorageManager()) {
                    gotoNextPage(jumpClass, true);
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
        // A zoom result of 20011 triggers a reload of the current level, the adapter's
        // delete(true), and another reload without the loading state.
        if (requestCode == REQUSTCODE_ZOOM_IMAGE) {
            if (resultCode == 20011) {
                Logger.i(getClass().getSimpleName(), "resultCode" + resultCode);
                requestDiskList(mFilePathLayout.getCurrentLevel().catalogID);
                if (null != mFileListAdapter)
                    mFileListAdapter.delete(true);
                isUpDownRefresh = true;
                requestDiskList(mFilePathLayout.getCurrentCategoryId());

            }
        } else if (resultCode == 10011) {
            if (mFilePathLayout != null && mFileListAdapter != null) {
                requestDiskList(mFilePathLayout.getCurrentLevel().catalogID);
                mFileListAdapter.cancel(true);
                removeCacheData(mFilePathLayout.getPreviousCatalogId());
            }
        }
    }
    @Override
    protected void handleMessage(Message msg) {
        // The base handler runs first, then the codes defined here. CODE_TRANSFER_COUNT drops the
        // parent cache, re-enables pull-up and reloads the first page without the loading state.
        super.handleMessage(msg);
        switch (msg.what) {
            case CODE_TRANSFER_COUNT:
                clearPreviousPageCache();
                isUpDownRefresh = true;
                mPullRefreshLayout.setPullUpEnable(true);
                requestDiskList(mFilePathLayout.getCurrentCategoryId(), true, null);
                break;
            case MSG_ERROR:
                hideProgress();
                break;
            case MSG_GROUP_DISBAND:
                // The disband and not-in-group dialogs have one button, and it closes the page.
                new CloudSdkConfirmDialog(this)
                        .setTitle(getString(R.string.comm_sdk_tips))
                        .setMessage(getString(R.string.share_group_disband))
                        .setSingle(true)
                        .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                finish();
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        })
                        .show();
                break;
            case MSG_GROUP_NOT_IN:
                new CloudSdkConfirmDialog(this)
                        .setTitle(getString(R.string.comm_sdk_tips))
                        .setMessage(getString(R.string.share_group_not_exists))
                        .setSingle(true)
                        .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                finish();
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        })
                        .show();
                break;
            case MSG_CATALOG_NOT_EXISTS:
                new CloudSdkConfirmDialog(this)
                        .setTitle(getString(R.string.comm_sdk_tips))
                        .setMessage(getString(R.string.cloud_catalog_not_exists))
                        .setSingle(true)
                        .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                // At the top level the page closes. Deeper down, the current and
                                // parent caches are both dropped before stepping back, so the
                                // parent is fetched again and the missing folder's stale pages are
                                // not reused.
                                if (mFilePathLayout.isTopLevel()) {
                                    CloudSdkShareGroupFileListActivity.this.finish();
                                } else {
                                    String currentCatalogID = mFilePathLayout.getCurrentCategoryId();
                                    removeCacheData(currentCatalogID);
                                    String previousCatalogID = mFilePathLayout.getPreviousCatalogId();
                                    removeCacheData(previousCatalogID);
                                    processPreviousCatalog();
                                }
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        })
                        .show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImportUploadEvent(ImportUploadEvent event) {
        clearPreviousPageCache();
        requestDiskList(mFilePathLayout.getCurrentCategoryId());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareGroupFinishEvent(ShareGroupFinishEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseUploadWindEvent(CloseUploadWindowEvent event) {
        dismiss();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateShareGroupEvent(UpdateShareGroupEvent event) {
        mGroupName = event.groupName;
        mHeadUrl = event.headUrl;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudSdkGroupEvent(CloudSdkGroupEvent event) {
        // Closes the page when the settings page reports that this group was deleted.
        if ("com.chinamobile.mcloud.sdk.sharegroup.setting.DeleteShareGroup".equals(event.action)) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupNickNameEvent(UpdateGroupNickNameEvent event) {
        mOptNickName = event.groupNickName;
    }

    private void onBottomMenuItemClick(BottomMenuItem item) {
        // MOVE opens the move page with the current catalog id, the selected ids in share-group
        // form, the total number selected and the group id, under request code 1001. RENAME acts
        // only with exactly one item selected, and DOWNLOAD goes through the network and
        // permission checks in doDownload.
        switch (item.type) {
            case DELETE:
                showDeleteDialog();
                break;
            case MOVE:
                Intent intent = new Intent(getApplication(), CloudSdkSGMoveFileActivity.class);
                intent.putExtra("currentCatalogId", mFilePathLayout.getCurrentCategoryId());
                intent.putExtra("catalogIds", mFileListAdapter.getShareGroupCatalogSelectIds(mFilePathLayout,mGroupId));
                intent.putExtra("contentIds", mFileListAdapter.getShareGroupContentSelectIds(mFilePathLayout,mGroupId));
                intent.putExtra("moveFileCount", mFileListAdapter.getContentSelectIds().size() +mFileListAdapter.getCatalogSelectIds().size());
                intent.putExtra("groupId", mGroupId);
                startActivityForResult(intent, 1001);
                break;
            case RENAME:
                if (mFileListAdapter == null)
                    return;
                if (mFileListAdapter.getSelectCount() == 1) {
                    // 重命名
                    prepareReName();
                }
                break;
            case DOWNLOAD:
                doDownload();
                break;
            default:
                break;
        }
    }

    private void onDownloadConfirmClick(View view) {
        // The "allow download" button of the mobile-network dialog continues to the
        // version-specific permission step.
        showBusinessPermissionDialog();
    }

}
