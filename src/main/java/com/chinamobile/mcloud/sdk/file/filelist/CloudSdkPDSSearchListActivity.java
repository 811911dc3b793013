/*
 * Shows a cloud folder or a search result by type in a list that supports multi-select, and runs
 * the chosen bottom-menu action (move, delete, rename, share, download) on the selection. onCreate
 * reads the search type and loads either the search result or the current folder. Each action ends
 * by leaving select mode and reloading through the same two-way branch. Upload and download first
 * pass a storage-permission gate, which on Android R+ detours to the all-files settings page and
 * resumes in onActivityResult. jumpClass keeps the upload target across that detour, and transfer
 * counts and refreshes go through mHandler messages.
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.data.getoutLink.GetOutLinkReq;
import com.chinamobile.mcloud.sdk.base.data.getoutLink.GetOutLinkResBean;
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
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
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
 * Registers this screen under a route path so that router-based navigation can open it by path
 * string instead of by class.
 */
@Route(path = "/mcsFile/cloudSdk/CloudSdkPDSSearchListActivity")
public class CloudSdkPDSSearchListActivity extends CloudSdkPDSCommFileMultipleChoiceActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Bottom action bar for the current selection; it is shown in select mode, hidden on cancel,
     * and handed to the adapter in initFileListAdapter.
     */
    private BottomMenu mBottomMenu;
    /**
     * Spacer view that is always shown and hidden together with mBottomMenu, so list content is
     * not covered by the menu.
     */
    private View mAnchorBottomMenu;
    /**
     * Title bar with the selected count and select-all control; it is made visible in select mode
     * and hidden again, with mTitleBar restored, when selection is cancelled.
     */
    private CloudSdkSelectedTitleBar mSelectedTitleBar;
    /**
     * Created only in initFileListAdapter; most action methods dereference it without a null
     * check, so they assume the list has been set up.
     */
    private CloudSdkPDSFileListAdapter mFileListAdapter;
    private TextView mTvEmptyTip;
    /**
     * Upload popup created lazily on first use by initUploadWindow and reused afterwards, so its
     * click listeners are attached only once.
     */
    private CloudSdkUploadWindow mUploadWindow;
    private View mUploadWindowView;
    String title;
    private static final String TAG = CloudSdkPDSSearchListActivity.class.getSimpleName();
    /**
     * Request code for the runtime read/write request made by requestExternalStoragePermission;
     * onPermissionsGranted sends this code to gotoNextPage(jumpClass) rather than to a download.
     */
    private final int CODE_REQUEST_PERMISSION = 5;
    /**
     * Upload target chosen in the upload popup; it is stored before gotoNextPage so the same page
     * can be opened again once a permission request started on the way is granted.
     */
    public Class jumpClass;
    /**
     * Request code for the all-files settings page opened from the upload path; onActivityResult
     * resumes with gotoNextPage(jumpClass) when access was granted.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS = 1024;
    /**
     * Request code for the all-files settings page opened from the download path; onActivityResult
     * resumes with startDownload when access was granted.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_DOWNLOAD = 1025;
    /**
     * Handler message that reloads the list; it is posted after sorting, after an upload finishes
     * and after a deferred refresh in onCancel.
     */
    private static final int CODE_PULL_REFRESH = 2;
    /**
     * Handler message that carries the transfer task count computed off the main thread, with the
     * count boxed in msg.obj.
     */
    private static final int CODE_TRANSFER_COUNT = 1;

    /**
     * Checked before any request is sent: with 51 items selected showShareConfirmDialog only shows
     * the limit message; with 50 it opens the confirm dialog.
     */
    private final int SHARE_LENGTH_MAXIMUM = 50;//分享文件数量最大50

    /**
     * One dialog shared by both storage-permission prompts; each prompt rewrites its text and
     * listener before showing, and onDestroy drops the reference.
     */
    private CloudSdkConfirmDialog mConfirmDialog;
    // 是否立即刷新标志位，在多选模式中，上传完毕后，转为立即刷新，只执行一次
    private boolean isCancelRefreshNow;
    /**
     * Request code for the download-path runtime request in requestPermission(); any granted code
     * other than CODE_REQUEST_PERMISSION, this one included, leads to startDownload.
     */
    private final int REQUEST_ALL_PERMISSIONS = 1101;
    /**
     * Labels returned by getMessage; they become the page title, the root folder name and the
     * subject inserted into permission prompts.
     */
    private final String IMAGE = "图片";
    private final String DOC = "文档";
    private final String VIDEO = "视频";
    /**
     * Routes a granted request by code: CODE_REQUEST_PERMISSION resumes the upload page stored in
     * jumpClass, and every other code starts the download of the current selection.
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
     * Reacts only when read or write storage access is among the denied permissions and the
     * request came from one of the two storage codes; it then explains the need and opens this
     * app's settings page, and other denials are ignored.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // An empty denied list means nothing to report, so the method returns before checking any
        // permission names.
        if (perms.size() <= 0) {
            return;
        }
        boolean isReject = false;
        if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            isReject = true;
        }
        if ((requestCode == REQUEST_ALL_PERMISSIONS || requestCode == CODE_REQUEST_PERMISSION) && isReject) {
            CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
            CloudPermissionUtils.launchAppDetailsSettings();
        }
    }

    /**
     * Both ActivityCompat.requestPermissions and PermissionHelper results arrive here; forwarding
     * them to EasyPermissions is what triggers onPermissionsGranted or onPermissionsDenied above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * The clicked view is not used; the popup is created if needed and shown, and the tracking
     * event is recorded after that.
     */
    private void showUploadWindow(View v) {
        initUploadWindow();
        //埋点
        CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload");
    }
    /**
     * 分享确认
     */
    private void showShareConfirmDialog() {
        // The limit is checked on the selection count before any dialog appears, so an over-limit
        // selection never reaches requestOutLink.
        if (mFileListAdapter.getSelectCount() > SHARE_LENGTH_MAXIMUM) {//分享文件数最大50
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
                        // Copying the link needs a server round trip, so the positive button only
                        // starts requestOutLink; the negative button does nothing and keeps the
                        // selection.
                        requestOutLink();
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                })
                .show();
    }

    /**
     * 请求分享外链信息
     */
    private void requestOutLink() {
        // Sends one request for all selected items and turns the first returned link into
        // clipboard text. The OkHttp callbacks run off the main thread, so adapter changes are
        // posted with runOnUiThread, and every outcome ends by leaving select mode.
        showProgress();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        GetOutLinkReq req = new GetOutLinkReq();
        req.account = userInfo.getAccount();
        ArrayList<String> catalogIds = mFileListAdapter.getCatalogSelectIds();
        ArrayList<String> contentIds = mFileListAdapter.getContentSelectIds();
        // Folders and files are sent in separate id lists, taken from the adapter's catalog and
        // content selections.
        req.caIDLst = catalogIds;
        req.coIDLst = contentIds;
        String url = CloudSdkBaseUrlConfig.PDS_BASE_URL_SHARE + "/richlifeApp/devapp/IOutLink";
        String body = req.getBody();
        // Headers come from the current user's authorization value, and the body is the request
        // serialized by getBody() as XML.
        Map<String, String> headers = NetworkUtil.constructPDSXMLHeaderWithID(userInfo.getAuthorization());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, body, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a transport failure the toast is shown and progress hidden right away, while
                // cancelling the selection is posted to the UI thread because it touches the
                // adapter.
                showToast(getString(R.string.sharing_failed_please_try_again_later));
                hideProgress();
                runOnUiThread(()->{
                    cancelFileListSelection();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is kept as a string and then
                // parsed into GetOutLinkRsp.
                String xmlStr = response.body().string();
                GetOutLinkRsp outLinkRsp = XmlUtil.xml2Object(xmlStr, GetOutLinkRsp.class);
                // Result code 0 counts as success, but only the first entry of the returned set is
                // used to build the copied text; an empty or missing set falls through to the
                // generic failure toast.
                if (outLinkRsp != null && outLinkRsp.resultCode == 0L) {
                    GetOutLinkResBean getOutLinkRes = outLinkRsp.getOutLinkRes;
                    if (getOutLinkRes != null) {
                        List<getOutLinkResOne> outLinkResSet = getOutLinkRes.getOutLinkResSet;
                        if (outLinkResSet != null && outLinkResSet.size() > 0) {
                            String linkID = outLinkResSet.get(0).linkID;
                            String objID = outLinkResSet.get(0).objID;
                            String linkUrl = outLinkResSet.get(0).linkUrl;
                            String linkUrlMin = outLinkResSet.get(0).linkUrlMin;
                            String passwd = outLinkResSet.get(0).passwd;
                            // The clipboard text is the file_out_link_tip template filled with
                            // linkUrl and then passwd, in that order.
                            String copyContent = String.format(getString(R.string.file_out_link_tip), linkUrl, passwd);
                            runOnUiThread(()->{
                                copyLink(copyContent);
                            });
                        } else {
                            showToast(getString(R.string.sharing_failed_please_try_again_later));
                        }
                    } else {
                        showToast(getString(R.string.sharing_failed_please_try_again_later));
                    }
                } else if (outLinkRsp != null && outLinkRsp.resultCode == 200000400) {
                    showToast(getString(R.string.get_out_link_fail_length_maximum_50));
                } else if (outLinkRsp != null && outLinkRsp.resultCode == 9470) {
                    showToast(getString(R.string.get_out_link_fail_format_does_not_support));
                } else {
                    showToast(getString(R.string.sharing_failed_please_try_again_later));
                }
                // Reached by every branch of onResponse, so the selection is always cleared after
                // a reply, whether a link was copied or not.
                runOnUiThread(()->{
                    cancelFileListSelection();
                });
                hideProgress();
            }

            // Called only from a runOnUiThread block, so the clipboard write and the toast run on
            // the main thread.
            private void copyLink(String copyContent) {
                SystemUtil.copyToClipboard(copyContent);
                showToast(getString(R.string.link_copied_to_clipboard));
            }

            // Passing true to cancel is how every action in this class leaves select mode; the
            // adapter's onCancel callback then restores the normal title bar.
            private void cancelFileListSelection() {
                mFileListAdapter.cancel(true);
            }
        });
    }
    /**
     * Only delegates to the inherited handler; folder clicks behave exactly as in the parent
     * class.
     */
    protected void onItemCatalogClick(View itemView, int position, McsPDSFileInfo record) {
        super.onItemCatalogClick(itemView, position, record);
    }
    /**
     * Only delegates to the inherited handler; file clicks behave exactly as in the parent class.
     */
    protected void onItemFileClick(View itemView, int position, McsPDSFileInfo record) {
        super.onItemFileClick(itemView, position, record);
    }
    /**
     * 申请存储权限
     */
    private void requestPermission() {
        // Used on the download path for Android M up to, but not including, R. If either read or
        // write access is missing it asks first, and the grant with REQUEST_ALL_PERMISSIONS later
        // reaches startDownload; with both granted it downloads at once.
        if (ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new CloudSdkConfirmDialog(this)
                    .setTitle("权限申请提示")
                    .setMessage(getString(R.string.external_storage_permission_tip, getMessage()))
                    .setPositive("去设置")
                    .setNegtive("取消")
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // The request goes through PermissionHelper with
                            // REQUEST_ALL_PERMISSIONS, so its result comes back through
                            // onRequestPermissionsResult and EasyPermissions.
                            PermissionHelper.requestPermissions(CloudSdkPDSSearchListActivity.this, "", REQUEST_ALL_PERMISSIONS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        @Override
                        public void onNegtiveClick() {
                        }
                    })
                    .show();
        } else {
            startDownload();
        }
    }
    /**
     * 按系统版本检查存储权限，已有权限则开始下载
     */
    private void showBusinessPermissionDialog() {
        // Chooses the storage check by OS level: R and above need all-files access, M up to R need
        // runtime read/write, and older versions download straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()){
                // Passing the download code makes onActivityResult call startDownload, not
                // gotoNextPage, when the user comes back from settings.
                requestManageExternalStoragePermission(MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_DOWNLOAD);
            }else {
                startDownload();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermission();
            }else {
                startDownload();
            }
        }
    }
    /**
     * Safe to call when the popup was never created or is already closed; delete confirmation and
     * folder creation call it without checking first.
     */
    private void dismiss(){
        //手动关闭PopupWindow
        if (mUploadWindow!=null && mUploadWindow.isShowing()){
            mUploadWindow.dismiss();
        }
    }

    /**
     * Has three outcomes: with no active network only a toast is shown; on mobile data with
     * download tips enabled a confirm dialog gates the download; otherwise the permission check
     * starts at once.
     */
    private void doDownload() {
        if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
            Toast.makeText(getContext(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
        } else if (NetworkUtil.isMobileNetType(this) && CloudSdkDialogUtil.isShowDownloadTips()) {
            CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.select.click.dwn");
            // The positive button goes through onDownloadConfirmClick to the permission check, and
            // the negative button is a no-op, so the selection stays as it was.
            CloudSdkDialogUtil.createDownloadDialog(
                    this, "您当前正在使用移动网络，是否继续下载？", "", "取消", null, "允许下载",
                    this::onDownloadConfirmClick, v -> {}).show();
        } else {
            showBusinessPermissionDialog();
        }
    }

    private void onDownloadConfirmClick(View v) {
        showBusinessPermissionDialog();
    }

    /**
     * Looks up the menu views and routes each item click to onBottomMenuItemClick; initView calls
     * this before the inherited setup so mBottomMenu is set before the adapter is built with it.
     */
    private void initBottomMenuBar() {
        mBottomMenu = (BottomMenu) findViewById(R.id.bottom_menu);
        mAnchorBottomMenu = findViewById(R.id.anchor_bottom_menu);
        mBottomMenu.setOnClickListener((BottomMenu.OnClickListener) item -> onBottomMenuItemClick(item));
    }

    private void onBottomMenuItemClick(BottomMenuItem item) {
        // Dispatches on the tapped item's type; any type without a case is ignored.
        switch (item.type) {
            case MOVE:
                CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.select.click.move");
                //跳转到选择目录页面，传入当前所在文件夹、要移动的id和要移动的个数
                Intent intent = new Intent(getApplication(), CloudSdkPDSMoveFileActivity.class);
                intent.putExtra("currentCatalogId", mFilePathLayout.getCurrentCategoryId());
                intent.putExtra("fileIds", mFileListAdapter.getSelectIds());
                // The count sums files and folders; for example, 2 selected files and 1 selected
                // folder give a moveFileCount of 3.
                intent.putExtra("moveFileCount", mFileListAdapter.getContentSelectIds().size() + mFileListAdapter.getCatalogSelectIds().size());
                startActivityForResult(intent, 1001);
                break;
            case DELETE:
                CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.select.click.del");
                // The menu type decides whether the prompt warns about deleting folder contents or
                // only files.
                showDeleteDialog(mBottomMenu.getMenuType());
                break;
            case RENAME:
                // Rename acts only when exactly one item is selected; with zero or several
                // selected the case ends without doing anything.
                if (mFileListAdapter == null) {
                    return;
                }
                if (mFileListAdapter.getSelectCount() == 1) {
                    prepareReName();
                }
                break;
            case SHARE:
                // Sharing first checks the 50-item limit and shows a confirm dialog; the request
                // itself is sent only on the positive button.
                showShareConfirmDialog();
                break;
            case DOWNLOAD:
                doDownload();
                break;
        }
    }

    /**
     * Leaves select mode through the adapter, whose onCancel callback restores the normal title
     * bar and pull directions.
     */
    private void onCancelSelectClick(View v) {
        if (mFileListAdapter != null) {
            mFileListAdapter.cancel(true);
        }
    }
    private void onTransferClick(View v) {
        gotoTransManager();
    }

    /**
     * Only opens the sort dialog; the list is reloaded from the dialog's callbacks.
     */
    private void onSortButtonClick(View v) {
        onSortClick();
    }
    /**
     * Counting transfer tasks runs on the transfer executor, and the result is posted to mHandler
     * so the title bar badge is updated in handleMessage.
     */
    private void initTitleTransferCount() {
        TransferUtil.mExecutor.execute(()-> updateTransferCount());
    }

    private void updateTransferCount() {
        int count = TransferUtil.getTransferCount();
        // The count is boxed into msg.obj; handleMessage casts it back to int for
        // CODE_TRANSFER_COUNT.
        mHandler.obtainMessage(CODE_TRANSFER_COUNT, count).sendToTarget();
    }

    /**
     * Handles every clickable view in the upload popup. The four media targets store jumpClass
     * before calling gotoNextPage, so a permission round trip can reopen the same page, and each
     * option records its tracking id from 1 to 5.
     */
    private final NoDoubleClickListener mWindowClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int vId = v.getId();
            if (vId == R.id.viewSpace) {//如果用户触摸到PopupWindow空余的区域，就对窗口进行关闭
                mUploadWindow.dismiss();
            } else if (vId == R.id.ll_upload_picture) {
                jumpClass = CloudSdkPDSUploadLocPictureActivity.class;
                gotoNextPage(CloudSdkPDSUploadLocPictureActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload.ways", "id:1");
            } else if (vId == R.id.ll_upload_video) {
                jumpClass = CloudSdkPDSUploadLocVideoActivity.class;
                gotoNextPage(CloudSdkPDSUploadLocVideoActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload.ways", "id:2");
            } else if (vId == R.id.ll_upload_file) {
                jumpClass = CloudSdkPDSUploadLocFileActivity.class;
                gotoNextPage(CloudSdkPDSUploadLocFileActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload.ways", "id:3");
            } else if (vId == R.id.ll_upload_music) {
                jumpClass = CloudSdkPDSUploadLocMusicActivity.class;
                gotoNextPage(CloudSdkPDSUploadLocMusicActivity.class);
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload.ways", "id:4");
            } else if (vId == R.id.ll_upload_newfile) {
                // Creating a folder needs no storage permission, so this option skips gotoNextPage
                // and jumpClass.
                showCreateNewFolderDialog();
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.click.upload.ways", "id:5");
            } else if (vId == R.id.iv_cancel) {
                // Goes through the activity's dismiss(), which checks that the popup exists and is
                // showing before closing it.
                CloudSdkPDSSearchListActivity.this.dismiss();
            }
        }
    };
    /**
     * 显示新建文件夹的对话框
     */
    private void showCreateNewFolderDialog() {
        // The upload popup is closed first so that the name dialog is not shown on top of it.
        dismiss();
        new CloudSdkFileInputDialog(this)
                .setMessageSingleLineMiddle()
                .setTitle("新建文件夹")
                .setMessage(getFormatPathText())
                .setEditTextLimitLenght(true)
                .setEditTextLimitLenght(40)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String text) {
                        // Rejects an empty name and names that StringUtil.isErrorCodeStr flags,
                        // each with a toast; a valid name is created in the folder currently
                        // shown.
                        if (TextUtils.isEmpty(text)) {
                            Toast.makeText(getContext(), "请输入新文件夹的名称", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (StringUtil.isErrorCodeStr(text)) {
                            Toast.makeText(getContext(), "输入内容包括非法字符，请重新输入！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        createCatalogExt(mFilePathLayout.getCurrentCategoryId(),text);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                })
                .show();
    }

    /**
     * Returns the location label for the new-folder dialog. With no current level, an empty name,
     * or the top level, it returns the default "文件" label; inside a folder named "A" it returns
     * the location prefix followed by "A".
     */
    public String getFormatPathText() {
        McsPDSFileInfo currentLevel = mFilePathLayout.getCurrentLevel();
        if (currentLevel == null || TextUtils.isEmpty(currentLevel.name)) {
            return "所在位置：文件";
        }
        if (mFilePathLayout.isTopLevel()) {
            return "所在位置：文件";
        } else {
            return "所在位置：" + currentLevel.name;
        }

    }

    /**
     * Puts the activity window back to full opacity after initUploadWindow dimmed it to 0.5.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * 检查外部存储权限
     *
     * @return 权限结果，异步申请不会立即返回结果
     */
    private boolean checkExternalStoragePermission() {
        //如果有权限，直接返回true
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestExternalStoragePermission();
            return false;
        }
        return true;
    }

    /**
     * 显示上传弹窗，首次使用时创建
     */
    private void initUploadWindow() {
            // The popup view is inflated and its listeners are attached only on first use, and
            // later calls just show the same window again.
            if (mUploadWindow == null) {
                mUploadWindowView = LayoutInflater.from(this).inflate(R.layout.layout_upload_windows, null);
                View viewSpace = mUploadWindowView.findViewById(R.id.viewSpace);
                viewSpace.setOnClickListener(mWindowClickListener);
                mUploadWindowView.findViewById(R.id.ll_upload_picture).setOnClickListener(mWindowClickListener);
                mUploadWindowView.findViewById(R.id.ll_upload_video).setOnClickListener(mWindowClickListener);
                mUploadWindowView.findViewById(R.id.ll_upload_file).setOnClickListener(mWindowClickListener);
                mUploadWindowView.findViewById(R.id.ll_upload_music).setOnClickListener(mWindowClickListener);
                mUploadWindowView.findViewById(R.id.ll_upload_newfile).setOnClickListener(mWindowClickListener);
                mUploadWindowView.findViewById(R.id.iv_cancel).setOnClickListener(mWindowClickListener);
                mUploadWindow = new CloudSdkUploadWindow(this,mUploadWindowView );
            }
            try {
                // The dismiss listener is set before the window is dimmed, so every way of closing
                // the popup, including outside taps, restores full opacity.
                mUploadWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        restoreWindowAlpha();
                    }
                });
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Dims the activity to half opacity while the popup is showing; restoreWindowAlpha
                // sets it back to 1.
                params.alpha = 0.5f;
                getWindow().setAttributes(params);
                mUploadWindow.showAtLocation(mUploadWindowView, Gravity.BOTTOM, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    /**
     * 申请外部存储权限
     */
    private void requestExternalStoragePermission() {
        // Reuses the shared dialog; because requestManageExternalStoragePermission also writes to
        // it, the title, message and listener are set again on every call.
        if (mConfirmDialog == null) {
            mConfirmDialog = new CloudSdkConfirmDialog(this);
        }
        mConfirmDialog.setTitle("权限申请提示")
                .setMessage("星河网盘我的文件需要获取存储权限，以正常使用文件上传/下载功能。")
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Asks for read and write together with CODE_REQUEST_PERMISSION. The
                        // answer reaches onPermissionsGranted through EasyPermissions and resumes
                        // gotoNextPage(jumpClass).
                        ActivityCompat.requestPermissions(getActivity(), new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, CloudSdkPDSSearchListActivity.this.CODE_REQUEST_PERMISSION);
                    }
                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();
    }

    /**
     * Sends the user to this app's all-files access settings page. jumpCode is either the upload
     * or the download request code, and onActivityResult checks access again and resumes the
     * matching action.
     */
    private void requestManageExternalStoragePermission(int jumpCode) {
        if (mConfirmDialog == null) {
            mConfirmDialog = new CloudSdkConfirmDialog(this);
        }
        mConfirmDialog.setTitle("权限申请提示")
                .setMessage(String.format("星河网盘%s需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。",getMessage()))
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // The settings page is opened for a result so that returning from it
                            // triggers onActivityResult with jumpCode; an exception from starting
                            // it is only printed.
                            startActivityForResult(intent, jumpCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();
    }

    private void onSortClick() {
        // Both sort options do the same two things: record their own tracking event and post
        // CODE_PULL_REFRESH. No sort key is set in this class.
        new CustomBottomDialog(this).setOnClickListener(new CustomBottomDialog.OnClickListener() {
            @Override
            public void onNameSortClick() {
                //文件名排序
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.file.click.filenamesort");
                mHandler.obtainMessage(CODE_PULL_REFRESH).sendToTarget();

            }

            @Override
            public void onTimeSortClick() {
                //时间排序
                CloudSdkRecordUtil.onRecordEvent(getContext(), "SDK.Android.pcloud.file.click.timesort");
                mHandler.obtainMessage(CODE_PULL_REFRESH).sendToTarget();
            }
        }).show();
    }
    /**
     * Delivered on the main thread, so closing the upload popup here is done on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseUploadWindEvent(CloseUploadWindowEvent closeUploadWindowEvent){
        dismiss();
    }

    /**
     * Handles transfer notifications posted on the main thread. msgType 0 is for uploads and 1 for
     * downloads. Only a finished upload triggers a list reload, other tags are only logged, and
     * every event ends by refreshing the transfer count badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNotifyEvent(UpdateNotifyEvent event) {
        int msgType = event.msgType;
        String eventTag = event.eventTag;
        // 传输任务事件
        if (msgType == 0) {
            if (EventTag.ON_UPLOAD_FINISH.equals(eventTag)) {
                // 上传完成
                Logger.i(TAG, "ON_UPLOAD_FINISH");
                // In show state 1 the list is reloaded at once. In any other state
                // isCancelRefreshNow is set, and onCancel runs the reload once when select mode
                // ends.
                if (mFileListAdapter.getShowState() == 1) {
                    mHandler.obtainMessage(CODE_PULL_REFRESH).sendToTarget();
                } else {
                    isCancelRefreshNow = true;
                }
            } else if (EventTag.ON_UPLOAD_ERROR.equals(eventTag)) {
                // 上传失败
                Logger.i(TAG, "ON_UPLOAD_ERROR");
            } else if (EventTag.ADD_UPLOAD_TASK.equals(eventTag)) {
                // 增加上传任务
                Logger.i(TAG, "ADD_UPLOAD_TASK");
            }
        } else if (msgType == 1) {
            Logger.i(TAG, "DownloadType");

            if (EventTag.ON_DOWNLOAD_FINISH.equals(eventTag)) {
                // 下载完成
                Logger.i(TAG, "ON_DOWNLOAD_FINISH");
            } else if (EventTag.ON_DOWNLOAD_ERROR.equals(eventTag)) {
                // 下载失败
                Logger.i(TAG, "ON_DOWNLOAD_ERROR");
            }
        }
        // 刷新任务管理个数
        initTitleTransferCount();
    }

    /**
     * 跳转到next页面
     */
    private void gotoNextPage(Class targetClass) {
        if (!requestPermission(targetClass)) {
            return;
        }
        Intent intent = new Intent(this, targetClass);
        PDSUploadFileParam pdsUploadFileParam = new PDSUploadFileParam();
        pdsUploadFileParam.cloudType = 0;
        pdsUploadFileParam.catalogId = mFilePathLayout.getCurrentCategoryId();
        pdsUploadFileParam.catalogName = mFilePathLayout.getCurrentLevel().name;
        pdsUploadFileParam.catalogPathList = (ArrayList) mFilePathLayout.getPathData();
        intent.putExtra("INTENT_PARAM_CLASS",pdsUploadFileParam);
        intent.putExtra("INTENT_CATALOG_ID", mFilePathLayout.getCurrentCategoryId());
        intent.putExtra("INTENT_CATALOG_NAME", mFilePathLayout.getCurrentLevel().name);
        startActivity(intent);
    }

    /**
     * Returns true when the target may open now. On R and above, all-files access passes every
     * target. Picture, video and music targets, or their subclasses, fall back to runtime
     * read/write; a file-upload target opens the all-files settings page and returns false; other
     * classes pass. Below R, M and above need runtime access, and older versions always pass.
     */
    private boolean requestPermission(Class targetClass) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return true;
            }
            if (CloudSdkUploadLocPictureActivity.class.isAssignableFrom(targetClass)
                    || CloudSdkUploadLocVideoActivity.class.isAssignableFrom(targetClass)
                    || CloudSdkUploadLocMusicActivity.class.isAssignableFrom(targetClass)) {
                return checkExternalStoragePermission();
            } else if (CloudSdkUploadLocFileActivity.class.isAssignableFrom(targetClass)) {
                // Returning false stops gotoNextPage; onActivityResult with
                // MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS retries it with
                // jumpClass.
                requestManageExternalStoragePermission(MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS);
                return false;
            }
            return true;
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return checkExternalStoragePermission();
            }
        }
        return true;
    }

    /**
     * Opens the transfer manager from the title bar's second right icon.
     */
    private void gotoTransManager() {
        Intent intent = new Intent(this, TransManagerActivity.class);
        startActivity(intent);
    }

    /**
     * Leaves select mode, sets isUpDownRefresh, and reloads the current folder when browsing
     * (mSearchType 0) or the search result otherwise. It does nothing when the adapter is missing.
     */
    private void refreshListAfterFileRename() {
        if (mFileListAdapter != null) {
            mFileListAdapter.cancel(true);
            isUpDownRefresh = true;
            if (mSearchType == 0) {
                requestDiskList(mFilePathLayout.getCurrentCategoryId());
            } else {
                getContentSearch(mSearchType);
            }
        }
    }

    /**
     * 重命名
     *
     * @param info
     * @param newName
     */
    private void renameFile(McsPDSFileInfo info, String newName) {
        // The rename dialog showed the name without its extension, so the extension from
        // info.fileExtension is added back before the new name is sent to the server.
        String newNameWithSuffix = CloudSdkFileModuleUtil.getSuffixName(newName, info.fileExtension);
        updateFileInfo(info.fileId, newNameWithSuffix,()->{
            refreshListAfterFileRename();
        });
    }

    /**
     * 重命名文件夹
     *
     * @param info
     * @param newName
     */
    private void renameFolder(McsPDSFileInfo info, String newName) {
        // Folder names have no extension, so the text is sent exactly as typed.
        updateFileInfo(info.fileId, newName,()->{
            refreshListAfterFolderRename();
        });
    }

    /**
     * Same reload as after a file rename: leave select mode, set isUpDownRefresh, then reload the
     * folder or the search result depending on mSearchType.
     */
    private void refreshListAfterFolderRename() {
        if (mFileListAdapter != null) {
            mFileListAdapter.cancel(true);
            isUpDownRefresh = true;
            if (mSearchType == 0) {
                requestDiskList(mFilePathLayout.getCurrentCategoryId());
            } else {
                getContentSearch(mSearchType);
            }
        }
    }

    /**
     * Wires the selected-title bar and the normal title bar icons, then requests the first
     * transfer count for the badge.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mSelectedTitleBar = (CloudSdkSelectedTitleBar) findViewById(R.id.selected_titleBar);
        mSelectedTitleBar.setCancelTextClickListener(v -> onCancelSelectClick(v));
        mSelectedTitleBar.setSelectAllClickListener(new CloudSdkSelectedTitleBar.OnSelectAllClickListener() {
            @Override
            public void onSelectAllClick(View v) {
                if (mFileListAdapter != null) {
                    mFileListAdapter.selectAll();
                }
                // After a select-all tap, this listener keeps the selection complete: when the
                // inherited code fires it and the adapter holds more items than are selected (for
                // example 30 against 20) while isShowSelectedAll() is false, selectAll runs again.
                CloudSdkPDSSearchListActivity.this.setOnSelectModeLIstener(new CloudSdkPDSCommFileListActivity.OnSelectModeListener() {
                    @Override
                    public void onSelectModeListener() {
                        if (mFileListAdapter != null && mSelectedTitleBar != null) {
                            if (mFileListAdapter.getItemCount() > mFileListAdapter.getSelectIndex().size() && !mSelectedTitleBar.isShowSelectedAll()) {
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
                // Removing the listener on unselect-all stops later list changes from selecting
                // everything again.
                CloudSdkPDSSearchListActivity.this.setOnSelectModeLIstener(null);
            }
        });
        // The first right icon opens the upload popup and the second opens the transfer manager;
        // the third, for sorting, is wired in onCreate.
        mTitleBar.setRightFirstIconClickListener(v -> showUploadWindow(v));
        mTitleBar.setRightSecondIconClickListener(v -> onTransferClick(v));
        ViewGroup.LayoutParams layoutParams = mTitleBar.getRightSecondImg().getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            params.setMargins(0, 0, params.rightMargin + SystemUtil.dip2px(getContext(), 0), 0);
        }
        // Fills the transfer badge once when the title bar is set up; onUpdateNotifyEvent keeps it
        // current afterwards.
        initTitleTransferCount();
    }

    /**
     * Queues the selected items for download, toasts the download path only below Android Q, and
     * then leaves select mode. Every permission path for the download ends here.
     */
    public void startDownload() {
        ArrayList<McsPDSFileInfo> datas = mFileListAdapter.getSelectItem();
        // Null entries in the selection are filtered out by getSelectMcsContentList before the
        // list is passed to DownloadEvent.
        DownloadEvent.getInstance().startMcsPDSListDownload(getSelectMcsContentList(datas));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Toast.makeText(this, "已添加至下载列表,下载路径为" + DownLoadConfig.MCS_DOWNLOAD_PATH, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "已添加至下载列表", Toast.LENGTH_SHORT).show();
        }
        mFileListAdapter.cancel(true);
    }
    /**
     * Builds a new list without null entries; an empty selection gives an empty list.
     */
    private List<McsPDSFileInfo> getSelectMcsContentList(ArrayList<McsPDSFileInfo> datas) {
        List<McsPDSFileInfo> contentList = new ArrayList<>();
        for (McsPDSFileInfo data : datas) {
            if (data != null) {
                contentList.add(data);
            }
        }
        return contentList;
    }
    /**
     * Maps the search type to a label: the image, video and document search types get their own
     * labels, while folder browsing (0) or any other type falls back to the image label.
     */
    private String getMessage(){
        String title = "图片";
        if (mSearchType != 0){
            if (Constant.SEARCH_IMAGE_TYPE == mSearchType) {
                return IMAGE;
            } else if (Constant.SEARCH_VIDEO_TYPE == mSearchType) {
                return VIDEO;
            } else if (Constant.SEARCH_DOC_TYPE == mSearchType){
                return DOC;
            }
        }
        return title;
    }
    /**
     * Renames only the first selected item. A "file" item is shown without its extension and
     * renamed with renameFile; a "folder" item is shown in full and renamed with renameFolder; any
     * other type, or an empty selection, does nothing.
     */
    public void prepareReName() {
        ArrayList<McsPDSFileInfo> selectItems = mFileListAdapter.getSelectItem();
        if (selectItems.size() == 0) {
            return;
        }
        McsPDSFileInfo mcsContentInfo = selectItems.get(0);
        if ("file".equals(mcsContentInfo.type)) { //文件类型
            showInputDialog(CloudSdkFileModuleUtil.getNoSuffixName(mcsContentInfo.name,mcsContentInfo.fileExtension), newName -> renameFile(mcsContentInfo, newName));
        } else if ("folder".equals(mcsContentInfo.type)) {//目录类型
            showInputDialog(mcsContentInfo.name, newName -> renameFolder(mcsContentInfo, newName));
        }
    }
    /**
     * 处理传输任务个数更新和列表刷新消息
     * @param msg
     */
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case CODE_TRANSFER_COUNT:
                // The badge hides at zero, shows the exact number up to 99, and is capped above
                // that, so 5 shows "5" and 120 shows "99+".
                int count = (int) msg.obj;
                if (count != 0) {
                    mTitleBar.setCountVisibility(View.VISIBLE);
                    if (count > 99) {
                        mTitleBar.setMessageCount("99+");
                    } else {
                        mTitleBar.setMessageCount(count+"");
                    }
                } else {
                    mTitleBar.setCountVisibility(View.GONE);
                }

                break;
            case CODE_PULL_REFRESH:

                // Enables pull-up again and flags the reload as a refresh before fetching.
                isUpDownRefresh = true;
                mPullRefreshLayout.setPullUpEnable(true);
                // Folder browsing, or any level below the top of a search, reloads the current
                // folder; only the top level of a search re-runs the search.
                if (mSearchType == 0 || !mFilePathLayout.isTopLevel()) {

                    // The cache entries for the parent catalog and the current catalog are dropped
                    // first, so that the forced requestDiskList fetches fresh data.
                    removeCacheData(mFilePathLayout.getPreviousCatalogId());
                    mCacheCatalogList.remove(mFilePathLayout.getCurrentCategoryId());
                    requestDiskList(mFilePathLayout.getCurrentCategoryId(), true, null);
                } else {
                    getContentSearch(mSearchType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除多个文件
     *
     * @param ids
     * @param successListener
     */
    void deleteCatatlogContent(List<String> ids, final CloudSdkOldFileListActivity.OnSuccessListener successListener) {
        showGrayProgress();
        new CloudSdkPDSDeleteFilePresenter(new CloudSdkPDSDeleteFilePresenter.LoadResultListener() {
            @Override
            public void onSuccess() {
                hideProgress();
                showToast(getString(R.string.delete_success));
                CloudSdkPDSSearchListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        successListener.onSuccess();
                    }
                });
            }

            @Override
            public void onError(String info) {
                hideProgress();
                showToast(info);
            }
        }).deleteFile(ids);
    }
    /**
     * 显示删除目录的对话框
     */
    void showDeleteDialog(BottomMenu.MenuType menuType) {
        String content = getString(R.string.confirm_delete_files);
        switch (menuType) {
            case SINGLE_CONTENT:
            case MULTIPLE_CONTENT:
                content = getString(R.string.confirm_delete_files);
                break;
            case SINGLE_CATALOG:
            case MULTIPLE_CATALOG:
            case CATALOG_AND_CONTENT:
                content = getString(R.string.confirm_delete_all_files_in_folder);
                break;
            default:
                break;
        }
        // The retention period comes from preferences and defaults to "7"; it fills the
        // can_retrieved_in_7_days template.
        String retrieveTip = SharePreferencesUtil.getString("McsRecycleKeepDays", "7");
        String format = String.format(getResources().getString(R.string.can_retrieved_in_7_days), retrieveTip);
        new CloudSdkConfirmDialog(this, CloudSdkConfirmDialog.Style.STYLE_GRAY).setTitle(content).setMessage(format).setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // The positive button first closes the upload popup if it is open, then deletes
                // every selected id.
                dismiss();
                ArrayList<String> selectIds = mFileListAdapter.getSelectIds();
                deleteCatatlogContent(selectIds, () -> onDeleteSuccess());
            }

            @Override
            public void onNegtiveClick() {

            }

            // After a successful delete, the items are removed from the adapter and the list is
            // reloaded the same way as after a rename.
            private void onDeleteSuccess() {
                if (mFileListAdapter != null) {
                    mFileListAdapter.delete(true);
                }
                // 设置一个文件管理列表的上下拉刷新状态的标志，如果删除了文件、移动了文件则此标志置为true；
                isUpDownRefresh = true;
                if (mSearchType == 0) {
                    requestDiskList(mFilePathLayout.getCurrentCategoryId());
                } else {
                    getContentSearch(mSearchType);
                }
            }

        }).show();
    }
    /**
     * 在指定目录下新建一个文件夹
     *
     * @param dstCatalogID
     * @param name
     */
    public void createCatalogExt(String dstCatalogID, final String name) {
        CloudSdkPDSCreateFolderPresenter pdsCreateFolderPresenter = new CloudSdkPDSCreateFolderPresenter(new CloudSdkPDSCreateFolderPresenter.LoadResultListener() {
            @Override
            public void onSuccess(McsPDSCreateFolderRsp rsp) {

                // Dropping the cache for the current catalog means its next load fetches from the
                // server and includes the new folder.
                removeCacheData(mFilePathLayout.getCurrentCategoryId());
                CloudSdkPDSSearchListActivity.this.runOnUiThread(() -> showCreateFolderSuccess(rsp));
            }

            @Override
            public void onError(String info) {
                // Closes the upload popup if it is still open, then shows the server's message.
                dismiss();
                showToast(info);
            }

            private void showCreateFolderSuccess(McsPDSCreateFolderRsp rsp) {
                dismiss();
                McsPDSFileInfo data = new McsPDSFileInfo();
                data.name = rsp.fileName;
                data.fileId = rsp.fileId;
                showToast(getString(R.string.create_success));

            }

        });
        pdsCreateFolderPresenter.pdsCreateFolder(name, dstCatalogID);

    }

    /**
     * Returns the subclass adapter so that inherited code works with the instance created in
     * initFileListAdapter.
     */
    protected CloudSdkPDSFileListAdapter getFileListAdapter() {
        return mFileListAdapter;
    }

    /**
     * Connects the adapter's selection events to the screen: count changes update the
     * selected-title text, entering select mode shows the menu and disables pull-down, and
     * cancelling restores the normal bar and runs any deferred refresh.
     */
    protected void initFileListRecyclerView() {
        super.initFileListRecyclerView();
        mFileListAdapter.setOnStateChangeListener(new CloudSdkPDSCommMultipleChoiceFileListAdapter.StateChangeListener() {
            @Override
            public void onUnSelect(int position, int selectCOunt) {
                // onSelect and onUnSelect do the same thing: update the selected count and the
                // select-all text from the adapter's total.
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setTitleHaveBeenSelected(selectCOunt);
                    mSelectedTitleBar.refreshShowText(selectCOunt, mFileListAdapter.getTotal());
                }
            }

            @Override
            public void onSelect(int position, int selectCOunt) {
                if (mSelectedTitleBar != null) {
                    mSelectedTitleBar.setTitleHaveBeenSelected(selectCOunt);
                    mSelectedTitleBar.refreshShowText(selectCOunt, mFileListAdapter.getTotal());
                }
            }

            @Override
            public void onCancel() {
                if (mBottomMenu != null) {
                    mBottomMenu.setVisibility(View.GONE);
                    mAnchorBottomMenu.setVisibility(View.GONE);
                }
                if (null != mSelectedTitleBar) {
                    mSelectedTitleBar.setVisibility(View.GONE);
                    mSelectedTitleBar.showSelectedAllText();
                }
                if (mTitleBar != null) {
                    mTitleBar.setVisibility(View.VISIBLE);
                }
                // Both pull directions are enabled again once select mode ends.
                mPullRefreshLayout.setPullDownEnable(true);
                mPullRefreshLayout.setPullUpEnable(true);
                if (isCancelRefreshNow) {//如果此前收到上传结束回调但未刷新，则此时进行一次刷新
                    // The reload is posted before the flag is cleared, so a deferred upload
                    // refresh runs exactly once per cancel.
                    mHandler.obtainMessage(CODE_PULL_REFRESH).sendToTarget();
                    isCancelRefreshNow = false;
                }
            }

            @Override
            public void onDone(ArrayList<Integer> successIndexSet) {

            }

            @Override
            public void onDelete(ArrayList<Integer> successIndexSet) {

            }

            // When nothing remains selected in the uncheck-all mode, the menu and its spacer are
            // hidden while the selected-title bar stays visible.
            @Override
            public void onSelectUncheckAllMode() {
                if (mBottomMenu != null) {
                    mBottomMenu.setVisibility(View.GONE);
                    mAnchorBottomMenu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSelectMode() {
                // In select mode pull-down refresh is turned off but pull-up stays on, so more
                // items can still be loaded while selecting.
                mBottomMenu.setVisibility(View.VISIBLE);
                mAnchorBottomMenu.setVisibility(View.VISIBLE);
                mSelectedTitleBar.setVisibility(View.VISIBLE);
                mPullRefreshLayout.setPullDownEnable(false);
                mPullRefreshLayout.setPullUpEnable(true);
            }
        });
    }

    /**
     * The bottom menu is looked up before the inherited view setup, and the pull layout's target
     * and progress overlay are set after it.
     */
    protected void initView() {
        initBottomMenuBar();
        super.initView();

        mPullRefreshLayout.setTarget(mFileListRv);
        initTranslucenceProgress();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_pds_base_file_list;
    }

    /**
     * Reads the search type from the intent (0, meaning folder browsing, when absent), sets the
     * root catalog and its label, and loads the search result or the current folder. The sort icon
     * and the page title are set last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvEmptyTip = (TextView) findViewById(R.id.tv_empty_tip);
        mTvEmptyTip.setText(getString(R.string.no_content_yet));
        // The path bar is hidden on this page.
        mFilePathLayout.isHideAll(true);
        Intent intent = getIntent();
        if (intent != null) {
            mSearchType = intent.getIntExtra(Constant.SEARCH_TYPE,0);
        }
        CloudSdkAccountManager.getUserInfo();
        mFilePathLayout.setRootCatalogId(CloudSdkBaseUrlConfig.MCS_PDS_FILE_CATALOG_ROOT);
        // The root folder name and the page title both come from getMessage, so they follow the
        // search type read just above.
        mFilePathLayout.setRootCatalogName(getMessage());
        initSystemCatalog();
        if (mSearchType != 0) {
            getContentSearch(mSearchType);
        } else {
            requestDiskList(mFilePathLayout.getCurrentCategoryId());
        }
        //设置排序功能
        mTitleBar.setRightThirdIconClickListener(v -> onSortButtonClick(v));
        mTitleBar.setTitle(getMessage());
    }


    @Override
    protected void onPause() {
        super.onPause();
        CloudSdkRecordUtil.onPagePauseSimple(this, "SDK.Android.pcloud.mainpage.load");
    }

    @Override
    protected void onResume() {
        super.onResume();
        CloudSdkRecordUtil.onPageLoad("SDK.Android.pcloud.mainpage.load");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mConfirmDialog = null;
    }

    /**
     * First resumes any all-files settings round trip on Android R and above. It then handles
     * result code 10011 for any request code, and finally handles the image-zoom page's delete
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从所有文件管理权限设置页返回后，继续跳转或下载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Returning from settings with access granted retries the stored upload target;
            // without access only an explanation toast is shown.
            if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_JUMP_CLASS) {
                if (Environment.isExternalStorageManager()) {
                    gotoNextPage(jumpClass);
                } else {
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            } else if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_DOWNLOAD) {//点击下载按钮
                if (Environment.isExternalStorageManager()) {
                    startDownload();
                } else {
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            }
        }

        // Reloads the shown list, drops the cache of the destination catalog when newcatalogID is
        // non-empty and differs from the current folder, and leaves select mode.
        if (resultCode == 10011) {
            if (mFilePathLayout == null || mFileListAdapter == null) {
                return;
            }
            String categoryId = mFilePathLayout.getCurrentLevel().fileId;
            String newCategoryId = data.getStringExtra("newcatalogID");
            if (mSearchType == 0) {
                requestDiskList(mFilePathLayout.getCurrentCategoryId());
            } else {
                getContentSearch(mSearchType);
            }
            if (!TextUtils.equals(categoryId, newCategoryId) && !TextUtils.isEmpty(newCategoryId)) {
                removeCacheData(newCategoryId);
            }
            mFileListAdapter.cancel(true);
        }

        // Result code 20011 from the zoom page removes the adapter's selected items and reloads
        // the list, the same way a delete does.
        if (requestCode == REQUSTCODE_ZOOM_IMAGE && resultCode == 20011) {
            Logger.i(getClass().getSimpleName(), "resultCode" + resultCode);
            if (mFileListAdapter != null) {
                mFileListAdapter.delete(true);
            }
            // 设置一个文件管理列表的上下拉刷新状态的标志，如果删除了文件、移动了文件则此标志置为true；
            isUpDownRefresh = true;
            if (mSearchType == 0) {
                requestDiskList(mFilePathLayout.getCurrentCategoryId());
            } else {
                getContentSearch(mSearchType);
            }
        }
    }
    /**
     * Only delegates to the parent; going back a catalog level works exactly as in the parent
     * class.
     */
    protected boolean processPreviousCatalog() {
        return super.processPreviousCatalog();
    }

    /**
     * Returns the adapter item at position with no bounds check of its own.
     */
    public McsPDSFileInfo getAdapterItem(int position) {
        return mFileListAdapter.getItem(position);
    }

    /**
     * The adapter is given the bottom menu, so the menu must already be looked up by
     * initBottomMenuBar at this point.
     */
    @Override
    protected void initFileListAdapter() {
        mFileListAdapter = new CloudSdkPDSFileListAdapter(this, mBottomMenu);
    }

    /**
     * 重命名对话框
     *
     * @param tip
     * @param listener
     */
    public void showInputDialog(String tip,CloudSdkOldFileListActivity.OnSuccessValueListener listener) {
        new CloudSdkFileInputDialog(this)
                .setTitle("重命名")
                .setEditText(tip)
                .setEditTextLimitLenght(true)
                .setEditTextLimitLenght(40)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String text) {
                        listener.onSuccess(text);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                })
                .show();
    }
    // 更新文件名
    public void updateFileInfo (String fileId,String newName,CloudSdkOldFileListActivity.OnSuccessListener successListener) {
        showProgress();
        new CloudSdkPDSUpdateFilePresenter(new CloudSdkPDSUpdateFilePresenter.LoadResultListener() {
            @Override
            public void onSuccess() {
                showToast(getString(R.string.change_success));
                CloudSdkPDSSearchListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        successListener.onSuccess();
                    }
                });
                hideProgress();
            }

            @Override
            public void onError(String info) {
                hideProgress();
                showToast(info);

            }

        }).updateFileName(fileId,newName);

    }
}
