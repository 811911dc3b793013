/*
 * Lets the user pick a destination folder inside a share group for folders and files already
 * chosen elsewhere, then asks the server to move them there. onCreate reads the selected catalog
 * and content IDs, the source folder and the group ID from the launching intent. It then lists the
 * group root through queryGroupContentList, and each listing keeps only folders. The inherited
 * path layout tracks the folder being browsed and feeds both the request path and the move
 * destination. Server results arrive in callbacks: list and path changes are posted to the UI
 * thread, and group-level errors go to the handler, whose dialogs close the screen.
 */
package com.chinamobile.mcloud.sdk.sharegroup.move;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsGetGroupContentResult;
import com.chinamobile.mcloud.sdk.base.data.McsSGCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsSGContentInfo;
import com.chinamobile.mcloud.sdk.base.data.createGroupCatalog.McsCreateGroupCatalogReq;
import com.chinamobile.mcloud.sdk.base.data.createGroupCatalog.McsCreateGroupCatalogRsp;
import com.chinamobile.mcloud.sdk.base.data.moveGroupContentCatalog.McsMoveGroupContentCatalogReq;
import com.chinamobile.mcloud.sdk.base.data.moveGroupContentCatalog.McsMoveGroupContentCatalogRsp;
import com.chinamobile.mcloud.sdk.base.data.queryGroupContentList.McsQueryGroupContentListReq;
import com.chinamobile.mcloud.sdk.base.data.queryGroupContentList.McsQueryGroupContentListRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.widget.BottomMoveMenu;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFileInputDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFilePathLayout;
import com.chinamobile.mcloud.sdk.sharegroup.R;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Specialises the common file-list activity by supplying its own adapter, layout, listing request
 * and the move and create-folder actions. It relies on inherited state: mFilePathLayout,
 * mTitleBar, mHandler, mPullRefreshLayout, the paging counter mIndex and the per-catalog cache.
 */
public class CloudSdkSGMoveFileActivity extends CloudSdkCommFileListActivity {
    /**
     * Public handler code; on receipt the handler shows a move-failure toast and hides the
     * progress indicator.
     */
    public static final int MSG_MOVE_FAILED = 10013;

    private BottomMoveMenu mBtmSelectMenu;
    /**
     * Folder IDs to move, taken from the intent; may be null, and is sent to the server as given.
     */
    private ArrayList<String> catalogIds;
    /**
     * File IDs to move, taken from the intent; may be null. Confirming does nothing only when both
     * this list and catalogIds are null.
     */
    private ArrayList<String> contentIds;
    /**
     * Number of selected items, read in onCreate before super.onCreate runs; zero leaves the
     * confirm button with its default text.
     */
    private int mMoveFileCount;
    /**
     * Share-group ID. It is the root catalog of the path layout, the fallback move destination and
     * the catalog listed when none is given.
     */
    private String mGroupId;
    private String mRootShareGroupCatalogId;
    private CloudSdkSGMoveFileAdapter mFileListAdapter;
    /**
     * Folder the selected items currently sit in; confirming with this folder as the destination
     * is refused with a toast.
     */
    private String currentCatalogId;
    /**
     * Result code set when a move succeeds, so the launching screen can tell a completed move from
     * a plain close.
     */
    public static final int RESULT_MOVE = 10011;

    private TextView mTvCancel;

    /**
     * Private handler codes for group-level errors. The disband and not-in codes open a
     * single-button dialog that finishes the activity, and MSG_ERROR only hides progress.
     */
    private static final int MSG_GROUP_DISBAND = 2;
    private static final int MSG_ERROR = 3;
    private static final int MSG_GROUP_NOT_IN = 4;

