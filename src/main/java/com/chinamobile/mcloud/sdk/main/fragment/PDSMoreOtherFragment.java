/*
 * Shows a paged list of dynamic content items for one tab, with pull-down refresh, pull-up
 * load-more and a management mode whose bottom bar offers download and delete. A query sent by
 * getDynamicInfo reports success by posting the response to the fragment's handler, and
 * handleMessage then fills the adapter and sets the status layout, list and bottom bar. The
 * mRefresh, mDoing and mLastUpdateTimestamp fields are shared by the pull listeners, request and
 * handleMessage, and decide whether a response replaces or extends the list. Download first passes
 * an Android-version-dependent storage permission check, then hands the selected items to
 * DownloadEvent.
 */
package com.chinamobile.mcloud.sdk.main.fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.UserUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDynamicContentInfo;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfoRsp;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSPersonalDynamicInfoRequest;
import com.chinamobile.mcloud.sdk.common.presenter.LoadResultListener;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.activity.CloudSdkPDSMoreNewsActivity;
import com.chinamobile.mcloud.sdk.main.adapter.PDSMoreOtherAdapter;
import com.chinamobile.mcloud.sdk.main.util.DynamicInfoUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;

import java.util.List;
import java.util.Objects;

public class PDSMoreOtherFragment extends CloudSdkBaseFragment {

    /**
     * Message code that getDynamicInfo uses to post a successful response to mHandler;
     * handleMessage reacts to no other code.
     */
    private final int CODE_REQUEST_SUCCESS = 1;
    private View mLayoutBottom;
    private View mLayoutManager;
    private View mLayoutDelete;
    private View mLayoutDown;
    private CloudSdkCommonMultiStatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;
    private CloudSdkPullRefreshLayout mPullRefreshLayout;
    private PDSMoreOtherAdapter mAdapter;
    /**
     * Set true when a query is sent and cleared in every listener callback; both pull gestures
     * return early while it is true.
     */
    private boolean mDoing = false;
    /**
     * True makes the next response replace the adapter data and makes getDynamicInfo clear the
     * cursor first; false appends the next page.
     */
    private boolean mRefresh = true;
    /**
     * Paging cursor sent with each query. Empty asks for the first page and also means there is no
     * next page, so pull-up is disabled.
     */
    private String mLastUpdateTimestamp = "";
    /**
     * Request code for the runtime read/write storage request, matched in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_ALL_PERMISSIONS = 1105;
    /**
     * 资源ID
     */
    private int mDynamicInfoId;
    /**
     * tab页面对应ID
     */
    private int mTabInfoId;
    /**
     * 内容分类
     */
    private int mContentType;


