/*
 * Shows one level of the user's cloud-disk catalog with multi-select, and connects bottom-menu
 * actions (delete, share, download, rename, move) and an upload popup to XML requests against the
 * cloud service. Selection lives in mFileListAdapter: each action reads the selected catalog and
 * content ids from it, posts an XML body with account and token headers through
 * CloudSdkBaseNetWork, and on success cancels the selection and reloads the current catalog
 * through requestDiskList. Upload and download first pass storage-permission checks that differ by
 * Android version. When a grant arrives later, through the permission callbacks or
 * onActivityResult, the flow resumes from the stored jumpClass or by calling startDownload.
 * Transfer-count updates and forced reloads go through handleMessage, and EventBus events trigger
 * a reload after an upload finishes and close the upload popup.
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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.EasyPermissions;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.PermissionHelper;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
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
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFilePathLayout;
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
 * Registered under this ARouter path, so other modules can open the screen by path string instead
 * of by class reference.
 */
@Route(path = "/mcsFile/cloudSdk/CloudSdkFileListActivity")
public class CloudSdkFileListActivity extends CloudSdkCommFileMultipleChoiceActivity implements EasyPermissions.PermissionCallbacks{
    private static final String TAG = CloudSdkFileListActivity.class.getSimpleName();
    /**
     * Handler message code whose obj carries the boxed transfer count computed by
     * updateTransferCount.
     */
    private static final int CODE_TRANSFER_COUNT = 1;
    /**
     * Handler message code that drops cached list data and reloads the current catalog from the
     * network.
     */
    private static final int CODE_PULL_REFRESH = 2;
    /**
     * Request code for the runtime READ/WRITE storage prompt shown before an upload page opens;
     * onPermissionsGranted matches it to resume gotoNextPage with jumpClass.
     */
    private final int CODE_REQUEST_PERMISSION = 5;
    /**
     * Request code for the all-files-access settings screen opened before the local-file upload
     * page; onActivityResult matches it and resumes gotoNextPage if access was granted.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS = 1024;
    /**
     * Request code for the all-files-access settings screen opened before a download;
     * onActivityResult matches it and calls startDownload if access was granted.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_DOWNLOAD = 1025;

    /**
     * Only takes effect together with mIntentCatalog, and only while that catalog is still the
     * current level; see processPreviousCatalog.
     */
    private boolean mIntentBackFinish;//跳转到当前文件夹之后返回时是否直接finish
    /**
     * Catalog passed in the launch intent under INTENT_PARAM_CLASS. When non-null it is pushed
     * onto the path layout in onCreate, and it is compared against the current level on back
     * navigation.
     */
    private McsCatalogInfo mIntentCatalog;

    private TextView mTvEmptyTip;

    private CloudSdkFileListAdapter mFileListAdapter;
    /**
     * Upper bound on the selected item count for one share request; showShareConfirmDialog rejects
     * larger selections locally, before any request is built.
     */
    private final int SHARE_LENGTH_MAXIMUM = 50;
    //底部菜单
    private BottomMenu mBottomMenu;
    /**
     * Shown and hidden in step with mBottomMenu in every state-listener branch that toggles the
     * menu.
     */
    private View mAnchorBottomMenu;

    //顶部多选菜单
    private CloudSdkSelectedTitleBar mSelectedTitleBar;

    // 上传弹窗
    private CloudSdkUploadWindow mUploadWindow;
    /**
     * Inflated once, together with mUploadWindow, and reused as the anchor view for showAtLocation
     * on every later open.
     */
    private View mUploadWindowView;
    /**上传时要跳转的页面，权限获取后继续跳转**/
    public Class jumpClass;
    /**
     * Request code for the READ/WRITE prompt shown before a download on API 23 to 29.
     * onPermissionsGranted sends every code other than CODE_REQUEST_PERMISSION to startDownload,
     * and this code is one of them.
     */
    private final int REQUEST_ALL_PERMISSIONS = 1101;
    /**
     * Set when an upload finishes while the adapter's show state is not 1. The reload is then
     * postponed until onCancel, which sends CODE_PULL_REFRESH once and clears the flag.
     */
    private boolean isCancelRefreshNow;
    /**
     * Label returned by getMessage and inserted into permission texts; also selects the preference
     * key for the one-time tip in onCreate.
     */
    private final String MY_FILE = "我的文件";
    /**
     * getMessage returns this label when the path text contains it.
     */
    private final String MY_CARD = "我的卡包";

    /**
     * One dialog instance shared by both storage-permission prompts. It is created lazily,
     * reconfigured on every use, and its reference is dropped in onDestroy.
     */
    private CloudSdkConfirmDialog mConfirmDialog;