    /**
     * The base handler runs first for every message, and this switch then adds the move-specific
     * cases. Both dialogs are single-button, so only the positive click matters, and it finishes
     * the activity without setting a result.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_GROUP_DISBAND:
                CloudSdkConfirmDialog dialog = new CloudSdkConfirmDialog(CloudSdkSGMoveFileActivity.this);
                dialog.setTitle(getString(R.string.comm_sdk_tips)).setMessage(getString(R.string.share_group_disband))
                        .setSingle(true)
                        .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                finish();
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        }).show();
                break;
            case MSG_ERROR:
                hideProgress();
                break;
            case MSG_GROUP_NOT_IN:
                CloudSdkConfirmDialog dialog2 = new CloudSdkConfirmDialog(CloudSdkSGMoveFileActivity.this);
                dialog2.setTitle(getString(R.string.comm_sdk_tips)).setMessage(getString(R.string.share_group_not_exists))
                        .setSingle(true)
                        .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                finish();
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        }).show();
                break;
            case MSG_MOVE_FAILED:
                showToast("移动失败，请稍后再试");
                hideProgress();
                break;
            default:
                break;
        }
    }

    /**
     * Builds on the base views. It fixes the title, wires the cancel text, the confirm button and
     * the create-folder button, and hides the back arrow, which the path-change listener shows
     * again below the top level. With three items selected, the confirm text is the formatted
     * string filled with the move label and "3".
     */
    @Override
    protected void initView() {
        super.initView();
        mTitleBar.setTitle(getResources().getString(R.string.comm_move_to));
        mTitleBar.setCanChangeTitle(false);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(v -> {
            onRefreshClick(v);
        });
        initTranslucenceProgress();
        mBtmSelectMenu = (BottomMoveMenu) findViewById(R.id.btm_select_menu);
        mBtmSelectMenu.setConfirmClickListener(v -> {
            onConfirmMoveClick(v);
        });
        mBtmSelectMenu.setCreateFolderClickListener(v -> {
            onCreateFolderClick(v);
        });
        mTitleBar.setLeftVisibility(View.GONE);
        mFilePathLayout.setOnPathChangeListener(layout -> {
            updateLeftVisibility(layout);
        });
        if (mMoveFileCount != 0) {
            mBtmSelectMenu.setConfirmBtnText(
                    String.format(getString(R.string.cloud_preview_file_name), getString(R.string.comm_sdk_move),
                            mMoveFileCount + ""));
        }
    }

    /**
     * Bound to the cancel text; closes the picker without setting a result.
     */
    private void onRefreshClick(View view) {
        finish();
    }

    /**
     * The result must be set before finish so the caller receives RESULT_MOVE.
     */
    private void finishWithMoveResult(){
        setResult(RESULT_MOVE);
        finish();
    }

    /**
     * Both guards must pass, the path layout must have a current level and at least one ID list
     * must be non-null, or the tap does nothing. The destination comes from the path layout's
     * request parameter for this group. The self-move check compares it with currentCatalogId
     * before the empty-to-mGroupId fallback is applied. Only on server success does the callback
     * set RESULT_MOVE and finish.
     */
    private void onConfirmMoveClick(View view) {
        if ((mFilePathLayout == null) || (mFilePathLayout.getCurrentLevel() == null)) {
            return;
        }
        if ((catalogIds == null) && (contentIds == null)) {
            return;
        }
        String newCatalogId = mFilePathLayout.getShareGroupReqPathIdParam(mGroupId);
        if (currentCatalogId != null && currentCatalogId.equals(newCatalogId)) {
            showToast("不能将文件移动到自身或其子目录下");
            return;
        }
        if (TextUtils.isEmpty(newCatalogId)) {
            newCatalogId = mGroupId;
        }

        requestMoveFile(catalogIds, contentIds, newCatalogId, () -> {
            finishWithMoveResult();
        });
    }

    /**
     * Needs a current path level. The input dialog shows the location text, and the entered name
     * is passed on unchanged, with no validation here.
     */
    private void onCreateFolderClick(View view) {
        if ((mFilePathLayout == null) || (mFilePathLayout.getCurrentLevel() == null)) {
            return;
        }
        String pathName = getFormatFullPathText(mFilePathLayout);
        showInputDialog(pathName, fileName -> {
            createFolder(fileName);
        });
    }

    /**
     * Creates the folder under the current level's catalog and passes no completion listener.
     */
    private void createFolder(String fileName) {
        createCatalogExt(mFilePathLayout.getCurrentLevel().catalogID, fileName, null);
    }

    /**
     * The back arrow is shown only below the top level of the path layout.
     */
    private void updateLeftVisibility(CloudSdkFilePathLayout layout) {
        if (layout.isTopLevel()) {
            mTitleBar.setLeftVisibility(View.GONE);
        } else {
            mTitleBar.setLeftVisibility(View.VISIBLE);
        }
    }

