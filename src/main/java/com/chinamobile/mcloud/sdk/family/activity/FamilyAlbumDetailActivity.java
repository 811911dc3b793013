/*
 * Shows the contents of one family cloud album as a paged list, with a batch mode for copying,
 * downloading and deleting selected items and an upload window for adding pictures, videos or
 * cloud files. The current album comes from FamilyCommonUtil in initData, and onCreate must run
 * initView first because initData uses the views it finds. Presenter callbacks and background work
 * post codes to mHandler, and handleMessage then updates the list, title, badge and toasts. The
 * paging window (startNodeCount, endNodeCount), pageNum, sortType and isHasUploading are shared by
 * every load path, so each reset path sets them before calling loadData. Storage permission checks
 * depend on the API level and resume through onActivityResult or the EasyPermissions callbacks.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chinamobile.mcloud.community.manager.PDSActivityManager;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.EasyPermissions;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.PermissionHelper;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.DownLoadConfig;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudPhoto;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudphoto.QueryCloudPhotoRsp;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.DoubleClickUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.ResourcesUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.data.ImageContentList;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.common.event.CloseUploadWindowEvent;
import com.chinamobile.mcloud.sdk.common.event.ImportUploadEvent;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkUploadWindow;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.adapter.AlbumDetailAdapter;
import com.chinamobile.mcloud.sdk.family.movie.bean.AlbumDetailItem;
import com.chinamobile.mcloud.sdk.family.bean.FamilyMainDataEvent;
import com.chinamobile.mcloud.sdk.family.movie.common.cache.AlbumDetailCache;
import com.chinamobile.mcloud.sdk.family.presenter.AlbumDetailPresenter;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.family.view.IAlbumDetailView;
import com.chinamobile.mcloud.sdk.family.widget.CrashLinearLayoutManager;
import com.chinamobile.mcloud.sdk.family.widget.DetailBottomMenuPopwindow;
import com.chinamobile.mcloud.sdk.trans.EventTag;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.chinamobile.mcloud.sdk.trans.UpdateNotifyEvent;
import com.chinamobile.mcloud.sdk.trans.activity.TransManagerActivity;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocPictureActivity;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocVideoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyAlbumDetailActivity extends FamilyBaseActivity
        implements View.OnClickListener, IAlbumDetailView, EasyPermissions.PermissionCallbacks {

    /**
     * Message codes for mHandler; presenter callbacks post them and handleMessage switches on
     * them. They share that switch with CODE_TRANSFER_COUNT (9), CODE_DELETE_CONTENTS (17) and
     * CODE_DELETE_CONTENTS_FAIL (18), so all of these values must stay distinct.
     */
    private static final int MSG_QUERY_CONTENT_INFO = 1;
    private static final int MSG_QUERY_CONTENT_INFO_FAIL = 2;
    private static final int MSG_QUERY_CLOUD_PHOTO = 3;
    private static final int MSG_QUERY_CLOUD_PHOTO_FAIL = 4;
    private static final int MSG_QUERY_SHOW_PROGRESS = 5;
    private static final int MSG_QUERY_HIDE_PROGRESS = 6;
    private static final int CODE_ON_UPLOAD_FINISH = 16;




    /**
     * Holds the loaded items and the current selection. getSelectContentList is the input for
     * copy, download and delete, and isSelectMode decides which way changeBottomBar toggles.
     */
    private AlbumDetailAdapter mAlbumDetailAdapter;
    private RecyclerView mRecyclerView;
    private CloudSdkTitleBar mTitleBar;
    private AlbumDetailPresenter mPresenter;
    /**
     * List layout used while the album has items; hasAlbumContentInfo swaps it with
     * mPullRefreshLayoutEmpty, and both use the same onRefreshListener.
     */
    private CloudSdkPullRefreshLayout mPullRefreshLayout;
    private CloudSdkPullRefreshLayout mPullRefreshLayoutEmpty;
    private View mIncludeEmptyView;
    private View mIncludeBottomNormalBar;
    private View mIncludeBatchManagerBar;

    //底部
    private LinearLayout mLlEditAlbum;
    private TextView mEditTv;
    private ImageView mEditIv;

    private ImageView mBatchManageIv;
    private TextView mBatchManageTv;
    private LinearLayout mLlBatchManage;
    private LinearLayout mLlShare;
    private LinearLayout mLlMore;
    private ImageView mMoreIv;
    private TextView mMoreTv;

    //批量管理
    private LinearLayout mCopyToLayout;
    private LinearLayout mShareLayout;
    private LinearLayout mDownloadLayout;
    private LinearLayout mDeleteLayout;

    private DetailBottomMenuPopwindow mMenuPopwindow;




    /**
     * Content is requested as a window from startNodeCount to endNodeCount, reqNodeCount items
     * wide. Each page that leaves more items moves both ends forward by 50, for example 1–50, then
     * 51–100. pageNum pages only the album-list query that checkCloudPhoto uses to find the
     * current album.
     */
    private int reqNodeCount = 50;
    private int startNodeCount = 1;
    private int pageNum = 1;
    private int endNodeCount = 50;

    /**
     * Static, so its value is shared by every instance of this screen. initData sets it from the
     * per-album setting, and the sort menu sets it to 5 for position 0 and 4 for position 1. Every
     * content query passes it.
     */
    public static int sortType = 4;
    /**
     * Set by pull-down refresh so showLoading shows no progress dialog. hideLoading clears it
     * again without posting a hide message, which keeps the next load's dialog working.
     */
    private boolean isPullRefresh = false;
    /**
     * Mirrors which bottom bar is showing. goBack reads it to decide between leaving batch mode
     * and finishing the activity.
     */
    private boolean isBatchManager = false;

    /**
     * True after an upload to this album finishes. The reload then goes through
     * updateDataByLoading, the flag is passed to the presenter, and onResume skips its badge
     * refresh. Pull-down, reloadData and a transfer count of 0 all clear it.
     */
    private boolean isHasUploading = false;

    /**
     * 上传弹窗
     */
    private CloudSdkUploadWindow mUploadWindow;
    private View mUploadWindowView;
    private CloudSdkBaseDialog mPermissionDialog;
    private static final int CODE_REQUEST_PERMISSION = 8;
    private static final int CODE_TRANSFER_COUNT = 9;
    private static final int CODE_DELETE_CONTENTS = 17;
    private static final int CODE_DELETE_CONTENTS_FAIL = 18;

    /**
     * Remembers which upload page the user chose. If the permission dialog runs first,
     * onPermissionsGranted opens this page once CODE_REQUEST_PERMISSION is granted.
     */
    public Class jumpClass;

    /**
     * The album on screen, read from FamilyCommonUtil in initData and replaced by checkCloudPhoto
     * or by the edit result. Most methods dereference it without a null check, so it must be set
     * before they run.
     */
    private CloudPhoto mCloudPhoto;


    /**
     * Request code for the all-files-access settings screen opened on API 30 and above;
     * onActivityResult checks for it before it looks at resultCode.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;


    /**
     * 复制到其他相册
     */
    private static final int COPY_T0_OTHER_CODE = 7;

    /**
     * Request code for the album edit page; the result can either close this screen or rename the
     * album.
     */
    private static final int CODE_QUEST_EDIT = 19;


    /**
     * Positive action of the mobile-network download dialog; it continues into the same permission
     * gate that Wi-Fi downloads use.
     */
    private void onPermissionConfirmClick(View view) {
        showBusinessPermissionDialog();
    }

    /**
     * Request code for the download permission request; onPermissionsGranted sends every code
     * other than CODE_REQUEST_PERMISSION to startDownload.
     */
    private final int REQUEST_ALL_PERMISSIONS = 1104;
    protected CloudSdkBaseDialog permissionConfirmDlg;

    /**
     * Set only by hasAlbumContentInfo: true while endNodeCount is below the server total.
     * onPullUpRefresh requests the next window only when it is true.
     */
    private boolean isCanLoadMore = false;

    /**
     * Adapter long-click callback. It switches the bars first, because changeTitleBar sets the
     * title to the batch-manage label, and then overwrites that title with the count, for example
     * "已选择(3)" when three items are selected.
     */
    private void onItemLongClickChanged(boolean longClickStatus) {
        changeBottomBarByLongClick(longClickStatus);
        int number = mAlbumDetailAdapter.getSelectContentList().size();
        if (number > 0) {
            setTitle("已选择(" + number + ")");
        } else {
            setTitle("批量管理");
        }
    }

    private void onEmptyUploadClick(View view) {
        initUploadWindow();
    }

    private void onSortMenuItemClick(View view, int position) {
        doSortByMenuPosition(position);
    }

    private void onBackClick(View view) {
        goBack();
    }

    private void onRightFirstIconClick(View view) {
        initUploadWindow();
    }

    private void onRightSecondIconClick(View view) {
        gotoTransManager();
    }

    /**
     * Runs on TransferUtil.mExecutor (see initTitleTransferCount). It touches no views and posts
     * the count to mHandler, where CODE_TRANSFER_COUNT updates the badge.
     */
    private void updateTransferCount() {
        int count = TransferUtil.getTransferCount();
        mHandler.obtainMessage(CODE_TRANSFER_COUNT, count).sendToTarget();
    }

    /**
     * Undoes the 0.5 dimming that initUploadWindow applies. It is set as the upload window's
     * dismiss listener, so every way of closing the window restores full opacity.
     */
    private void restoreWindowAlpha() {

        WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.alpha=1f;
        getWindow().setAttributes(lp);
    }
    private void onUploadWindowSpaceClick(View view) {
        mUploadWindow.dismiss();
    }
    /**
     * Stores jumpClass before the permission check. If checkPermission returns false because a
     * dialog is showing, the later grant can still open the picture upload page.
     */
    private void onUploadPictureClick(View view) {
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.album.click.upload.ways","id:1");
        jumpClass = CloudSdkUploadLocPictureActivity.class;
        //跳转上传页面之前，做版本和权限判断
        if (checkPermission()) {
            gotoNextPage(CloudSdkUploadLocPictureActivity.class);
        }
    }

    /**
     * Same flow as the picture upload, but targets the video upload page and records way id 2.
     */
    private void onUploadVideoClick(View view) {
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.album.click.upload.ways","id:2");
        jumpClass = CloudSdkUploadLocVideoActivity.class;
        if (checkPermission()) {
            gotoNextPage(CloudSdkUploadLocVideoActivity.class);
        }
    }

    /**
     * Adopts the album returned from the edit page only when its name differs from the current
     * one. It then publishes the album through FamilyCommonUtil so other screens see the new name.
     * The returned name must not be null because equals is called on it.
     */
    private void backResult(CloudPhoto photo) {

        if(photo != null) {
            String title = photo.getPhotoName();
            if (!title.equals(mCloudPhoto.getPhotoName())) {
                mCloudPhoto = photo;
                FamilyCommonUtil.setCurrentCloudPhoto(photo);
                setTitle(title);
            }
        }
    }

    /**
     * Toggles batch mode based on the adapter's isSelectMode, not on isBatchManager. Entering
     * hands over to the adapter's long-click operation. Leaving clears selections and select mode
     * and redraws every row. Both paths then sync the flag, the title bar and the two bottom bars.
     * Back, delete success, copy result and startDownload all use this to leave batch mode.
     */
    private void changeBottomBar() {
        CloudSdkRecordUtil.onPageLoad("SDK.Android.fcloud.album.click.manage");
        if (!mAlbumDetailAdapter.isSelectMode()) {
            //做批量管理
            isBatchManager = true;
            mAlbumDetailAdapter.onItemLongClickOperation();
        } else {
            //取消批量管理
            isBatchManager = false;
            mAlbumDetailAdapter.cancelAllSelected();
            mAlbumDetailAdapter.clearSelectMode();
            mAlbumDetailAdapter.notifyDataSetChanged();
        }

        changeTitleBar(isBatchManager);
        mIncludeBottomNormalBar.setVisibility(isBatchManager ? View.GONE : View.VISIBLE);
        mIncludeBatchManagerBar.setVisibility(isBatchManager ? View.VISIBLE : View.GONE);
    }

    /**
     * Syncs the bars to a mode change the adapter has already made after a long click, so unlike
     * changeBottomBar it does not call back into the adapter.
     */
    private void changeBottomBarByLongClick(boolean status) {
        this.isBatchManager = status;
        changeTitleBar(isBatchManager);
        mIncludeBottomNormalBar.setVisibility(status ? View.GONE : View.VISIBLE);
        mIncludeBatchManagerBar.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    /**
     * Pull-down refresh is disabled in batch mode so a reload cannot replace items while they are
     * selected. The upload and transfer icons are hidden there, and leaving restores the album
     * name as the title.
     */
    private void changeTitleBar(boolean isBatchManager) {
        if (isBatchManager) {
            mPullRefreshLayout.setPullDownEnable(false);
            mTitleBar.setTitle("批量管理");
            mTitleBar.setRightFirstImgVisibility(View.GONE);
            mTitleBar.setRightSecondLayoutVisibility(View.GONE);
        } else {
            mPullRefreshLayout.setPullDownEnable(true);
            mTitleBar.setTitle(mCloudPhoto.getPhotoName());
            mTitleBar.setRightFirstImgVisibility(View.VISIBLE);
            mTitleBar.setRightSecondLayoutVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks for the current album in one page of the album list by matching both cloud id and
     * photo id. A match refreshes mCloudPhoto and the title. With no match it requests the next
     * page while the total exceeds pageNum × 99. For example, total 150 on page 1 gives 150 − 99 =
     * 51 > 0, so page 2 is queried and its reply comes back here. On page 2, 150 − 198 is not
     * positive, so the search stops. An empty list does nothing.
     */
    private void checkCloudPhoto(QueryCloudPhotoRsp rsp) {

        List<CloudPhoto> list = rsp.getCloudPhotoList();
        String mGroupId = mCloudPhoto.getCloudID();
        String photoId = mCloudPhoto.getPhotoID();
        if (!list.isEmpty()) {
            CloudPhoto mPhoto = null;
            for(CloudPhoto photo : list) {
                String groupId = photo.getCloudID();
                String photoId2 = photo.getPhotoID();
                if (mGroupId.equals(groupId) && photoId.equals(photoId2)) {
                    mCloudPhoto = photo;
                    setTitle(photo.getPhotoName());
                    mPhoto = photo;
                }
            }
            // Reached only when no entry on this page matched, so the album may be on a later
            // page.
            if(mPhoto == null) {

                if (rsp.getTotalCount() != null) {
                    int totalCount = rsp.getTotalCount();
                    if (totalCount - pageNum * 99 > 0) {
                        pageNum++;
                        mPresenter.queryCloudPhoto(mGroupId, pageNum, false);
                    }
                }
            }
        }
    }

    /**
     * 检查SD卡的读写权限，跳往上传页面之前，动态检查一次读写权限
     */
    private boolean checkPermission() {
        // On API 30 and above, all-files access alone returns true. Without it, the method falls
        // back to asking for runtime read/write permission. API 23–29 ask for runtime read/write
        // permission, and older versions need no runtime check. A false return means a dialog is
        // showing and the page will open later from onPermissionsGranted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if (Environment.isExternalStorageManager()){
                return true;
            }
            return requestExternalStoragePermission();
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return requestExternalStoragePermission();
        }else{
            return true;
        }
    }

    /**
     * Opens the cloud-import page with the same upload parameters but without a storage permission
     * check; its completion arrives as ImportUploadEvent.
     */
    private void onUploadMcloudClick(View view) {
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.fcloud.album.click.upload.ways","id:3");
        gotoNextPage(PDSActivityManager.getImportUploadActivityClass());
    }

    /**
     * Dismisses only if the window exists and is showing, so it can be called from the cancel
     * button and from CloseUploadWindowEvent without extra checks.
     */
    private void dismiss() {
        if (mUploadWindow != null && mUploadWindow.isShowing()) {
            mUploadWindow.dismiss();
        }
    }
    /**
     * Needs a network connection and at least one selected item. The selection goes to the
     * AlbumDetailCache singleton, and the album goes as the ALBUM_INFO extra. The reply arrives in
     * onActivityResult under COPY_T0_OTHER_CODE.
     */
    private void doCopy() {

        if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
            Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<ContentInfo> mSelectList = mAlbumDetailAdapter.getSelectContentList();
        if (mSelectList.size() > 0) {
            Intent intent = new Intent(this, AddToOtherAlbumActivity.class);
            AlbumDetailCache.getInstance().setSelectContentList(mSelectList);
            intent.putExtra("ALBUM_INFO", mCloudPhoto);
            startActivityForResult(intent, COPY_T0_OTHER_CODE);
        } else {
            showToast("请先选择图片");
        }
    }

    /**
     * Deletion is split by permission. isCommonAccountInfo marks the items this user may delete,
     * and the dialog depends on whether all, some or none of the selection qualifies. Only the ids
     * of qualifying items are ever sent. For example, with 5 selected and 2 own, the second dialog
     * names 2 photos and confirming deletes just those 2. The result arrives through
     * deleteContentsSuccess or deleteContentsFailed.
     */
    private void doDelete() {
        if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
            Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mAlbumDetailAdapter != null) {
            //先判断是否有选择文件
            int selectCount = mAlbumDetailAdapter.getSelectContentList().size();
            if (selectCount > 0) {
                //再判断是否有权限删除
                ArrayList<String> contentIdOwn = new ArrayList<>();//自己创建的contentIds

                // Collects the content ids this user may delete, either because the user created
                // the album or because the user last modified the item.
                for(ContentInfo info:mAlbumDetailAdapter.getSelectContentList()){
                    if (isCommonAccountInfo(info)) {
                        contentIdOwn.add(info.getContentID());
                    }
                }
                String str = String.format("删除图片/视频", "" + selectCount);
                int ownCount = contentIdOwn.size();
                // Every selected item qualifies, so the dialog is a plain confirmation warning
                // that the deletion cannot be undone for other family members.
                if (ownCount == selectCount) {
                    //情况1，全部有权限删除
                    String title = getString(R.string.confirm_delete_files);
                    new CloudSdkConfirmDialog(this).setTitle(title)
                            .setMessage("删除后无法恢复，家庭其他成员将无法查看哦")
                            .setPositive(getString(R.string.txt_family_confirm_delete))
                            .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    // The album ids are read when the button is tapped, so they
                                    // reflect any rename or refresh that happened while the dialog
                                    // was open.
                                    String cloudId = mCloudPhoto.getCloudID();
                                    String photoId = mCloudPhoto.getPhotoID();
                                    mPresenter.deleteContentInfo(cloudId, photoId, contentIdOwn);
                                }

                                @Override
                                public void onNegtiveClick() {
                                }
                            }).show();

                } else if (ownCount > 0 && ownCount < selectCount) {
                    //情况2，部分有权限删除
                    String title = getString(R.string.confirm_delete_files);
                    // Some items qualify. The message shows how many of the selection will
                    // actually be deleted, and confirming sends only those ids.
                    String message = String.format("您只能删除自己上传的%s张相片\n家庭创建者才有权限删除其他成员的分享哦", "" + ownCount);

                    new CloudSdkConfirmDialog(this).setTitle(title)
                            .setMessage(message)
                            .setPositive(getString(R.string.txt_family_confirm_delete))
                            .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    String cloudId = mCloudPhoto.getCloudID();
                                    String photoId = mCloudPhoto.getPhotoID();
                                    mPresenter.deleteContentInfo(cloudId, photoId, contentIdOwn);
                                }

                                @Override
                                public void onNegtiveClick() {
                                }
                            }).show();

                } else {
                    //情况3，全没权限删除
                    String message = "您只能删除自己上传的相片\n家庭创建者才有权限删除其他成员的分享哦";
                    // No selected item qualifies, so a single-button dialog explains the rule and
                    // no request is sent.
                    String title2 = "无法删除";
                    final String mNegative = "好的，我知道了";
                    new CloudSdkConfirmDialog(this).setTitle(title2)
                            .setMessage(message)
                            .setSingle(true)
                            .setPositive(mNegative)
                            .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                }

                                @Override
                                public void onNegtiveClick() {
                                }
                            }).show();
                }

            } else {
                showToast("请先选择照片");
            }
        }
    }

    /**
     * The selection check runs before the network check, so an empty selection gets the
     * select-first toast even when offline. On a mobile network, while download tips are enabled,
     * the user must confirm first. Both branches end in showBusinessPermissionDialog, which
     * reaches startDownload once storage access is available.
     */
    private void doDownload() {

        int selectCount = 0;
        if(mAlbumDetailAdapter != null){
            selectCount = mAlbumDetailAdapter.getSelectContentList().size();
        }
        if( selectCount <= 0 ){
            showToast("请先选择图片");
        }else{
            if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
                Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (NetworkUtil.isMobileNetType(this) && CloudSdkDialogUtil.isShowDownloadTips()) {
                CloudSdkDialogUtil.createDownloadDialog(this,
                        ResourcesUtil.getString(R.string.txt_family_dialog_download_content),
                        "",
                        ResourcesUtil.getString(R.string.txt_family_cancel),
                        null,
                        ResourcesUtil.getString(R.string.txt_family_allow_download),
                        view -> onPermissionConfirmClick(view),
                        view -> {
                        }).show();
            } else {
                showBusinessPermissionDialog();
            }
        }
    }

    private void doShare() {

    }

    /**
     * Opens the sort popup anchored to the normal bottom bar; the chosen item returns through
     * onSortMenuItemClick.
     */
    private void doSort() {
        CloudSdkRecordUtil.onPageLoad("SDK.Android.fcloud.album.click.sort");
        showBottomMenuPopwindow(mIncludeBottomNormalBar);
    }

    /**
     * Maps menu position 0 to sortType 5 and 1 to sortType 4; any other position keeps the current
     * value but still reloads. reloadData resets paging, so the new order starts from the first
     * window. The popup is then re-marked with the new sort and closed.
     */
    private void doSortByMenuPosition(int position) {
        if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
            Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (position == 0) {
            sortType = 5;
        } else if (position == 1) {
            sortType = 4;
        }
        reloadData();
        mMenuPopwindow.resetMenuItemBySortType(sortType);
        mMenuPopwindow.dismiss();
    }

    private void onUploadCancelClick( View view) {
        dismiss();
    }
    /**
     * Turns the error string from a failed content load into a toast. Only the branches that
     * contain a toast give feedback, and any code not listed is ignored.
     */
    private void getAlbumContentInfoFail(String errorMessage) {
        // 加载失败
        if ("400".equals(errorMessage)) {
            showToast("网络连接不可用，请检查您的网络设置");
        } else if ("404".equals(errorMessage)) {
            showToast("这个相册不见了，请稍后再试");
        } else if ("1809010021".equals(errorMessage)) {
            showToast("这个相册不见了，请稍后再试");
        } else if ("1809111400".equals(errorMessage) || "1809010041".equals(errorMessage)) {
            showToast("您已经被移出家庭");
        } else if ("1809010036".equals(errorMessage)) {

        } else if ("1809111401".equals(errorMessage)) {

        } else if ("1809010032".equals(errorMessage)) {

        } else if ("1809010116".equals(errorMessage)) {
            showToast("该相册已删除，无法查看啦");
        }
    }

    /**
     * Same handling as content-load failures, limited to the codes for removal from the family and
     * a deleted album.
     */
    private void getCloudPhotoFailed(String errorMessage) {
        if ("1809111400".equals(errorMessage) ||
                "1809010041".equals(errorMessage) ) {
            showToast("您已经被移出家庭");
        } else if ("1809010116".equals(errorMessage)) {
            showToast("该相册已删除，无法查看啦");
        }
    }

    /**
     * Back first leaves batch mode if it is active; only a second back finishes the activity.
     */
    private void goBack() {
        if (isBatchManager) {
            changeBottomBar();
        } else {
            finish();
        }
    }

    /**
     * Only the album's creator, checked by account, may open the edit page. Its result is handled
     * under CODE_QUEST_EDIT, and other users get a no-permission toast.
     */
    private void gotoEditAlbum() {
        CloudSdkRecordUtil.onPageLoad("SDK.Android.fcloud.album.click.edit");
        if(isCloudPhotoCreator()) {
            Intent intent = new Intent();
            intent.setClass(this, CloudSdkFamilyGalleryEditActivity.class);
            intent.putExtra("IS_FORM_DETAIL", true);
            startActivityForResult(intent, CODE_QUEST_EDIT);
        }else{
            showToast(ResourcesUtil.getString(R.string.txt_family_edit_no_permission_tips));
        }
    }

    /**
     * Sets the is_from_photo_in preference before starting the page. Upload targets are passed
     * twice: as an UploadFileParam with cloudType 2, group = album cloud id and catalog = album
     * photo id, and as separate extras. The full id path is FAMILY_ROOT_PHOTO_CATALOG_ID followed
     * by the photo id.
     */
    private void gotoNextPage(Class jumpClass) {
        SharePreferencesUtil.putBoolean("is_from_photo_in", true);
        Intent intent = new Intent(this, jumpClass);
        UploadFileParam param = new UploadFileParam();
        param.cloudType = 2;
        param.groupId = mCloudPhoto.getCloudID();
        param.catalogId = mCloudPhoto.getPhotoID();
        intent.putExtra("INTENT_PARAM_CLASS",param);


        intent.putExtra("INTENT_FAMILY_CLOUD_ID", mCloudPhoto.getCloudID());
        intent.putExtra("INTENT_FAMILY_PHOTO", true);
        intent.putExtra("INTENT_FAMILY_PHOTO_ID", mCloudPhoto.getPhotoID());
        intent.putExtra("INTENT_FULL_ID_PATH", CloudSdkBaseUrlConfig.FAMILY_ROOT_PHOTO_CATALOG_ID + mCloudPhoto.getPhotoID());
        intent.putExtra("INTENT_CLOUD_TYPE", 2);
        startActivity(intent);
    }

    private void gotoTransManager() {
        Intent intent = new Intent(this, TransManagerActivity.class);
        startActivity(intent);
    }

    /**
     * Uses items only to choose between the empty view and the list; the adapter's update methods
     * take no arguments. Window 1 replaces the data and any later window appends. Afterwards the
     * window advances if more remain. For example, with total 120: 50 < 120 gives 51–100, 100 <
     * 120 gives 101–150, and 150 ≥ 120 turns load-more off.
     */
    private void hasAlbumContentInfo(List<AlbumDetailItem> items, int totalCount, int requestCount) {
        setTitle(mCloudPhoto.getPhotoName());
        // An empty result shows the empty layout and greys out batch and sort, since neither has
        // anything to act on.
        if (items.isEmpty()) {
            mPullRefreshLayoutEmpty.setVisibility(View.VISIBLE);
            mPullRefreshLayout.setVisibility(View.GONE);
            resetNormalBarStatus(false);
        } else {
            mPullRefreshLayoutEmpty.setVisibility(View.GONE);
            mPullRefreshLayout.setVisibility(View.VISIBLE);
            resetNormalBarStatus(true);
            // startNodeCount is still 1 here for the first page, because the window only advances
            // further down.
            if (startNodeCount == 1) {
                if(isHasUploading){
                    mAlbumDetailAdapter.updateDataByLoading();
                }else{
                    mAlbumDetailAdapter.updateData();//传到适配器，加载数据
                }
                mAlbumDetailAdapter.notifyDataSetChanged();
            } else {
                mAlbumDetailAdapter.updateLoadMoreData();//传到适配器，加载数据
            }
            // Moves the window only after the page is applied, so startNodeCount == 1 above
            // reliably marks the first page.
            if (endNodeCount < totalCount) { //还可以加载更多
                isCanLoadMore = true;
                startNodeCount = startNodeCount + reqNodeCount;
                endNodeCount = endNodeCount + reqNodeCount;
                if (mPullRefreshLayout != null) {
                    mPullRefreshLayout.setPullUpEnable(true);
                }
            } else { //没有啦
                isCanLoadMore = false;
                noMoreAlbumList();
            }
        }
    }

    /**
     * Finds the batch-mode bar and routes its copy, share, download and delete buttons to onClick.
     */
    private void initBatchManagerBar() {
        mIncludeBatchManagerBar = findViewById(R.id.include_bottom_manager_bar);
        mCopyToLayout = findViewById(R.id.act_select_picture_copy_ll);
        mCopyToLayout.setOnClickListener(this);
        mShareLayout = findViewById(R.id.act_select_picture_share_ll);
        mShareLayout.setOnClickListener(this);
        mDownloadLayout = findViewById(R.id.act_select_picture_download_ll);
        mDownloadLayout.setOnClickListener(this);
        mDeleteLayout = findViewById(R.id.act_select_picture_delete_ll);
        mDeleteLayout.setOnClickListener(this);
    }

    /**
     * Finds the normal bar; resetNormalBarStatus later greys its batch and sort entries. Its four
     * buttons go to onClick.
     */
    private void initBottomNormalBar() {
        mIncludeBottomNormalBar = findViewById(R.id.include_bottom_normal_bar);
        mLlEditAlbum = findViewById(R.id.act_edit_album_ll);
        mEditTv = findViewById(R.id.act_edit_album_text);
        mEditIv = findViewById(R.id.iv_edit_album);
        mLlEditAlbum.setOnClickListener(this);
        mLlBatchManage = findViewById(R.id.act_batch_manager_ll);
        mBatchManageIv = findViewById(R.id.iv_batch_manager);
        mBatchManageTv = findViewById(R.id.act_batch_manager_text);
        mLlBatchManage.setOnClickListener(this);
        mLlShare = findViewById(R.id.act_album_share_ll);
        mLlShare.setOnClickListener(this);
        mLlMore = findViewById(R.id.act_more_ll);
        mMoreIv = findViewById(R.id.iv_more);
        mMoreTv = findViewById(R.id.act_more_text);
        mLlMore.setOnClickListener(this);
    }

    /**
     * Returns before the presenter and adapter are created if no current album is set, so nothing
     * loads. Otherwise it restores the album's sort, builds the list, wires the click callbacks
     * and starts the first load.
     */
    private void initData() {

        mCloudPhoto = FamilyCommonUtil.getCurrentCloudPhoto();
        if(mCloudPhoto == null){
            return ;
        }
        sortType = FamilyCommonUtil.getAlbumDetailSortType(mCloudPhoto.getPhotoID());
        mPresenter = new AlbumDetailPresenter(this, this);
        CrashLinearLayoutManager layoutManager = new CrashLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mAlbumDetailAdapter = new AlbumDetailAdapter(this);
        mRecyclerView.setAdapter(mAlbumDetailAdapter);
        // A tap opens the viewer on the tapped image. The state is handed over through static
        // ZoomActivityData fields, so these must be filled before the route is started. Request
        // code 21 is checked in onActivityResult.
        mAlbumDetailAdapter.setOnItemClick(new AlbumDetailAdapter.OnItemClick() {
            @Override
            public void onClick(ContentInfo item) {
                // Ignores taps in quick succession so the viewer is not opened twice.
                if (DoubleClickUtil.isFastClick()) {
                    return;
                }
                ImageContentList imageContentList = mAlbumDetailAdapter.getImageContentList(item.contentID);
                McsTypeChangeInfo info = new McsTypeChangeInfo();
                info.contentItems = imageContentList.imageList;
                ZoomActivityData.position = imageContentList.selectedImageIndex;
                ZoomActivityData.info = info;
                ZoomActivityData.showBottom = true;
                ZoomActivityData.bean = null;
                ZoomActivityData.zoomType = 3;
                ZoomActivityData.groupID = mCloudPhoto.getCloudID();
                ZoomActivityData.photoID = mCloudPhoto.getPhotoID();
                ZoomActivityData.familyModifier = mCloudPhoto.getCommonAccountInfo().account;
                Map<String,Object> oritonal = new HashMap<>();
                oritonal.put("data", "家庭");
                ActivityUtil.startActivityForResult(getActivity(), "/mcsCommunity/cloudSdk/CloudSdkZoomActivity", oritonal, 21);
            }

            @Override
            public void onSelect(int selectCount) {
                if (selectCount > 0) {
                    setTitle("已选择(" + selectCount + ")");
                } else {
                    setTitle("批量管理");
                }
            }
        });
        // Long click enters or leaves select mode inside the adapter; this callback only updates
        // the bars and the title.
        mAlbumDetailAdapter.setOnItemLongClick(this::onItemLongClickChanged);
        loadData();
        // Non-creators see a greyed edit entry, but it stays clickable; gotoEditAlbum then shows
        // the no-permission toast.
        if (!isCloudPhotoCreator()) {
            mEditIv.setImageResource(R.mipmap.ic_botmbars_no_edit);
            mEditTv.setTextColor(ResourcesUtil.getColor(R.color.fa_detail_bottom_text2));
        }
    }

    /**
     * The empty layout has no items to page, so pull-up is disabled permanently; its upload link
     * opens the same window as the title-bar icon.
     */
    private void initEmptyView() {
        mPullRefreshLayoutEmpty.setPullUpEnable(false);
        mIncludeEmptyView = findViewById(R.id.include_empty_view);
        View uploadTv = mIncludeEmptyView.findViewById(R.id.tv_upload);
        uploadTv.setOnClickListener(view -> onEmptyUploadClick(view));
        mIncludeEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Created only once; later calls keep the same popup and its sort listener.
     */
    private void initMenuPopwindow() {
        if(mMenuPopwindow == null ) {
            mMenuPopwindow = new DetailBottomMenuPopwindow(this, 0, false);
            mMenuPopwindow.setOnClickEvent((v, menuItemPosition) -> onSortMenuItemClick(v, menuItemPosition));
        }
    }

    /**
     * Wires the title bar's back, upload (first right icon) and transfer manager (second right
     * icon) actions.
     */
    private void initTitleBar() {
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        mTitleBar.setBackClickListener(view -> onBackClick(view));
        mTitleBar.setRightFirstIconClickListener(view -> onRightFirstIconClick(view));
        mTitleBar.setRightSecondIconClickListener(view -> onRightSecondIconClick(view));
    }

    /**
     * Counting transfers is moved off the calling thread, and the result comes back through
     * CODE_TRANSFER_COUNT.
     */
    private void initTitleTransferCount(){
        TransferUtil.mExecutor.execute(()->updateTransferCount());

    }

    /**
     * Builds the window and its click handlers only on the first call. Every call re-sets the
     * dismiss listener, dims the activity to 0.5 alpha and shows the window at the bottom.
     * Exceptions from showing are printed and the screen stays as it is.
     */
    private void initUploadWindow(){
        CloudSdkRecordUtil.onRecordEvent(getContext(),"SDK.Android.fcloud.album.click.upload");

        if(mUploadWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(this);

            mUploadWindowView = inflater.inflate(R.layout.layout_family_album_upload_windows, null);
            View view = mUploadWindowView.findViewById(R.id.viewSpace);
            view.setOnClickListener(v -> onUploadWindowSpaceClick(v));

            mUploadWindowView.findViewById(R.id.ll_upload_picture).setOnClickListener(v -> onUploadPictureClick(v));
            mUploadWindowView.findViewById(R.id.ll_upload_video).setOnClickListener(v -> onUploadVideoClick(v));
            mUploadWindowView.findViewById(R.id.ll_upload_mcloud).setOnClickListener(v -> onUploadMcloudClick(v));
            mUploadWindowView.findViewById(R.id.iv_cancel).setOnClickListener(v -> onUploadCancelClick(v));
            mUploadWindow = new CloudSdkUploadWindow(this, mUploadWindowView);
        }
        try{
            mUploadWindow.setOnDismissListener(() -> restoreWindowAlpha());
            WindowManager.LayoutParams lp=getWindow().getAttributes();
            lp.alpha=0.5f;
            getWindow().setAttributes(lp);
            mUploadWindow.showAtLocation(mUploadWindowView, Gravity.BOTTOM, 0, 0);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Finds the views and runs the sub-initialisers; initDefaultProgress must run so showProgress
     * has a dialog to update.
     */
    private void initView() {
        mTitleBar = (CloudSdkTitleBar) findViewById(R.id.tb_album_detail);
        mPullRefreshLayout = (CloudSdkPullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        mPullRefreshLayout.setOnRefresh(onRefreshListener);

        mPullRefreshLayoutEmpty = (CloudSdkPullRefreshLayout) findViewById(R.id.pullRefreshLayout_empty);
        mPullRefreshLayoutEmpty.setOnRefresh(onRefreshListener);


        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        initTitleBar();
        initDefaultProgress();
        initBottomNormalBar();
        initBatchManagerBar();

        initMenuPopwindow();
        initEmptyView();
    }

    /**
     * True only when the current family account and the album's creator are both known and their
     * account strings are equal.
     */
    private boolean isCloudPhotoCreator(){
        CommonAccountInfo um = FamilyCommonUtil.getCommonAccountInfo();
        CommonAccountInfo um2 = mCloudPhoto.getCommonAccountInfo();
        return um != null && um2 != null && um.account.equals(um2.account);
    }

    /**
     * An item may be deleted by the album creator or by the account recorded as its modifier.
     */
    private boolean isCommonAccountInfo( ContentInfo item ) {
        String account = FamilyCommonUtil.getFamilyAccount();
        return account.equals(mCloudPhoto.getCommonAccountInfo().account) || account.equals(item.modifier);
    }

    /**
     * Starts the album-list query and the content query at the same time, using the current
     * pageNum, window, sort and upload flag. Their callbacks arrive separately through
     * queryCloudPhotoSuccess and onLoadAlbumSuccess.
     */
    private void loadData() {
        mPullRefreshLayout.setPullDownEnable(true);
        mPresenter.queryCloudPhoto(mCloudPhoto.getCloudID(), pageNum,isHasUploading);
        mPresenter.loadContentInfo(mCloudPhoto.getPhotoID(), startNodeCount, endNodeCount,  sortType, isHasUploading);
    }

    /**
     * Goes back to the first window (1–50) without resetting pageNum. isPullRefresh keeps the
     * progress dialog hidden because the pull animation is already showing.
     */
    private void onPullDownRefresh() {
        isPullRefresh = true;
        //下拉刷新置为false
        isHasUploading = false;
        mPullRefreshLayout.setPullUpEnable(true);
        startNodeCount = 1;
        endNodeCount = reqNodeCount;
        loadData();
    }

    /**
     * Requests the next window only while more remain and the list is not empty. The upload flag
     * is false, so appended pages never go through the uploading path.
     */
    private void onPullUpRefresh() {
        if(isCanLoadMore) { //需不需要开放上拉加载
            if(mAlbumDetailAdapter.getItemCount() > 0) {
                mPresenter.loadContentInfo(mCloudPhoto.getPhotoID(), startNodeCount, endNodeCount, sortType, false);
            }
        }
    }

    /**
     * Reacts only to uploads into this album. It reloads from the first window with isHasUploading
     * set, so hasAlbumContentInfo uses updateDataByLoading.
     */
    private void refreshUploadData(final String photoId) {
        if(!StringUtil.isEmpty(photoId) &&
                mCloudPhoto != null &&
                photoId.equals(mCloudPhoto.getPhotoID())  //当前相册上传完毕后，刷新
        ){

            isHasUploading = true;
            startNodeCount = 1;
            endNodeCount = reqNodeCount;
            Logger.d("TAG", "refreshUploadData");
            loadData();
        }
    }

    /**
     * Full reset of both the content window and the album-list page before loading; sort changes,
     * delete success, import and viewer returns use it.
     */
    private void reloadData(){
        startNodeCount = 1;
        pageNum = 1;
        endNodeCount = reqNodeCount;
        isHasUploading = false;
        loadData();
    }


    /**
     * Returns true when both read and write are granted. Otherwise it shows an explanatory dialog
     * and returns false. Confirming requests both with CODE_REQUEST_PERMISSION, and the answer
     * arrives through onRequestPermissionsResult.
     */
    private boolean requestExternalStoragePermission() {
        boolean PERMISSION_READ_GRANTED = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        boolean PERMISSION_WRITE_GRANTED = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        if (!PERMISSION_READ_GRANTED || !PERMISSION_WRITE_GRANTED) {
            //增加弹框说明获取权限使用
            final CloudSdkConfirmDialog errorToast;
            errorToast = new CloudSdkConfirmDialog(this);
            errorToast.setTitle("权限申请提示")
                    .setMessage("星河相册需要获取存储权限，以正常使用文件上传/下载功能。")
                    .setPositive("去设置")
                    .setNegtive("取消")
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {

                        @Override
                        public void onPositiveClick() {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, CODE_REQUEST_PERMISSION);
                        }

                        @Override
                        public void onNegtiveClick() {
                        }
                    }).show();
        }else{
            return true;
        }
        return false;
    }

    /**
     * Used for downloads on API 30 and above. It opens the all-files-access settings page for this
     * package, and onActivityResult with code 1024 re-checks access and starts the download if it
     * is now granted.
     */
    private void requestManageExternalStoragePermission(){

        final CloudSdkConfirmDialog errorToast;
        errorToast = new CloudSdkConfirmDialog(this);
        errorToast.setTitle("权限申请提示")
                .setMessage("星河相册需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {

                    @Override
                    public void onPositiveClick() {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent,MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                    }
                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();
    }


    /**
     * Download path for API 23–29, checked against the application context. If either permission
     * is missing, confirming the dialog asks with REQUEST_ALL_PERMISSIONS and onPermissionsGranted
     * then starts the download. If both are granted, the download starts at once.
     */
    private void requestPermission() {
        //检查权限更改
        boolean PERMISSION_READ_GRANTED = ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED;
        boolean PERMISSION_WRITE_GRANTED = ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED;
        if(!PERMISSION_READ_GRANTED || !PERMISSION_WRITE_GRANTED) {
            //增加弹框说明获取权限使用
            final CloudSdkConfirmDialog errorToast;
            errorToast = new CloudSdkConfirmDialog(this);
            errorToast.setTitle("权限申请提示")
                    .setMessage("星河相册需要获取存储权限，以正常使用文件上传/下载功能。")
                    .setPositive("去设置")
                    .setNegtive("取消")
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {

                        @Override
                        public void onPositiveClick() {
                            PermissionHelper.requestPermissions(FamilyAlbumDetailActivity.this, "",
                                    REQUEST_ALL_PERMISSIONS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        @Override
                        public void onNegtiveClick() {
                        }
                    }).show();
        }else{
            startDownload();
        }
    }

    /**
     * Enables or greys out the batch and sort entries; edit and share are not affected.
     */
    private void resetNormalBarStatus(boolean enable){
        if(enable){
            mLlBatchManage.setClickable(true);
            mLlMore.setClickable(true);
            mBatchManageIv.setImageResource(R.mipmap.ic_botmbars_manage);
            mBatchManageTv.setTextColor(ResourcesUtil.getColor(R.color.fa_detail_bottom_text1));
            mMoreIv.setImageResource(R.mipmap.ic_menu_sort_gray);
            mMoreTv.setTextColor(ResourcesUtil.getColor(R.color.fa_detail_bottom_text1));
        }else {
            mLlBatchManage.setClickable(false);
            mLlMore.setClickable(false);
            mBatchManageIv.setImageResource(R.mipmap.ic_management_no);
            mBatchManageTv.setTextColor(ResourcesUtil.getColor(R.color.fa_detail_bottom_text2));

            mMoreIv.setImageResource(R.mipmap.ic_menu_sort_no);
            mMoreTv.setTextColor(ResourcesUtil.getColor(R.color.fa_detail_bottom_text2));
        }
    }

    /**
     * Updates only the title bar text; changeTitleBar overwrites it when batch mode changes.
     */
    private void setTitle(String title) {
        mTitleBar.setTitle(title);
    }

    /**
     * Places the popup near the right edge, above the anchor. x = screen width − (popup width +
     * 80) and y = anchor top − popup height. For example, a 1080-wide screen and a 400-wide popup
     * give x = 600.
     */
    private void showBottomMenuPopwindow(View view) {
        if (mMenuPopwindow != null) {
            int [] location=new int[2];
            view.getLocationOnScreen(location);
            int tipW=SystemUtil.getScreenWith(this);
            int dm16=tipW-(mMenuPopwindow.getWidth()+80);
            mMenuPopwindow.showAtLocation(view ,Gravity.NO_GRAVITY,dm16,location[1]-mMenuPopwindow.getPopHeight());
            mMenuPopwindow.resetMenuItemBySortType(sortType);
        }
    }

    /**
     * Chooses the download permission path by API level. 30 and above need all-files access, 23–29
     * need runtime read/write, and older versions download directly.
     */
    private void showBusinessPermissionDialog() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if (!Environment.isExternalStorageManager()){
                requestManageExternalStoragePermission();
            }else {
                startDownload();
            }
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            requestPermission();
        }else{
            startDownload();
        }
    }

    /**
     * Does nothing if the inherited progress dialog was never created.
     */
    private void showProgress(String message) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgressTip(message);
            showProgress();
        }
    }

    /**
     * Presenter callback; the toast and any view change happen in handleMessage under
     * CODE_DELETE_CONTENTS_FAIL.
     */
    @Override
    public void deleteContentsFailed(){
        mHandler.obtainMessage(CODE_DELETE_CONTENTS_FAIL).sendToTarget();
    }
    @Override
    public void deleteContentsSuccess(){
        mHandler.obtainMessage(CODE_DELETE_CONTENTS).sendToTarget();
    }

    /**
     * Single dispatch point for the posted codes; the result handlers called from here update
     * views, titles and toasts.
     */
    @Override
    protected void handleMessage(Message message) {
        Object object = message.obj;
        switch (message.what) {
            case MSG_QUERY_SHOW_PROGRESS:
                String showStr = String.valueOf(object);
                showProgress(showStr);
                break;

            case MSG_QUERY_HIDE_PROGRESS:
                hideProgress();
                break;
            case MSG_QUERY_CLOUD_PHOTO:
                QueryCloudPhotoRsp rsp = (QueryCloudPhotoRsp) object;
                checkCloudPhoto(rsp);
                break;
            case MSG_QUERY_CLOUD_PHOTO_FAIL:
                String erroMessage = String.valueOf(object);
                getCloudPhotoFailed(erroMessage);
                break;
            case MSG_QUERY_CONTENT_INFO:
                // arg1 is the server total and arg2 the request count, as packed by
                // onLoadAlbumSuccess.
                hasAlbumContentInfo((List<AlbumDetailItem>) object, message.arg1, message.arg2);
                break;
            case MSG_QUERY_CONTENT_INFO_FAIL:
                String mErrorMessage = String.valueOf(object);
                getAlbumContentInfoFail(mErrorMessage);
                break;
            case CODE_ON_UPLOAD_FINISH:
                String photoId = (String) object;
                refreshUploadData(photoId);
                break;
            // A nonzero count shows the badge, and anything over 99 shows "99+", so 120 appears as
            // "99+". Zero hides the badge and clears isHasUploading, so the next onResume
            // refreshes the count again.
            case CODE_TRANSFER_COUNT:
                int count = (int) object;
                if(count!=0)
                {
                    mTitleBar.setCountVisibility(View.VISIBLE);
                    if (count > 99) {
                        mTitleBar.setMessageCount("99+");
                    } else {
                        mTitleBar.setMessageCount(count + "");
                    }
                }else {
                    mTitleBar.setCountVisibility(View.GONE);
                    isHasUploading=false;
                }
                break;

            // After a delete the screen leaves batch mode and reloads from the first window, so
            // removed items disappear from the list.
            case CODE_DELETE_CONTENTS: {
                changeBottomBar();
                reloadData();
                showToast("删除成功");
                break;
            }
            case CODE_DELETE_CONTENTS_FAIL: {
                    showToast("删除失败");
                break;
            }
            default:
                break;
        }
    }
    /**
     * During a pull refresh no dialog was shown, so this consumes the flag instead of posting a
     * hide.
     */
    @Override
    public void hideLoading() {
        if (!isPullRefresh) {
            mHandler.obtainMessage(MSG_QUERY_HIDE_PROGRESS).sendToTarget();
        } else {
            isPullRefresh = false;
        }
    }
    /**
     * Stops both refresh layouts, since either could be the one that started the load.
     */
    @Override
    public void loadFail(String msg) {
        mHandler.obtainMessage(MSG_QUERY_CONTENT_INFO_FAIL, msg).sendToTarget();
        mPullRefreshLayout.stopRefresh(300);
        mPullRefreshLayoutEmpty.stopRefresh(300);
    }
    /**
     * Disables pull-up on the list once the last window has loaded; onPullDownRefresh enables it
     * again.
     */
    public void noMoreAlbumList() {
       mPullRefreshLayout.setPullUpEnable(false);
    }

    /**
     * The all-files-access check runs for its request code whatever the resultCode, by reading the
     * current permission state. RESULT_OK replies are then handled by request code, and the viewer
     * reply (21) is handled on its own custom result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if (Environment.isExternalStorageManager()){
                startDownload();
            }else {
                CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
            }
        }

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case CODE_QUEST_EDIT: {
                    // The edit page's reply is read as-is, and data must be present for a
                    // RESULT_OK reply.
                    boolean isExit = data.getBooleanExtra("IS_EXIT_ALBUM", false);
                    CloudPhoto cloudPhoto = (CloudPhoto) data.getSerializableExtra("ALBUM_INFO");
                    if (isExit) {
                        finish();
                    } else {
                        backResult(cloudPhoto);
                    }
                    break;
                }
                case COPY_T0_OTHER_CODE: {
                    // Copying is done, so batch mode ends and other screens are told to refresh
                    // through FamilyMainDataEvent(3).
                    changeBottomBar();
                    EventBus.getDefault().post(new FamilyMainDataEvent(3));
                    break;
                }
            }
        }
        if(requestCode == 21){   //相册的浏览
            // Only result code 20011 from the viewer triggers a full reload; any other return
            // leaves the list as it is.
            if(resultCode==20011)
            {
                Logger.i(getClass().getSimpleName(),"resultCode"+resultCode);
                reloadData();
            }
        }


    }
    /**
     * Dispatches bottom-bar taps by view id after a fast-click guard, so a double tap cannot, for
     * example, toggle batch mode twice.
     */
    @Override
    public void onClick(View v) {
        if (DoubleClickUtil.isFastClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.act_edit_album_ll) {
            gotoEditAlbum();
        } else if (viewId == R.id.act_batch_manager_ll) {
            changeBottomBar();
        } else if (viewId == R.id.act_album_share_ll) {
            doShare();
        } else if (viewId == R.id.act_more_ll) {
            doSort();
        } else if (viewId == R.id.act_select_picture_copy_ll) {
            doCopy();
        } else if (viewId == R.id.act_select_picture_download_ll) {
            doDownload();
        } else if (viewId == R.id.act_select_picture_delete_ll) {
            doDelete();
        }
    }
    /**
     * Lets other screens close the upload window by posting CloseUploadWindowEvent, delivered on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseUploadWindEvent(CloseUploadWindowEvent event){
        dismiss();
    }
    /**
     * initView must come before initData, which uses mRecyclerView, mEditIv and the refresh
     * layouts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Only importType 1 reloads the album from the first window; other import types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImportUploadEvent(ImportUploadEvent e) {
        if(e.importType == 1) {
            reloadData();
        }
    }
    /**
     * Back is handled by goBack (leave batch mode or finish) and is reported as not consumed;
     * other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            goBack();
        } else {
            return super.onKeyDown(i, keyEvent);
        }
        return false;
    }
    /**
     * Packs the total and request count into arg1/arg2 so the list is applied from handleMessage,
     * while the refresh animations are stopped right here.
     */
    @Override
    public void onLoadAlbumSuccess(List<AlbumDetailItem> items, int totalCount, int requestCount) {
        mHandler.obtainMessage(MSG_QUERY_CONTENT_INFO, totalCount, requestCount, items).sendToTarget();
        mPullRefreshLayout.stopRefresh(300);
        mPullRefreshLayoutEmpty.stopRefresh(300);
    }
    /**
     * Pairs the page-pause record with the page-load record in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.fcloud.mainpage.load");

    }

    /**
     * Acts only on the two storage request codes. If read or write is among the denied
     * permissions, a toast explains why storage access is needed and the app details settings page
     * opens.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        if (list.size() > 0) {
            boolean storagePerm = list.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (requestCode == REQUEST_ALL_PERMISSIONS || requestCode == CODE_REQUEST_PERMISSION) {
                if (storagePerm) {
                    CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
                    CloudPermissionUtils.launchAppDetailsSettings();
                    return;
                }
            }
        }
    }

    /**
     * Shared by the list and empty layouts, so pulling either one runs the same refresh logic.
     */
    private CloudSdkPullRefreshLayout.onRefreshListener onRefreshListener = new CloudSdkPullRefreshLayout.onRefreshListener() {
        @Override
        public void onDownRefresh() {
            onPullDownRefresh();
        }

        @Override
        public void onUpRefresh() {
            onPullUpRefresh();
        }
    };
    /**
     * CODE_REQUEST_PERMISSION came from the upload path, so the page stored in jumpClass opens.
     * Any other code, in practice REQUEST_ALL_PERMISSIONS, continues the download.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        if (requestCode == CODE_REQUEST_PERMISSION) {
            gotoNextPage(jumpClass);
        } else {
            startDownload();
        }
    }

    /**
     * Hands the system result to EasyPermissions, which calls back onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * Refreshes the transfer badge on each resume unless an upload-triggered reload is still
     * pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //更新上传任务数量
        if(!isHasUploading) {
            initTitleTransferCount();
        }
        CloudSdkRecordUtil.onPageLoad("SDK.Android.fcloud.mainpage.load");

    }
    /**
     * msgType 0 carries upload events. A finished upload refreshes the badge and posts the photo
     * id so refreshUploadData can reload if it matches this album. Added or updated tasks refresh
     * only the badge. msgType 1 also refreshes the badge, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNotifyEvent(UpdateNotifyEvent event) {
        int msgType = event.msgType;
        String eventTag = event.eventTag;
        String photoID = event.photoId;

        if (msgType == 0) {
            //更新上传任务数量
            if(EventTag.ON_UPLOAD_FINISH.equals(eventTag)) {
                initTitleTransferCount();
                mHandler.obtainMessage(CODE_ON_UPLOAD_FINISH, photoID).sendToTarget();
            } else if(EventTag.ADD_UPLOAD_TASK.equals(eventTag)
                    || EventTag.UPDATE_UPLOAD.equals(eventTag)
                   ){
                initTitleTransferCount();
            }
        }else if(msgType == 1){
            initTitleTransferCount();
            }
    }
    /**
     * Posts the error string so getCloudPhotoFailed can show its toast from handleMessage.
     */
    @Override
    public void queryCloudPhotoFailed(String msg) {
        mHandler.obtainMessage(MSG_QUERY_CLOUD_PHOTO_FAIL, msg).sendToTarget();
    }
    /**
     * Posts the response so checkCloudPhoto can match the album, and possibly page on, from
     * handleMessage.
     */
    @Override
    public void queryCloudPhotoSuccess(QueryCloudPhotoRsp rsp) {
        mHandler.obtainMessage(MSG_QUERY_CLOUD_PHOTO, rsp).sendToTarget();
    }
    /**
     * Pull refreshes show their own animation, so the progress dialog is posted only for other
     * loads.
     */
    @Override
    public void showLoading(String msg) {
        if (!isPullRefresh) {
            mHandler.obtainMessage(MSG_QUERY_SHOW_PROGRESS, msg).sendToTarget();
        }
    }

    @Override
    public void showNetError() {

    }

    /**
     * Re-checks the selection because it is reached later through permission callbacks. The family
     * cloud id comes from FamilyCommonUtil, while the album id comes from mCloudPhoto. Batch mode
     * ends once the download is queued. Below Android 10 the toast also gives the download path.
     */
    public void startDownload() {
        if(mAlbumDetailAdapter != null) {
            if (mAlbumDetailAdapter.getSelectContentList().size() > 0) {
                DownloadEvent.getInstance().startFamilyDownload(mAlbumDetailAdapter.getSelectContentList(), FamilyCommonUtil.getFamilyCloud().cloudID, mCloudPhoto.getPhotoID());
                changeBottomBar();

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Toast.makeText(this, "已添加至下载列表,下载路径为" + DownLoadConfig.MCS_DOWNLOAD_PATH, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "已添加至下载列表", Toast.LENGTH_SHORT).show();
                }
            } else {
                showToast("请先选择图片");
            }
        }
    }



}