    /**
     * Runs on mHandler's thread, so title-bar and list updates that start on worker threads, such
     * as the executor in initTitleTransferCount, reach the views from here.
     */
    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case CODE_TRANSFER_COUNT:
                // obj is the Integer boxed by updateTransferCount; a message with any other obj
                // type would throw ClassCastException on this cast.
                int count = (int) message.obj;
                if (count != 0) {
                    mTitleBar.setCountVisibility(View.VISIBLE);
                    // Caps the badge text at two digits: a count of 150 shows "99+", 7 shows "7",
                    // and 0 hides the badge instead.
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
                // Cache entries for the previous and the current catalog are removed before the
                // request is issued, so the reload does not start from cached data. Pull-up is
                // re-enabled for the fresh list.
                isUpDownRefresh = true;
                mPullRefreshLayout.setPullUpEnable(true);
                removeCacheData(mFilePathLayout.getPreviousCatalogId());
                mCacheCatalogList.remove(mFilePathLayout.getCurrentCategoryId());
                requestDiskList(mFilePathLayout.getCurrentCategoryId(), true, null);
                break;
        }
    }

    @Override
    protected void initFileListAdapter() {
        mFileListAdapter = new CloudSdkFileListAdapter(this, mBottomMenu);
    }

    @Override
    protected void initFileListRecyclerView() {
        super.initFileListRecyclerView();
        // Maps the adapter's selection state onto the screen chrome. Entering selection mode shows
        // the bottom menu, its anchor and the selected title bar; cancelling reverses this and
        // runs any reload that was postponed while selecting.
        mFileListAdapter.setOnStateChangeListener(new CloudSdkCommMultipleChoiceFileListAdapter.StateChangeListener() {
            @Override
            public void onSelectMode() {
                mBottomMenu.setVisibility(View.VISIBLE);
                mAnchorBottomMenu.setVisibility(View.VISIBLE);
                mSelectedTitleBar.setVisibility(View.VISIBLE);
                // Pull-down refresh is blocked while items are selected, while pull-up stays
                // available.
                mPullRefreshLayout.setPullDownEnable(false);
                mPullRefreshLayout.setPullUpEnable(true);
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
                // Runs the reload postponed by onUpdateNotifyEvent, then clears the flag so it
                // fires only once.
                if (isCancelRefreshNow) {
                    mHandler.obtainMessage(CODE_PULL_REFRESH).sendToTarget();
                    isCancelRefreshNow = false;
                }
            }

            @Override
            public void onDelete(ArrayList<Integer> intList) {
            }

            @Override
            public void onDone(ArrayList<Integer> intList) {

            }

            // Receives the new selected count. For 3 of 10 items this calls
            // setTitleHaveBeenSelected(3) and refreshShowText(3, 10); onSelect below does the
            // same.
            @Override
            public void onUnSelect(int position, int selectedItems) {
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setTitleHaveBeenSelected(selectedItems);
                    mSelectedTitleBar.refreshShowText(selectedItems, mFileListAdapter.getTotal());
                }
            }

            @Override
            public void onSelect(int position, int selectedItems) {
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setTitleHaveBeenSelected(selectedItems);
                    mSelectedTitleBar.refreshShowText(selectedItems, mFileListAdapter.getTotal());
                }
            }

            @Override
            public void onSelectUncheckAllMode() {
                // 选择模式下全部取消选中后 隐藏底部菜单
                if (mBottomMenu != null) {
                    // The selection mode and the selected title bar stay as they are; only the
                    // menu and its anchor are hidden until an item is selected again.
                    mBottomMenu.setVisibility(View.GONE);
                    mAnchorBottomMenu.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        // Besides the base title bar, this wires the selection title bar, the upload icon (first
        // right icon) and the transfer-manager icon (second right icon), then starts the first
        // transfer-count load.
        super.initTitleBar();
        mSelectedTitleBar = findViewById(R.id.selected_titleBar);
        mSelectedTitleBar.setCancelTextClickListener(this::onCancelSelectClick);
        mSelectedTitleBar.setSelectAllClickListener(new CloudSdkSelectedTitleBar.OnSelectAllClickListener() {
            @Override
            public void onSelectAllClick(View view) {
                if (mFileListAdapter != null) {
                    mFileListAdapter.selectAll();
                }
                // Keeps select-all in force whenever the base class fires this listener. If the
                // adapter holds more items than are selected, for example 40 items with 20
                // selected, and the bar is not showing its select-all text, every item is selected
                // again.
                setOnSelectModeLIstener(new CloudSdkCommFileListActivity.OnSelectModeListener() {
                    @Override
                    public void onSelectModeListener() {
                        if (mFileListAdapter != null && mSelectedTitleBar != null && mFileListAdapter.getItemCount() > mFileListAdapter.getSelectIndex().size()) {
                            if (!mSelectedTitleBar.isShowSelectedAll()) {
                                mFileListAdapter.selectAll();
                            }
                        }
                    }
                });
            }

            @Override
            public void onUnSelectAllClick(View view) {
                if (mFileListAdapter != null) {
                    mFileListAdapter.selectNothing();
                }
                // Clearing the listener stops the automatic re-select after the user unselects
                // all.
                setOnSelectModeLIstener(null);
            }
        });

        mTitleBar.setRightFirstIconClickListener(this::onUploadClick);
        mTitleBar.setRightSecondIconClickListener(this::onTransManagerClick);

        ViewGroup.LayoutParams layoutParams = mTitleBar.getRightSecondImg().getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            // 原有Margin尺寸
            FrameLayout.LayoutParams oldLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            // 新的Margin尺寸
            FrameLayout.LayoutParams newLayoutParams;
            newLayoutParams = oldLayoutParams;
            int rightMargin = oldLayoutParams.rightMargin + SystemUtil.dip2px(getContext(), 0);
            newLayoutParams.setMargins(0, 0, rightMargin, 0);
        }
        // The count is computed on an executor and only reaches the title bar through
        // handleMessage.
        initTitleTransferCount();
    }

    /**
     * Must run before super.initView, because initFileListAdapter hands mBottomMenu to the
     * adapter. Menu clicks are forwarded to onBottomMenuItemClick.
     */
    private void initBottomMenuBar() {
        mBottomMenu = findViewById(R.id.bottom_menu);
        mAnchorBottomMenu = findViewById(R.id.anchor_bottom_menu);
        mBottomMenu.setOnClickListener(new BottomMenu.OnClickListener() {
            @Override
            public void onClick(BottomMenuItem item) {
                CloudSdkFileListActivity.this.onBottomMenuItemClick(item);
            }
        });
    }

    private void initTitleTransferCount() {
        // getTransferCount runs on TransferUtil's executor instead of the calling thread;
        // updateTransferCount then posts the result to the handler.
        TransferUtil.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                updateTransferCount();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already set the content view, so the views looked up below exist.
        super.onCreate(savedInstanceState);

        mTvEmptyTip = findViewById(R.id.tv_empty_tip);
        mTvEmptyTip.setText(getString(R.string.no_content_yet));

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // The root catalog id is the user id followed by a fixed suffix; the path layout keeps it
        // as its top level.
        mFilePathLayout.setRootCatalogId(userInfo.getUserId() + "00019700101000000001");
        mFilePathLayout.setRootCatalogName("文件");

        Intent intent = getIntent();
        if (intent != null) {
            // Optional extras: a catalog to open directly (INTENT_PARAM_CLASS) and whether back
            // navigation from it closes the screen (INTENT_BACK_FINISH, default false).
            mIntentCatalog = (McsCatalogInfo) intent.getSerializableExtra("INTENT_PARAM_CLASS");
            mIntentBackFinish = intent.getBooleanExtra("INTENT_BACK_FINISH", false);
            if (mIntentCatalog != null) {
                mTitleBar.setTitle(mIntentCatalog.catalogName);
                // The third right icon is the sort button wired below; it is hidden when the
                // passed catalog's name is the card-pack label.
                if (!TextUtils.isEmpty(mIntentCatalog.catalogName) && "我的卡包".equals(mIntentCatalog.catalogName)) {
                    mTitleBar.setRightThirdImgVisibility(View.GONE);
                }
                // Pushing the catalog as a path level makes it the current category, so the first
                // requestDiskList below loads it instead of the root.
                mFilePathLayout.addLevel(mIntentCatalog);
                // For this specific catalog id the path layout is hidden entirely through
                // isHideAll(true).
                if ("00019700101000000288".equals(mIntentCatalog.catalogID)) {
                    mFilePathLayout.isHideAll(true);
                }

                // For either of these two catalog ids the upload icon is hidden.
                if ("00019700101000000043".equals(mIntentCatalog.catalogID)
                        || "00019700101000000044".equals(mIntentCatalog.catalogID)) {
                    mTitleBar.setRightFirstImgVisibility(View.GONE);
                }
            }
            // INTENT_NEED_TRANS defaults to true; a false value hides the upload icon whatever
            // catalog was passed.
            boolean is_need_trans = intent.getBooleanExtra("INTENT_NEED_TRANS", true);
            if (!is_need_trans) {
                mTitleBar.setRightFirstImgVisibility(View.GONE);
            }
        }

        // The list request uses whichever level is current after the optional addLevel above.
        initSystemCatalog();
        //request disk data from internet
        requestDiskList(mFilePathLayout.getCurrentCategoryId());

        mTitleBar.setRightThirdIconClickListener(this::onSortButtonClick);

        // Shows a one-time permission tip. The preference key depends on getMessage, so the file
        // and card-pack areas are tracked apart, and the same key is passed to the helper as its
        // last argument. The permission wording is "存储" below API 30 and "所有文件管理" from API 30 up.
        if (MY_FILE.equals(getMessage())) {
            if (!SharePreferencesUtil.getBoolean("personal_is_showed_top_floating_window", false)) {
                CloudSdkDialogUtil.createPermissionTipFloatingWindow(
                        CloudSdkFileListActivity.this,
                        getString(
                                R.string.top_external_storage_permission_tip,
                                MY_FILE,
                                android.os.Build.VERSION.SDK_INT < 30 ? "存储"
                                        : "所有文件管理"
                        ),
                        "personal_is_showed_top_floating_window"
                );
            }
        }else {
            if (!SharePreferencesUtil.getBoolean("my_card_is_showed_top_floating_window", false)) {
                CloudSdkDialogUtil.createPermissionTipFloatingWindow(
                        CloudSdkFileListActivity.this,
                        getString(
                                R.string.top_external_storage_permission_tip,
                                MY_CARD,
                                android.os.Build.VERSION.SDK_INT < 30 ? "存储"
                                        : "所有文件管理"
                        ),
                        "my_card_is_showed_top_floating_window"
                );
            }
        }
    }

    @Override
    protected void initView() {
        // Called before super.initView so that mBottomMenu is assigned before the base setup runs
        // and initFileListAdapter can pass it to the adapter.
        initBottomMenuBar();
        super.initView();
        // The pull-refresh layout is given the list view as its target only after the base view
        // setup has run.
        mPullRefreshLayout.setTarget(mFileListRv);
        initTranslucenceProgress();
    }

    /**
     * Dispatches a bottom-menu tap to the action for its type. Every branch works on the selection
     * currently held by mFileListAdapter.
     */
    private void onBottomMenuItemClick(BottomMenuItem item) {
        switch (item.type) {
            case DELETE:
                CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.select.click.del");
                // The menu type from the bottom menu picks the wording of the delete confirmation.
                showDeleteDialog(mBottomMenu.getMenuType());
                break;
            case SHARE:
                showShareConfirmDialog();
                break;
            case DOWNLOAD:
                doDownload();
                break;
            case RENAME:
                // Rename works on exactly one item; with zero or several items selected the tap
                // does nothing.
                if (mFileListAdapter == null) {
                    return;
                }
                if (mFileListAdapter.getSelectCount() == 1) {
                    prepareReName();
                }
                break;
            case MOVE:
                CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.select.click.move");
                // Starts the move screen for a result with request code 1001. onActivityResult
                // reacts to result code 10011 by reloading the current catalog.
                Intent intent = new Intent(getApplication(), CloudSdkMoveFileActivity.class);
                // 传递当前目录ID
                CloudSdkFilePathLayout pathLayout = this.mFilePathLayout;
                String currentCategoryId = pathLayout.getCurrentCategoryId();
                intent.putExtra("currentCatalogId", currentCategoryId);
                // 传递选中的目录和内容ID
                ArrayList<String> catalogSelectIds = mFileListAdapter.getCatalogSelectIds();
                intent.putExtra("catalogIds", catalogSelectIds);
                ArrayList<String> contentSelectIds = mFileListAdapter.getContentSelectIds();
                intent.putExtra("contentIds", contentSelectIds);
                // 传递选中的个数
                intent.putExtra("moveFileCount", contentSelectIds.size() + catalogSelectIds.size());
                this.startActivityForResult(intent, 1001);
                break;
        }
    }

    private void onCancelSelectClick(View view) {
        if (mFileListAdapter != null) {
            // cancel(true) ends selection mode in the adapter; the screen chrome is restored by
            // the state listener's onCancel.
            mFileListAdapter.cancel(true);
        }
    }

    /**
     * Delivered on the main thread by EventBus. msgType 0 carries upload events and msgType 1
     * download events. Every event, whatever its tag, ends with a fresh transfer-count load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNotifyEvent(UpdateNotifyEvent event) {
        int msgType = event.msgType;
        String eventTag = event.eventTag;

        if (msgType == 0) {
            if (EventTag.ON_UPLOAD_FINISH.equals(eventTag)) {
                Logger.i(TAG, "ON_UPLOAD_FINISH");
                // With show state 1 the list reloads at once; in any other state the reload is
                // postponed through isCancelRefreshNow until onCancel.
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
     * Runs on the TransferUtil executor; the count travels to the title bar as the obj of a
     * CODE_TRANSFER_COUNT message.
     */
    private void updateTransferCount() {
        int count = TransferUtil.getTransferCount();
        mHandler.obtainMessage(CODE_TRANSFER_COUNT, count).sendToTarget();
    }

    private void onUploadClick(View view) {
        initUploadWindow();
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload");
    }

    /**
     * Both READ and WRITE must be granted to return true. Otherwise the explanation dialog is
     * shown and false is returned; the caller stops, and onPermissionsGranted with
     * CODE_REQUEST_PERMISSION resumes later.
     */
    private boolean checkExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestExternalStoragePermission();
        return false;
    }

    /**
     * Builds the popup once and reuses it afterwards. All option rows, the blank area and the
     * cancel icon share mWindowClickListener.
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
            mUploadWindow = new CloudSdkUploadWindow(CloudSdkFileListActivity.this, mUploadWindowView);

        }
        try {
            // The dismiss listener is set on every open so the dimmed window is always restored to
            // full opacity however the popup closes. Exceptions from showing are caught and
            // printed, so a failed show leaves the screen open.
            mUploadWindow.setOnDismissListener(() -> restoreWindowAlpha());
            setWindowAlpha();
            mUploadWindow.showAtLocation(mUploadWindowView, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dims the whole activity window to half opacity while the upload popup is open;
     * restoreWindowAlpha sets it back to 1.
     */
    private void setWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
    }

    private void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseUploadWindEvent(CloseUploadWindowEvent event) {
        dismiss();
    }

    /**
     * Does nothing when the popup was never created or is already hidden, so callers such as
     * showCreateNewFolderDialog and the delete confirmation can call it unconditionally.
     */
    private void dismiss() {
        if (mUploadWindow != null && mUploadWindow.isShowing()) {
            mUploadWindow.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-load and page-pause records share one event name so they pair up.
        CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.load");
    }

    @Override
    protected void onPause() {
        super.onPause();
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.pcloud.mainpage.load");
    }

    /**
     * Keeps only items that carry content info, so folders are left out of the download. Two files
     * and one folder selected give a list of two.
     */
    private List<McsContentInfo> getSelectMcsContentList(ArrayList<CloudSdkFileInfoModel> selectedList) {
        List<McsContentInfo> list = new ArrayList<McsContentInfo>();
        for (CloudSdkFileInfoModel model : selectedList) {
            McsContentInfo contentInfo = model.getContentInfo();
            if (contentInfo != null) {
                list.add(contentInfo);
            }
        }

        return list;
    }

    /**
     * Handles taps inside the upload popup. The four media options record jumpClass before calling
     * gotoNextPage, so a permission grant that arrives later can reopen the same page. Each option
     * records an upload-way event with ids 1 to 5.
     */
    private final NoDoubleClickListener mWindowClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            if (view.getId() == R.id.viewSpace) {
                mUploadWindow.dismiss();
            } else if (view.getId() == R.id.ll_upload_picture) {
                jumpClass = CloudSdkUploadLocPictureActivity.class;
                gotoNextPage(CloudSdkUploadLocPictureActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK" +
                        ".Android.pcloud.click.upload.ways", "id:1");

            } else if (view.getId() == R.id.ll_upload_video) {
                jumpClass = CloudSdkUploadLocVideoActivity.class;
                gotoNextPage(CloudSdkUploadLocVideoActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK" +
                        ".Android.pcloud.click.upload.ways", "id:2");

            } else if (view.getId() == R.id.ll_upload_file) {
                jumpClass = CloudSdkUploadLocFileActivity.class;
                gotoNextPage(CloudSdkUploadLocFileActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK" +
                        ".Android.pcloud.click.upload.ways", "id:3");

            } else if (view.getId() == R.id.ll_upload_music) {
                jumpClass = CloudSdkUploadLocMusicActivity.class;
                gotoNextPage(CloudSdkUploadLocMusicActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK" +
                        ".Android.pcloud.click.upload.ways", "id:4");

            } else if (view.getId() == R.id.ll_upload_newfile) {
                // New-folder creation needs no storage permission, so it skips jumpClass and
                // gotoNextPage.
                showCreateNewFolderDialog();
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK" +
                        ".Android.pcloud.click.upload.ways", "id:5");

            } else if (view.getId() == R.id.iv_cancel) {
                dismiss();
            }
        }
    };

    /**
     * Returns true only when the upload page may open now. From API 30 without all-files access,
     * the picture, video and music pages need the runtime READ/WRITE grant, the local-file page
     * needs the settings grant, and other pages pass. From API 23 to 29 the runtime grant is
     * needed; below 23 nothing is checked. isAssignableFrom also accepts subclasses of these
     * pages.
     */
    private boolean requestPermission(Class jumpClass) {

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {//安卓11适配

            if (!Environment.isExternalStorageManager()) {
                if (CloudSdkUploadLocPictureActivity.class.isAssignableFrom(jumpClass) ||
                        CloudSdkUploadLocVideoActivity.class.isAssignableFrom(jumpClass) ||
                        CloudSdkUploadLocMusicActivity.class.isAssignableFrom(jumpClass)) {
                    return checkExternalStoragePermission();
                } else if (CloudSdkUploadLocFileActivity.class.isAssignableFrom(jumpClass)) {
                    requestManageExternalStoragePermission(MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS);
                    // Returns false at once: the settings screen reports back through
                    // onActivityResult, which then calls gotoNextPage again.
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { //安卓6-11适配
            return checkExternalStoragePermission();
        } else {
            return true;
        }
    }

    /**
     * Does nothing while a permission is pending; the permission flows call it again with
     * jumpClass.
     */
    private void gotoNextPage(Class jumpClass) {
        if (!requestPermission(jumpClass)) {
            return;
        }
        Intent intent = new Intent(this, jumpClass);

        // The target folder is sent twice: bundled in an UploadFileParam with cloudType 0 under
        // INTENT_PARAM_CLASS, and again as separate id, name and path-list extras.
        UploadFileParam uploadFileParam = new UploadFileParam();
        uploadFileParam.cloudType = 0;
        uploadFileParam.catalogId = mFilePathLayout.getCurrentCategoryId();
        uploadFileParam.catalogName = mFilePathLayout.getCurrentLevel().catalogName;
        uploadFileParam.catalogPathList = (ArrayList<McsCatalogInfo>) mFilePathLayout.getPathData();
        intent.putExtra("INTENT_PARAM_CLASS", uploadFileParam);

        intent.putExtra("INTENT_CATALOG_ID", mFilePathLayout.getCurrentCategoryId());
        intent.putExtra("INTENT_CATALOG_NAME", mFilePathLayout.getCurrentLevel().catalogName);
        intent.putExtra("INTENT_CATALOG_PATH_LIST", (ArrayList<McsCatalogInfo>) mFilePathLayout.getPathData());

        startActivity(intent);
    }

    private void gotoTransManager() {
        Intent intent = new Intent(this, TransManagerActivity.class);
        startActivity(intent);
    }

    /**
     * 文件下载
     */
    public void startDownload() {
        // Queues every selected file for download through DownloadEvent, then ends selection mode.
        ArrayList<CloudSdkFileInfoModel> mSelectedList = mFileListAdapter.getSelectItem();
        mFileListAdapter.getCatalogSelectIds();
        mFileListAdapter.getContentSelectIds();
        List mcsContentInfoList = getSelectMcsContentList(mSelectedList);
        DownloadEvent.getInstance().startMcsListDownload(mcsContentInfoList);
        // Below API 29 the toast also names the fixed download path; from API 29 up it only
        // confirms the queueing.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            Toast.makeText(this, "已添加至下载列表,下载路径为" + DownLoadConfig.MCS_DOWNLOAD_PATH,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "已添加至下载列表", Toast.LENGTH_SHORT).show();
        }

        mFileListAdapter.cancel(true);
    }

    /**
     * Returns MY_CARD when the path text contains that label and MY_FILE otherwise, which includes
     * an empty or null path.
     */
    private String getMessage() {
        String pathText = mFilePathLayout.getPathText();
        if (!TextUtils.isEmpty(pathText) && pathText.contains(MY_CARD)) {
            return MY_CARD;
        }
        return MY_FILE;
    }

    private void onTransManagerClick(View view) {
        gotoTransManager();
    }

    /**
     * Sends the new folder name; on success refreshAfterCatalogRename reloads the list on the UI
     * thread.
     */
    private void renameCatalog(McsCatalogInfo catalogInfo, String catalogName) {
        updateCatalogInfo(catalogInfo.catalogID, catalogName, this::refreshAfterCatalogRename);
    }

    /**
     * Ends selection and reloads the current catalog; nothing happens when the adapter is null.
     */
    private void refreshAfterCatalogRename() {
        if (mFileListAdapter != null) {
            mFileListAdapter.cancel(true);
            isUpDownRefresh = true;
            requestDiskList(mFilePathLayout.getCurrentCategoryId());
        }
    }

    private void renameContent(McsContentInfo contentInfo, String contentName) {
        // prepareReName offers the name without its suffix through getNoSuffixName; here
        // getSuffixName combines the entered name with contentSuffix before it is sent.
        contentName = CloudSdkFileModuleUtil.getSuffixName(contentName, contentInfo.contentSuffix);

        updateContentInfo(contentInfo.contentID, contentName, this::refreshAfterContentRename);
    }

    private void refreshAfterContentRename() {
        if (mFileListAdapter != null) {
            mFileListAdapter.cancel(true);
            isUpDownRefresh = true;
            requestDiskList(mFilePathLayout.getCurrentCategoryId());
        }
    }

    private void onSortButtonClick(View view) {
        onSortClick();
    }

    /**
     * Both sort choices record their own event and reload the current catalog through
     * CODE_PULL_REFRESH; no sort order is set in this class.
     */
    private void onSortClick() {
        // 底部弹窗
        new CustomBottomDialog(this).setOnClickListener(new CustomBottomDialog.OnClickListener() {
            @Override
            public void onTimeSortClick() {
                //按时间排序
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK" +
                        ".Android.pcloud.file.click.timesort");
                mHandler.obtainMessage(CODE_PULL_REFRESH).sendToTarget();
            }

            @Override
            public void onNameSortClick() {
                //按名称排序
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK" +
                        ".Android.pcloud.file.click.filenamesort");
                //清除缓存 开始从网络请求数据
                mHandler.obtainMessage(CODE_PULL_REFRESH).sendToTarget();
            }
        }).show();

    }

    /**
     * Reuses mConfirmDialog. The positive button asks for READ and WRITE with
     * CODE_REQUEST_PERMISSION; the answer comes back through onRequestPermissionsResult into the
     * EasyPermissions callbacks. Cancelling drops the pending upload.
     */
    private void requestExternalStoragePermission() {

        if (mConfirmDialog == null) {
            mConfirmDialog = new CloudSdkConfirmDialog(CloudSdkFileListActivity.this);
        }
        mConfirmDialog.setTitle("权限申请提示")
                .setMessage("中国移动云盘我的文件需要获取存储权限，以正常使用文件上传/下载功能。")
                .setPositive("去设置").setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {

                    @Override
                    public void onPositiveClick() {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                CODE_REQUEST_PERMISSION);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }

    /**
     * Opens the system all-files-access page for this package under the given request code;
     * onActivityResult checks isExternalStorageManager for that code. Failure to start the
     * settings page is caught and printed.
     */
    private void requestManageExternalStoragePermission(int requestCode) {
        if (mConfirmDialog == null) {
            mConfirmDialog = new CloudSdkConfirmDialog(CloudSdkFileListActivity.this);
        }

        mConfirmDialog.setTitle("权限申请提示")
                .setMessage(String.format("中国移动云盘%s需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。", getMessage()))
                .setPositive("去设置").setNegtive("取消")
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

    void showDeleteDialog(BottomMenu.MenuType menuType) {

        // The folder warning is used whenever the selection includes a catalog; the file-only
        // types keep the plain confirmation set as the default.
        String title = getString(R.string.confirm_delete_files);
        switch (menuType) {
            case SINGLE_CONTENT:
                title = getString(R.string.confirm_delete_files);
                break;
            case MULTIPLE_CONTENT:
                title = getString(R.string.confirm_delete_files);
                break;
            case SINGLE_CATALOG:
                title = getString(R.string.confirm_delete_all_files_in_folder);
                break;
            case MULTIPLE_CATALOG:
                title = getString(R.string.confirm_delete_all_files_in_folder);
                break;
            case CATALOG_AND_CONTENT:
                title = getString(R.string.confirm_delete_all_files_in_folder);
                break;
        }

        // Recycle-bin retention comes from preferences and defaults to "7"; it is formatted into
        // the message, so a stored "30" shows 30 days.
        String McsRecycleKeepDays = SharePreferencesUtil.getString("McsRecycleKeepDays", "7");
        String days = String.format(getResources().getString(R.string.can_retrieved_in_7_days), McsRecycleKeepDays);
        CloudSdkConfirmDialog confirmDialog = new CloudSdkConfirmDialog(this, CloudSdkConfirmDialog.Style.STYLE_GRAY);
        confirmDialog.setTitle(title)
                .setMessage(days)
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Closes the upload popup if it is open, then deletes the currently
                        // selected ids; on success the rows are removed from the adapter and the
                        // catalog is reloaded.
                        dismiss();
                        ArrayList<String> catalogIds = mFileListAdapter.getCatalogSelectIds();
                        ArrayList<String> contentIds = mFileListAdapter.getContentSelectIds();
                        deleteCatatlogContent(contentIds, catalogIds, () -> {
                            if (mFileListAdapter != null) {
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

    /**
     * 支持多文件下载
     */
    private void doDownload() {
        if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
            Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
        } else if (NetworkUtil.isMobileNetType(this) && CloudSdkDialogUtil.isShowDownloadTips()) {
            CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.select.click.dwn");
            CloudSdkDialogUtil.createDownloadDialog(this, "您当前正在使用移动网络，是否继续下载？", "",
                    "取消", null, "允许下载", view ->
                            onPermissionConfirmClick(view),v->{
                    }).show();

        } else {
            onPermissionConfirmClick(null);
        }
    }

    /**
     * The view argument is ignored; the direct path passes null.
     */
    private void onPermissionConfirmClick(View v) {
        showBusinessPermissionDialog();
    }

    /**
     * From API 30 download needs all-files access, granted through the settings page; from API 23
     * to 29 it needs the runtime READ/WRITE grant; below 23 the download starts at once.
     */
    private void showBusinessPermissionDialog() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {//安卓11适配
            if (!Environment.isExternalStorageManager()) {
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

    /**
     * Renames the first selected item; the RENAME menu branch only calls this with exactly one
     * item selected. Content info is checked first, so an item that carries both is renamed as a
     * file.
     */
    public void prepareReName(){
        ArrayList<CloudSdkFileInfoModel> selectList = mFileListAdapter.getSelectItem();
        if (selectList.size() == 0) {
            return;
        }
        CloudSdkFileInfoModel model = selectList.get(0);
        McsContentInfo contentInfo = model.getContentInfo();
        McsCatalogInfo catalogInfo = model.getCatalogInfo();

        if (contentInfo != null) {
            String contentName = contentInfo.contentName;
            contentName = CloudSdkFileModuleUtil.getNoSuffixName(contentName, contentInfo.contentSuffix);
            showInputDialog(contentName, newName -> renameContent(contentInfo, newName));
        } else if (model.getCatalogInfo() != null) {
            showInputDialog(catalogInfo.catalogName, newName -> renameCatalog(catalogInfo, newName));
        }
    }

    /**
     * Creates folderName under pCatalogId by posting an XML body to the ICatalog endpoint. The
     * callback hands UI changes to runOnUiThread and maps result codes to messages: 0 opens the
     * new folder, and the two other handled codes show their own strings.
     */
    public void createCatalogExt(String pCatalogId, String folderName) {

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsCreateCatalogExtReq reqBody = new McsCreateCatalogExtReq();
        reqBody.parentcatalogID = pCatalogId;
        reqBody.newcatalogName = folderName;
        reqBody.ownerMSISDN = userInfo.getAccount();
        McsCreateCatalogExt mgtDiskFileSystem = new McsCreateCatalogExt();
        mgtDiskFileSystem.createCatalogExtReq = reqBody;

        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";

        String xmlString = XmlUtil.Object2XmlString(mgtDiskFileSystem);
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());

        CloudSdkBaseNetWork.getInstance().requestXml("", url, xmlString, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast(getString(R.string.Create_failed_please_try_again_later));
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                McsCreateCatalogExtRsp rspBody = XmlUtil.xml2Object(string, McsCreateCatalogExtRsp.class);

                if (rspBody != null && rspBody.resultCode == 0) {
                    // The cache entry is removed while the current id is still the parent;
                    // showCreatedCatalog pushes the new level only afterwards, so the order
                    // matters.
                    removeCacheData(mFilePathLayout.getCurrentCategoryId());
                    runOnUiThread(() -> showCreatedCatalog(rspBody));
                } else if (rspBody != null && rspBody.resultCode == 200000650L) {
                    // This result code is answered with the catalog-level-limit message, and the
                    // dialog is not reopened.
                    showToast(getString(R.string.catalog_level_max_tip));
                } else if (rspBody != null && rspBody.resultCode == 9470L) {
                    showToast(getString(R.string.cloud_sensitive_word_error_re_enter));
                    // This result code shows the sensitive-word message and reopens the name
                    // dialog so the user can enter another name.
                    runOnUiThread(() -> reopenCreateFolderDialog());
                } else {
                    showToast(getString(R.string.Create_failed_please_try_again_later));
                }
            }

            // Moves into the new folder: pushes it as a level, shows its name as the title, loads
            // its list, then closes the upload popup.
            private void showCreatedCatalog(McsCreateCatalogExtRsp rspBody) {
                McsCatalogInfo newInfo = rspBody.catalogInfo;
                mFilePathLayout.addLevel(newInfo);
                mTitleBar.setTitle(newInfo.catalogName);
                requestDiskList(newInfo.catalogID);
                showToast(getString(R.string.create_success));
                dismiss();
            }

            private void reopenCreateFolderDialog() {
                showCreateNewFolderDialog();
            }
        });
    }

    /**
     * Over SHARE_LENGTH_MAXIMUM nothing is sent: 51 selected items only show the limit toast.
     */
    private void showShareConfirmDialog() {
        if (mFileListAdapter.getSelectCount() > SHARE_LENGTH_MAXIMUM) {
            showToast(getString(R.string.get_out_link_fail_length_maximum_50));
            return;
        }
        CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.select.click.share");
        CloudSdkConfirmDialog confirmDialog = new CloudSdkConfirmDialog(this);
        confirmDialog.setTitle("加密连接").setMessage("仅限拥有提取码者查看，更加隐私安全")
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
     * Asks for a share link covering the selected catalogs and contents. Only the first entry of
     * the returned set is used: its linkUrl and passwd are formatted into file_out_link_tip and
     * copied to the clipboard. Progress is hidden and selection ends in every outcome.
     */
    private void requestOutLink() {
        showProgress();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        GetOutLinkReq getOutLinkReq = new GetOutLinkReq();
        getOutLinkReq.account = userInfo.getAccount();
        // 选中的目录
        ArrayList<String> catalogSelectIds = mFileListAdapter.getCatalogSelectIds();
        // 选中的内容
        ArrayList<String> contentSelectIds = mFileListAdapter.getContentSelectIds();
        getOutLinkReq.caIDLst = catalogSelectIds;
        getOutLinkReq.coIDLst = contentSelectIds;

        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IOutLink";

        String xmlBody = getOutLinkReq.getBody();
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, xmlBody, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast(getString(R.string.sharing_failed_please_try_again_later));
                hideProgress();
                // A network failure also ends selection mode, so the user has to select again to
                // retry.
                runOnUiThread(() -> cancelSelection());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                GetOutLinkRsp getOutLinkRsp = XmlUtil.xml2Object(response.body().string(), GetOutLinkRsp.class);
                if (getOutLinkRsp != null && getOutLinkRsp.resultCode == 0) {
                    if (getOutLinkRsp.getOutLinkRes != null) {
                        List<getOutLinkResOne> outLinkList = getOutLinkRsp.getOutLinkRes.getOutLinkResSet;
                        if (outLinkList != null && outLinkList.size() > 0) {
                            getOutLinkResOne outLinkOne = getOutLinkRsp.getOutLinkRes.getOutLinkResSet.get(0);
                            String linkID = outLinkOne.linkID;
                            String objID = outLinkOne.objID;
                            String linkUrl = outLinkOne.linkUrl;
                            String linkUrlMin = outLinkOne.linkUrlMin;
                            String passwd = outLinkOne.passwd;
                            String copyLink = String.format(getString(R.string.file_out_link_tip), linkUrl, passwd);
                            runOnUiThread(() -> copyLinkToClipboard(copyLink));
                        } else {
                            showToast(getString(R.string.sharing_failed_please_try_again_later));
                        }
                    } else {
                        showToast(getString(R.string.sharing_failed_please_try_again_later));
                    }
                } else if (getOutLinkRsp != null && getOutLinkRsp.resultCode == 200000400) {
                    showToast(getString(R.string.get_out_link_fail_length_maximum_50));
                } else if (getOutLinkRsp != null && getOutLinkRsp.resultCode == 9470) {
                    showToast(getString(R.string.get_out_link_fail_format_does_not_support));
                } else {
                    showToast(getString(R.string.sharing_failed_please_try_again_later));
                }
                runOnUiThread(() -> finishSelection());
                hideProgress();
            }

            private void cancelSelection() {
                mFileListAdapter.cancel(true);
            }

            private void finishSelection() {
                mFileListAdapter.cancel(true);
            }

            private void copyLinkToClipboard(String copyLink) {
                SystemUtil.copyToClipboard(copyLink);
                showToast(getString(R.string.link_copied_to_clipboard));
            }
        });
    }

    /**
     * Closes the upload popup first, then asks for a name of at most 40 characters located under
     * the current folder.
     */
    private void showCreateNewFolderDialog() {
        dismiss();
        CloudSdkFileInputDialog createFolderDialog = new CloudSdkFileInputDialog(CloudSdkFileListActivity.this);
        createFolderDialog.setMessageSingleLineMiddle().setTitle("新建文件夹").setMessage(getFormatPathText())
                .setEditTextLimitLenght(true).setEditTextLimitLenght(40)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String folderName) {
                        // Empty names and names rejected by StringUtil.isErrorCodeStr are refused
                        // before any request is sent.
                        if (TextUtils.isEmpty(folderName)) {
                            Toast.makeText(getContext(), "请输入新文件夹的名称", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (StringUtil.isErrorCodeStr(folderName)) {
                            Toast.makeText(getContext(), "输入内容包括非法字符，请重新输入！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        createCatalogExt(mFilePathLayout.getCurrentCategoryId(),
                                folderName);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }

    /**
     * Shows "文件" at the top level or when the current level has no name, and the level's own name
     * everywhere else.
     */
    public String getFormatPathText() {
        McsCatalogInfo currentLevel = mFilePathLayout.getCurrentLevel();
        String path = "";
        if (currentLevel != null && !TextUtils.isEmpty(currentLevel.catalogName)) {
            if (mFilePathLayout.isTopLevel()) {
                path = "所在位置：" + "文件";
            } else {
                path = "所在位置：" + currentLevel.catalogName;
            }
        } else {
            path = "所在位置：" + "文件";
        }
        return path;
    }

    /**
     * Renames a catalog through the ICatalog endpoint. On result code 0 the listener runs on the
     * UI thread and the success toast is shown; an unparsed response or any other code falls back
     * to the generic failure text. Progress is hidden in every outcome.
     */
    public void updateCatalogInfo(String catalogID, String catalogName, CloudSdkOldFileListActivity.OnSuccessListener listener) {
        showProgress();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsUpdateCatalogInfoReq mcsUpdateCatalogInfoReq = new McsUpdateCatalogInfoReq();
        mcsUpdateCatalogInfoReq.msisdn = userInfo.getAccount();
        mcsUpdateCatalogInfoReq.catalogID = catalogID;
        mcsUpdateCatalogInfoReq.catalogName = catalogName;

        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";

        String xmlString = XmlUtil.Object2XmlString(mcsUpdateCatalogInfoReq);
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, xmlString, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                showToast("重命名失败，请稍后再试");
                hideProgress();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                McsUpdateCatalogInfoRsp mcsUpdateCatalogInfoRsp = XmlUtil.xml2Object(response.body().string(),
                        McsUpdateCatalogInfoRsp.class);
                String msg = "重命名失败，请稍后再试";
                if (mcsUpdateCatalogInfoRsp != null) {
                    if (mcsUpdateCatalogInfoRsp.resultCode == 0) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess();
                            }
                        });

                        Logger.i("MainTest", "文件夹重命名成功");
                        msg = getString(R.string.change_success);
                    } else if (mcsUpdateCatalogInfoRsp.resultCode == 9470L) {
                        msg = getString(R.string.cloud_sensitive_word_error_re_enter);
                    }
                }
                showToast(msg);
                hideProgress();
            }
        });
    }

    /**
     * Renames a content item through the IContent endpoint. Same flow as updateCatalogInfo, but on
     * success msg becomes null instead of a success text.
     */
    public void updateContentInfo(String contentID, String contentName, CloudSdkOldFileListActivity.OnSuccessListener listener) {
        showProgress();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsUpdateContentInfoReq mcsUpdateContentInfoReq = new McsUpdateContentInfoReq();
        mcsUpdateContentInfoReq.msisdn = userInfo.getAccount();
        mcsUpdateContentInfoReq.contentID = contentID;
        mcsUpdateContentInfoReq.contentName = contentName;

        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IContent";

        String xmlString = mcsUpdateContentInfoReq.getBody();
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, xmlString, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                showToast("重命名失败，请稍后再试");
                hideProgress();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                McsUpdateContentInfoRsp mcsUpdateContentInfoRsp = XmlUtil.xml2Object(response.body().string(),
                        McsUpdateContentInfoRsp.class);
                String msg = "重命名失败，请稍后再试";
                if (mcsUpdateContentInfoRsp != null) {
                    if (mcsUpdateContentInfoRsp.resultCode == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess();
                            }
                        });
                        Logger.i("MainTest", "文件夹重命名成功");
                        msg = null;
                    } else if (mcsUpdateContentInfoRsp.resultCode == 9470L) {
                        msg = getString(R.string.cloud_sensitive_word_error_re_enter);
                    }
                }
                showToast(msg);
                hideProgress();
            }
        });
    }

    /**
     * Download path for API 23 to 29. With both grants present the download starts at once;
     * otherwise a dialog asks through PermissionHelper with REQUEST_ALL_PERMISSIONS, and
     * onPermissionsGranted then falls through to startDownload.
     */
    private void requestPermission() {
        if (ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startDownload();

        } else {
            CloudSdkConfirmDialog dialog = new CloudSdkConfirmDialog(CloudSdkFileListActivity.this);
            String string = getString(R.string.external_storage_permission_tip, getMessage());
            dialog.setTitle("权限申请提示").setMessage(string)
                    .setPositive("去设置").setNegtive("取消")
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {

                        @Override
                        public void onPositiveClick() {
                            PermissionHelper.requestPermissions(CloudSdkFileListActivity.this, "",
                                    REQUEST_ALL_PERMISSIONS,
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    }).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Routes every runtime-permission result into EasyPermissions, which calls
        // onPermissionsGranted or onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // CODE_REQUEST_PERMISSION came from the upload path, so the stored jumpClass page opens;
        // any other code came from the download path.
        if (requestCode == CODE_REQUEST_PERMISSION) {
            gotoNextPage(jumpClass);
        } else  {
            startDownload();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The toast and the jump to app settings happen only for the two storage request codes and
        // only when a storage permission is among the denied ones; an empty list is ignored.
        if (perms.size() <= 0) {
            return;
        }

        boolean deniedStatus = false;
        if (perms.contains("android.permission.READ_EXTERNAL_STORAGE")
                || perms.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            deniedStatus = true;
        }
        if (requestCode == REQUEST_ALL_PERMISSIONS || requestCode == CODE_REQUEST_PERMISSION) {
            if (deniedStatus) {
                CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
                CloudPermissionUtils.launchAppDetailsSettings();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the all-files-access codes from API 30 up; access is read again through
        // isExternalStorageManager instead of trusting resultCode.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {//安卓11适配
            if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS) {
                if (Environment.isExternalStorageManager()) {
                    //有权限
                    gotoNextPage(jumpClass);
                } else {
                    //没有权限
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            } else if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_DOWNLOAD) {
                if (Environment.isExternalStorageManager()) {
                    startDownload();
                } else {
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            }
        }

        // Handled by result code alone, whatever the request code. The current catalog reloads,
        // and the cache of the destination id is dropped when it differs: moving from folder A to
        // folder B reloads A and clears B's cache.
        if (resultCode == 10011) {
            if (mFilePathLayout != null && mFileListAdapter != null) {
                String catalogID = mFilePathLayout.getCurrentLevel().catalogID;
                String newCatalogID = data.getStringExtra("newcatalogID");
                requestDiskList(catalogID);
                if (!TextUtils.equals(catalogID, newCatalogID) && !TextUtils.isEmpty(newCatalogID)) {
                    removeCacheData(newCatalogID);
                }
                mFileListAdapter.cancel(true);
            }
        }
        // Result code 20011 from the zoom-image screen removes the selected rows and reloads the
        // current catalog.
        if (requestCode == REQUSTCODE_ZOOM_IMAGE && resultCode == 20011) {
            Logger.i(getClass().getSimpleName(), "resultCode" + resultCode);
            if (mFileListAdapter != null) {
                mFileListAdapter.delete(true);
            }
            isUpDownRefresh = true;
            requestDiskList(mFilePathLayout.getCurrentCategoryId());
        }
    }


    @Override
    protected boolean processPreviousCatalog() {
        // Closes the screen instead of going up a level, but only when it was opened for a catalog
        // with INTENT_BACK_FINISH and that catalog is still current; returning true reports that
        // back was handled.
        if (mIntentCatalog != null && mIntentBackFinish
                && mIntentCatalog.catalogID.equals(mFilePathLayout.getCurrentCategoryId())) {
            finish();
            return true;
        }
        return super.processPreviousCatalog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_base_file_list;
    }

    @Override
    protected CloudSdkFileListAdapter getFileListAdapter() {
        return mFileListAdapter;
    }

    @Override
    public CloudSdkFileInfoModel getAdapterItem(int position) {
        // Position-based lookup into this screen's adapter, used by the base class.
        return mFileListAdapter.getItem(position);
    }

    @Override
    protected void onItemCatalogClick(View view, int position, McsCatalogInfo catalogInfo) {
        super.onItemCatalogClick(view, position, catalogInfo);
    }

    @Override
    protected void onItemFileClick(View view, int position, McsContentInfo contentInfo) {
        super.onItemFileClick(view, position, contentInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared prompt dialog so a recreated screen builds its own.
        mConfirmDialog = null;
    }

    /**
     * The title argument fills the edit text; the dialog title is always "重命名". Input is limited
     * to 40 characters and passed to the listener without checks.
     */
    public void showInputDialog(String title, CloudSdkOldFileListActivity.OnSuccessValueListener listener) {
        CloudSdkFileInputDialog inputDialog = new CloudSdkFileInputDialog(this);
        inputDialog.setTitle("重命名").setEditText(title)
                .setEditTextLimitLenght(true).setEditTextLimitLenght(40)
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
     * Deletes the given contents and catalogs in one ICatalog request with opr 2 and a fixed
     * virCatalogID. A null list is left out of the request, and each list's length field is its
     * size. Progress is shown just before sending and hidden after either outcome.
     */
    void deleteCatatlogContent(List<String> contentIDList, List<String> catatlogIDList, CloudSdkOldFileListActivity.OnSuccessListener listener){
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsMgtVirDirInfo mcsMgtVirDirInfo = new McsMgtVirDirInfo();
        McsMgtVirDirInfoReq oMcsMgtVirDirInfoReq = new McsMgtVirDirInfoReq();
        if (contentIDList != null){
            McsContentIDList mcsContentIDList = new McsContentIDList();
            mcsContentIDList.contentIDList = contentIDList;
            mcsContentIDList.length = contentIDList.size();
            oMcsMgtVirDirInfoReq.contentIDList = mcsContentIDList;
        }

        if (catatlogIDList != null) {
            McsCatalogIDList mcsCatalogIDList = new McsCatalogIDList();
            mcsCatalogIDList.catalogIDList = catatlogIDList;
            mcsCatalogIDList.length = catatlogIDList.size();
            oMcsMgtVirDirInfoReq.catalogIDList = mcsCatalogIDList;
        }

        oMcsMgtVirDirInfoReq.opr = 2;
        oMcsMgtVirDirInfoReq.virCatalogID = "00019700101000000054";
        oMcsMgtVirDirInfoReq.account = userInfo.getAccount();
        mcsMgtVirDirInfo.mgtVirDirInfoReq = oMcsMgtVirDirInfoReq;
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
        String xmlString = XmlUtil.Object2XmlString(mcsMgtVirDirInfo);
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        showGrayProgress();
        CloudSdkBaseNetWork.getInstance().requestXml("",url, xmlString,headers , new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast(getString(R.string.delete_failed));
                e.printStackTrace();
                hideProgress();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                McsMgtVirDirInfoRsp rspBean = XmlUtil.xml2Object(string,
                        McsMgtVirDirInfoRsp.class);
                if (rspBean != null && rspBean.resultCode == 0){
                    Logger.i("MainTest", "删除成功");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The success listener runs on the UI thread before the success toast
                            // is requested.
                            listener.onSuccess();
                        }
                    });
                    showToast(getString(R.string.delete_success));
                } else {
                    showToast(getString(R.string.delete_failed));
                }
                hideProgress();
            }
        });
    }
}