    /**
     * The extras are read before super.onCreate so that state filled during base setup, such as
     * the confirm button text, already sees them. The path root and the first listing both use the
     * group ID, so a missing groupId extra leaves them null. The two list casts are unchecked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            currentCatalogId = intent.getStringExtra("currentCatalogId");
            catalogIds = (ArrayList<String>) intent.getSerializableExtra("catalogIds");
            contentIds = (ArrayList<String>) intent.getSerializableExtra("contentIds");
            mGroupId = intent.getStringExtra("groupId");
            mMoveFileCount = intent.getIntExtra("moveFileCount", 0);
        }
        super.onCreate(savedInstanceState);
        mFilePathLayout.setRootCatalogId(mGroupId);
        requestDiskList(mGroupId);
    }

    /**
     * Creates the adapter that the getter below returns; until this runs, the getter returns null.
     */
    @Override
    protected void initFileListAdapter() {
        mFileListAdapter = new CloudSdkSGMoveFileAdapter(this);
    }

    @Override
    protected CloudSdkSGMoveFileAdapter getFileListAdapter() {
        return mFileListAdapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_comm_file_move;
    }

    /**
     * Fixed label for the root location.
     */
    public String getRootPathName() {
        return "所在位置：文件";
    }

    /**
     * Reads the current level from mFilePathLayout rather than from the parameter. A null level,
     * an empty folder name or the top level all give the fixed root label; any other level gives
     * the prefix plus that folder's name.
     */
    public String getFormatFullPathText(CloudSdkFilePathLayout layout) {
        McsCatalogInfo level = mFilePathLayout.getCurrentLevel();
        if ((level == null) || TextUtils.isEmpty(level.catalogName)) {
            return "所在位置：家庭文件";
        }
        if (mFilePathLayout.isTopLevel()) {
            return "所在位置：家庭文件";
        }
        return "所在位置：" + level.catalogName;
    }

    /**
     * The positive button hands the typed text straight to the listener, and the negative button
     * only dismisses the dialog.
     */
    public void showInputDialog(String pathName, final CloudSdkCommFileListActivity.OnSuccessValueListener listener) {
        CloudSdkFileInputDialog dialog = new CloudSdkFileInputDialog(CloudSdkSGMoveFileActivity.this);
        dialog.setTitle("新建文件夹").setEditHintText("输入文件夹名称").setMessage(pathName)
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

    @Override
    public CloudSdkFileInfoModel getAdapterItem(int position) {
        return getFileListAdapter().getItem(position);
    }

    /**
     * No-argument completion callback used by the move and create-folder requests.
     */
    public interface OnSuccessListener {

        void onSuccess();

    }

    /**
     * Builds a create-folder request from the logged-in account (type "1"), the group, the new
     * name, the parent catalog and the current request path, then shows progress. Two error codes
     * are routed to the handler's closing dialogs, and any other code gets a generic error toast.
     * On success, the UI thread adds the new folder as a path level and lists it. The listener
     * argument is not called.
     */
    void createCatalogExt(String parentCatalogID, String catalogName,
                          final CloudSdkSGMoveFileActivity.OnSuccessListener listener) {
        McsCreateGroupCatalogReq req = new McsCreateGroupCatalogReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        req.accountInfo = accountInfo;
        req.groupID = mGroupId;
        req.catalogName = catalogName;
        req.parentCatalogID = parentCatalogID;
        req.path = mFilePathLayout.getShareGroupReqPathIdParam(mGroupId);
        showProgress();
        Map<String, String> headers =
                NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url =
                CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/createGroupCatalog";
        String jsonStr = JsonUtil.object2JsonString(req);
        CloudSdkBaseNetWork.getInstance()
                .requestJson("", url, jsonStr, headers,
                        new CloudSdkCallback<McsCreateGroupCatalogRsp>(false) {
                            @Override
                            public void onError(String resultCode, String resultDesc, Response response) {
                                hideProgress();
                                if (resultCode.equals("1909011501")) {
                                    mHandler.sendEmptyMessage(MSG_GROUP_DISBAND);
                                } else if (resultCode.equals("1909011503")) {
                                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                                } else {
                                    showErrorToast(resultCode);
                                }
                            }

                            @Override
                            public void onSuccess(McsCreateGroupCatalogRsp response, String path,
                                                  Response originResponse) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addCatalogLevel(response, catalogName);
                                    }
                                });

                                showToast(getResources().getString(R.string.create_success));
                                hideProgress();
                            }