    /**
     * Runs on the handler after a successful query. Example: a refresh returns 20 items with a
     * total of 45, so the adapter is replaced, the cursor becomes the last item's timestamp and
     * pull-up stays on. With a total of 20, the cursor is cleared and pull-up is turned off.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case CODE_REQUEST_SUCCESS:
                // The instanceof test also rejects a null obj. The adapter then stays unchanged,
                // but the visibility updates below still run.
                if (msg.obj instanceof McsPDSPersonalDynamicInfoRsp) {
                    McsPDSPersonalDynamicInfoRsp rsp = (McsPDSPersonalDynamicInfoRsp) msg.obj;
                    List<McsPDSDynamicContentInfo> result = null;
                    if (rsp.getResultData() != null) {
                        result = rsp.getResultData().getDynamicContentInfos();
                    }

                    if (result != null && !result.isEmpty()) {
                        if (mRefresh) {
                            mAdapter.setData(result);
                        } else {
                            mAdapter.addData(result);
                        }
                        // getResultData() cannot be null here, since the non-empty result was read
                        // from it.
                        if (20L < rsp.getResultData().getDynamicContentTotal()) {
                            mLastUpdateTimestamp = result.get(result.size() - 1).getUpdateTimestamp();
                        } else {
                            mLastUpdateTimestamp = "";
                        }
                    } else {
                        // A missing or empty list clears the cursor. The adapter is cleared only
                        // on a refresh, so a load-more keeps the items already shown.
                        if (mRefresh) {
                            mAdapter.setData(null);
                        }
                        mLastUpdateTimestamp = "";
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // These updates run for every success message. An empty adapter shows the EMPTY
                // status and hides both the list and the bottom bar.
                mPullRefreshLayout.setPullUpEnable(!TextUtils.isEmpty(mLastUpdateTimestamp));
                mStatusLayout.setStatus(mAdapter.getItemCount() == 0 ? CloudSdkCommonMultiStatusLayout.Status.EMPTY : CloudSdkCommonMultiStatusLayout.Status.NONE);
                mRecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                mLayoutBottom.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                break;
        }
    }

    /**
     * Sets mRefresh before request so that getDynamicInfo resets the cursor and handleMessage
     * replaces the data. Pull-up is re-enabled now, and handleMessage sets it again from the new
     * cursor.
     */
    public void refreshData() {
        mRefresh = true;
        request();
        mPullRefreshLayout.setPullUpEnable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before request because it checks mTabInfoId and sends the other ids.
        // Missing arguments leave all three at 0, so request shows EMPTY.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mDynamicInfoId = arguments.getInt("INTENT_DYNAMIC_ID");
            mTabInfoId = arguments.getInt("TabInfoId");
            mContentType = arguments.getInt("INTENT_CONTENT_TYPE");
        }
        View view = inflater.inflate(R.layout.fragment_more_other, container, false);
        initPullRefreshLayout(view);
        initBottom(view);
        // initView must run before request, which writes to mStatusLayout.
        initView(view);
        request();
        return view;
    }

    private void initPullRefreshLayout(View view) {
        mPullRefreshLayout = view.findViewById(R.id.pullRefreshLayout);
        mPullRefreshLayout.setOnRefresh(new CloudSdkPullRefreshLayout.onRefreshListener() {
            @Override
            public void onDownRefresh() {
                // stopRefresh is called before the mDoing check, so the pull indicator is ended
                // even when the gesture is ignored.
                mPullRefreshLayout.stopRefresh(3 * 100);
                if (mDoing) {
                    return;
                }
                refreshData();
            }

            @Override
            public void onUpRefresh() {
                mPullRefreshLayout.stopRefresh(3 * 100);
                if (mDoing) {
                    return;
                }
                // Keeps the current cursor, so the next page is appended rather than replacing the
                // list.
                mRefresh = false;
                request();
            }
        });
    }

    /**
     * 底部按钮状态
     */
    private void initBottom(View view) {
        mLayoutBottom = view.findViewById(R.id.layoutBottom);
        mLayoutDown = view.findViewById(R.id.layoutDown);
        mLayoutManager = view.findViewById(R.id.layoutManager);
        mLayoutDelete = view.findViewById(R.id.layoutDelete);

        // Download and delete start hidden and the manager button shows. doBatch and exitManaging
        // swap them, and isManging reads these visibilities.
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);
        setOnNoDoubleClickListener(view, R.id.layoutDown, R.id.layoutManager, R.id.layoutDelete);
    }

    private void initView(View view) {
        mStatusLayout = (CloudSdkCommonMultiStatusLayout) view.findViewById(R.id.statusLayout);
        mStatusLayout.setRefreshBtnClickListener(view1 -> onRefreshClick(view1));

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mAdapter = new PDSMoreOtherAdapter();
        mAdapter.setOnItemClickListener((view1, position) -> openItem(view1, position));
        mAdapter.setOnItemLongClickListener(new RecyclerBaseAdapter.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View view, int position) {
                // Marks the pressed item selected and bumps the adapter's selection count before
                // entering manager mode. A null item still enters manager mode.
                if (mAdapter != null && mAdapter.getItem(position) != null) {
                    mAdapter.getItem(position).isSelected = true;
                    mAdapter.addSelectCount();
                }
                doBatch();
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 打开条目
     */
    private void openItem(View view, int position) {
        // The item is passed to DynamicInfoUtil, which decides which screen to open for it.
        McsPDSDynamicContentInfo item = mAdapter.getItem(position);
        DynamicInfoUtil.startOtherActivity(getActivity(), item);
    }


    private void request() {
        // Any tab id other than 5 shows EMPTY without querying. With no network, a toast appears
        // and the REFRESH status gives a retry button that leads back here.
        if (mTabInfoId != 5) {
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.EMPTY);
            return;
        }
        if (!NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
            showToast(" 网络异常，请检查网络后重试");
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
            return;
        }
        mDoing = true;
        // The query runs only when the host is CloudSdkPDSMoreNewsActivity.
        if (getActivity() instanceof CloudSdkPDSMoreNewsActivity) {
            getDynamicInfo();
        }
    }

    //退出管理模式
    public void exitManaging() {
        // Undoes doBatch: restores the manager button, hides download and delete, and redraws the
        // list out of manager mode.
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);
        mLayoutManager.setVisibility(View.VISIBLE);
        mAdapter.setManagerMode(false);
        mAdapter.notifyDataSetChanged();
    }

    private void doBatch() {
        mLayoutDown.setVisibility(View.VISIBLE);
        mLayoutDelete.setVisibility(View.VISIBLE);
        mLayoutManager.setVisibility(View.GONE);
        mAdapter.setManagerMode(true);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickNoDouble(View view) {
        super.onClickNoDouble(view);
        int id = view.getId();
        if (id == R.id.layoutDown) {
            // Download goes through the storage permission check, which calls doDown once access
            // is granted.
            showBusinessPermissionDialog();
        } else if (id == R.id.layoutManager) {
            doBatch();
        } else if (id == R.id.layoutDelete) {
            doDelete();
        }
    }

    private void doDelete() {
        if (!mAdapter.hasSelected()) {
            showToast("请先选择文件");
            return;
        }
        // File ids are built from the whole data list. The confirmation dialog is owned by the
        // host activity, so nothing appears under any other host.
        List<String> fileIdList = DynamicInfoUtil.getFileIdList(mAdapter.getData());
        if (fileIdList.isEmpty()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof CloudSdkPDSMoreNewsActivity) {
            ((CloudSdkPDSMoreNewsActivity) activity).showDialog(fileIdList);
        }
    }

    private void doDown() {
        if (!mAdapter.hasSelected()) {
            showToast("请先选择文件");
            return;
        }
        // PDS users and other users build different item lists from the adapter data. Each path
        // runs its download only through the callback of checkNetBeforeDown.
        if (UserUtil.isPDSUser()) {
            // PDS用户走PDS的下载
            List pdsList = DynamicInfoUtil.getPDSFileInfoList(mAdapter.getData());
            if (pdsList.isEmpty()) {
                return;
            }
            DownLoadUtil.checkNetBeforeDown(getContext(), "请检查网络", () -> downloadPdsList(pdsList));
        } else {
            List list = DynamicInfoUtil.getSelectMcsContentInfoList(mAdapter.getData());
            if (list.isEmpty()) {
                return;
            }
            DownLoadUtil.checkNetBeforeDown(getContext(), "请检查网络", () -> downloadMcsList(list));
        }
    }

    private void downloadPdsList(List list) {
        // After the download starts, manager mode is left and a toast confirms it.
        DownloadEvent.getInstance().startMcsPDSListDownload(list);
        exitManaging();
        showToast("已添加至下载列表");
    }

    private void downloadMcsList(List list) {
        DownloadEvent.getInstance().startMcsListDownload(list);
        exitManaging();
        showToast("已添加至下载列表");
    }

    public boolean isManging() {
        // Reads the state from the views rather than the adapter. It is true only after doBatch,
        // and false whenever the list is empty, since the bottom bar is then gone.
        return mLayoutBottom.getVisibility() == View.VISIBLE && mLayoutManager.getVisibility() != View.VISIBLE;
    }

    public void onPageSelected() {
        // mAdapter is null until onCreateView has run.
        if (mAdapter == null) {
            return;
        }
        // Reloads only an empty list, and only when a network is available.
        if (mAdapter.getItemCount() == 0 && NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
            refreshData();
        }
    }

    private void getDynamicInfo() {
        // A refresh resets the cursor so the first page is requested.
        if (mRefresh) {
            mLastUpdateTimestamp = "";
        }
        new CloudSdkPDSPersonalDynamicInfoRequest().query(mDynamicInfoId, mContentType, mLastUpdateTimestamp, new LoadResultListener<McsPDSPersonalDynamicInfoRsp>() {
            @Override
            public void onSuccess(McsPDSPersonalDynamicInfoRsp response) {
                mDoing = false;
                // A null or unsuccessful response clears mDoing but posts nothing, so the views
                // stay as they were.
                if (response == null || !response.success()) {
                    return;
                }
                mHandler.obtainMessage(CODE_REQUEST_SUCCESS, response).sendToTarget();
            }

            @Override
            public void onError(String errorMessage) {
                mDoing = false;
                // Error paths are posted to the handler so that showRequestError touches the views
                // from there.
                mHandler.post(() -> showRequestError());
            }

            @Override
            public void onException(String exceptionMessage) {
                mDoing = false;
                mHandler.post(() -> showRequestError());
            }
        });
    }

    private void showRequestError() {
        // With nothing shown, the REFRESH status offers a retry. Otherwise a toast appears and the
        // loaded items stay.
        if (mAdapter.getItemCount() == 0) {
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
        } else {
            showToast("加载失败，请稍后重试");
        }
    }

    private void onRefreshClick(View view) {
        // Leaves mRefresh as it was, so a retry repeats whichever mode was last set; before any
        // pull that is a refresh.
        request();
    }

    /**
     * Request code for the all-files-access settings screen, matched in onActivityResult.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;

    /**
     * 版本判断申请读写SDCARD权限
     */
    private void showBusinessPermissionDialog() {
        // API 30 and above needs all-files access, API 23 to 29 needs runtime read and write
        // permission, and older versions download straight away.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                requestManageExternalStoragePermission();
            } else {
                doDown();
            }
        } else if (sdk >= Build.VERSION_CODES.M) {
            requestExternalStoragePermission();
        } else {
            doDown();
        }
    }

    private void requestExternalStoragePermission() {
        int readPermissionStatus = ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermissionStatus = ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both permissions must be granted to skip the dialog. Its positive button requests both,
        // and cancel does nothing.
        if (readPermissionStatus == PackageManager.PERMISSION_GRANTED && writePermissionStatus == PackageManager.PERMISSION_GRANTED) {
            doDown();
        } else {
            new CloudSdkConfirmDialog(Objects.requireNonNull(getContext())).setTitle("权限申请提示")
                    .setMessage("示例网盘我的文件需要获取存储权限，以正常使用文件上传/下载功能。")
                    .setPositive("去设置").setNegtive("取消")
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_ALL_PERMISSIONS);
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    }).show();
        }

    }

    private void requestManageExternalStoragePermission() {
        new CloudSdkConfirmDialog(Objects.requireNonNull(getContext())).setTitle("权限申请提示")
                .setMessage("示例网盘我的文件需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                .setPositive("去设置").setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // The package URI opens the settings page for this app only, and the
                        // result returns to onActivityResult.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + CloudSdkApplication.getInstance().getGlobalContext().getPackageName()));
                        startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ALL_PERMISSIONS:
                // Decides on grantResults[0], which is the read permission because it was listed
                // first. On denial, the app details settings page is opened.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doDown();
                } else {
                    CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
                    CloudPermissionUtils.launchAppDetailsSettings();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理管理全部文件权限
        if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                doDown();
            } else {
                CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
            }
        }
    }
}