                            // Runs on the UI thread. It pushes the new folder onto the path,
                            // starts an empty listing of it, and drops the cached listing of the
                            // level before it, since that listing lacks the new folder.
                            private void addCatalogLevel(McsCreateGroupCatalogRsp response, String catalogName) {
                                McsCatalogInfo catalog = new McsCatalogInfo();
                                catalog.catalogID = response.catalogID;
                                catalog.catalogName = catalogName;
                                mFilePathLayout.addLevel(catalog);
                                requestDiskList(response.catalogID);
                                removeCacheData(mFilePathLayout.getPreviousCatalogId());
                            }
                        });

    }

    /**
     * Joins a fixed prefix, the group ID, every path level's catalog ID and finally catalogId with
     * slashes. With levels A and B and catalogId C, the result is prefix/groupId/A/B/C. When the
     * path data is null, only the prefix and group ID are returned and catalogId is ignored. A
     * null catalogId is simply not appended.
     */
    public String getReqPathText(String catalogId) {
        StringBuilder reqStr = new StringBuilder("00019700101000000001/00019700101000000216/" + mGroupId);
        List<McsCatalogInfo> data = mFilePathLayout.getPathData();
        if (data == null) {
            return reqStr.toString();
        }
        for (McsCatalogInfo catalog : data) {
            reqStr.append("/").append(catalog.catalogID);
        }
        if (catalogId != null) {
            reqStr.append("/").append(catalogId);
        }
        return reqStr.toString();
    }

    /**
     * On refresh, the loading view is shown only when the refresh was not started by a pull
     * gesture, and the pull flag is then cleared. A null catalog or the fixed root ID is mapped to
     * the group ID. A refresh asks for items 1 to 20 and re-enables loading more. Loading more
     * asks from the current item count plus one up to 20*(mIndex+1): after one full page, with
     * mIndex 1 and 20 items, that is 21 to 40.
     */
    @Override
    protected void requestDiskList(String catalogID, final boolean isRefresh,
                                   final CloudSdkCommFileListActivity.OnSuccessListener onSuccessListener) {
        if (isRefresh && !isUpDownRefresh) {
            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        }
        isUpDownRefresh = false;
        McsQueryGroupContentListReq req = new McsQueryGroupContentListReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        final String finalCatalogID =
                (catalogID == null || catalogID.equals("00019700101000000216")) ? mGroupId : catalogID;
        req.catalogID = finalCatalogID;
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        req.groupID = mGroupId;
        req.accountInfo = accountInfo;
        req.sortDirection = 1L;
        req.contentSortType = 0L;
        req.catalogType = -1L;
        req.filterType = 1L;
        req.path = getReqPathText(finalCatalogID);
        if (isRefresh) {
            req.startNumber = 1L;
            req.endNumber = 20L;
            //有翻页
            mPullRefreshLayout.setPullUpEnable(true);

        } else {
            req.startNumber = getFileListAdapter().getItemCount() + 1;
            req.endNumber = 20 * (mIndex + 1);
        }
        Map<String, String> headers =
                NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url =
                CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/queryGroupContentList";
        String jsonStr = JsonUtil.object2JsonString(req);
        CloudSdkBaseNetWork.getInstance()
                .requestJson("", url, jsonStr, headers,
                        new CloudSdkCallback<McsQueryGroupContentListRsp>(false) {
                            // Any error stops the pull animation, posts the empty-state check and
                            // hides progress before it picks a message. Two codes show a
                            // membership or ownership toast, two go to the closing dialogs, and
                            // any other code gets a generic toast.
                            @Override
                            public void onError(String resultCode, String resultDesc, Response response) {
                                mPullRefreshLayout.stopRefresh(300L);
                                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                                hideProgress();
                                if (resultCode.equals("1909011504")) {
                                    showToast("该用户不是这个用户群组的成员或群主");
                                } else if (resultCode.equals("1909011505")) {
                                    showToast("需要查询的目录不属于这个用户群组");
                                } else if (resultCode.equals("1909011501")) {
                                    mHandler.sendEmptyMessage(MSG_GROUP_DISBAND);
                                } else if (resultCode.equals("1909011503")) {
                                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                                } else {
                                    showErrorToast(resultCode);
                                }
                            }

                            @Override
                            public void onSuccess(McsQueryGroupContentListRsp response, String path,
                                                  Response originResponse) {
                                // A listing that returns after the user has moved to another
                                // folder is dropped, so it cannot overwrite the list now shown.
                                if (!mFilePathLayout.getCurrentCategoryId().equals(finalCatalogID)) {
                                    return;
                                }
                                List<CloudSdkFileInfoModel> moveFileInfoModels = new ArrayList<>();
                                Logger.i("MainTest", "获取云盘列表成功");
                                McsGetGroupContentResult getGroupContentResult =
                                        response.getGroupContentResult;
                                List<McsSGCatalogInfo> catalogInfos;
                                if (getGroupContentResult != null) {
                                    catalogInfos = getGroupContentResult.catalogList;
                                    if (catalogInfos != null) {
                                        // Only catalogList entries become items, so the picker
                                        // shows folders and never files.
                                        for (McsSGCatalogInfo catnode : catalogInfos) {
                                            CloudSdkFileInfoModel catalogItem =
                                                    new CloudSdkFileInfoModel<McsSGCatalogInfo, McsSGContentInfo>();
                                            catalogItem.setCatalogInfo(catnode);
                                            moveFileInfoModels.add(catalogItem);
                                        }
                                    }
                                }
                                final List<CloudSdkFileInfoModel> rspData = moveFileInfoModels;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A refresh replaces the data and resets mIndex to 1. A
                                        // later page is appended and increments mIndex. The page
                                        // is then cached under its catalog together with the new
                                        // index.
                                        if (isRefresh) {
                                            mIndex = 1;
                                            getFileListAdapter().setData(rspData);
                                        } else {
                                            getFileListAdapter().addData(rspData);
                                            mIndex++;
                                        }

                                        mFileListAdapter.notifyDataSetChanged();
                                        putCacheData(finalCatalogID, mIndex, rspData);
                                    }
                                });

                                // A missing result or an empty page disables pull-up, which ends
                                // paging for this folder until the next refresh.
                                if (response.getGroupContentResult == null || moveFileInfoModels.
                                        size() == 0) {
                                    mPullRefreshLayout.setPullUpEnable(false);

                                }
                                if (onSuccessListener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onSuccessListener.onSuccess();
                                        }
                                    });
                                }
                                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);

                                mPullRefreshLayout.stopRefresh(300L);
                            }
                        });
    }

    /**
     * Sends both ID lists unchanged with the destination and group, showing progress until the
     * callback returns. Two error codes go to the closing dialogs, one shows a toast about the
     * per-move item limit, and any other code gets a generic error toast. On success the listener
     * runs on the UI thread, so it must not be null, and a success toast follows.
     */
    public void requestMoveFile(List<String> moveSrcCatalogIDList,
                                List<String> moveSrcContentIDList, String moveDestCatalogID,
                                final CloudSdkSGMoveFileActivity.OnSuccessListener listener) {
        McsMoveGroupContentCatalogReq req = new McsMoveGroupContentCatalogReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        req.accountInfo = accountInfo;
        req.groupID = mGroupId;
        req.moveSrcCatalogIDList = moveSrcCatalogIDList;
        req.moveSrcContentIDList = moveSrcContentIDList;
        req.moveDestCatalogID = moveDestCatalogID;
        showProgress();
        Map<String, String> headers =
                NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url =
                CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/moveGroupContentCatalog";
        String jsonStr = JsonUtil.object2JsonString(req);
        CloudSdkBaseNetWork.getInstance()
                .requestJson("", url, jsonStr, headers,
                        new CloudSdkCallback<McsMoveGroupContentCatalogRsp>(false) {
                            @Override
                            public void onError(String resultCode, String resultDesc, Response response) {
                                hideProgress();
                                if (resultCode.equals("1909011501")) {
                                    mHandler.sendEmptyMessage(MSG_GROUP_DISBAND);
                                } else if (resultCode.equals("1909011503")) {
                                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                                } else if (resultCode.equals("1909011500")) {
                                    showToast("单次移动内容不能超过200个");
                                } else {
                                    showErrorToast(resultCode);
                                }
                            }

                            @Override
                            public void onSuccess(McsMoveGroupContentCatalogRsp response, String path,
                                                  Response originResponse) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onSuccess();
                                    }
                                });
                                hideProgress();
                                showToast("移动成功");
                            }
                        });
    }
}
