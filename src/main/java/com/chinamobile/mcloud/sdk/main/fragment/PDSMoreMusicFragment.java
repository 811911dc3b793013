/*
 * Shows a paged list of music items from a dynamic-info query and lets the user select items to
 * download or delete. request() checks the tab and network, then getDynamicInfo() queries with a
 * timestamp cursor; success arrives in handleMessage, which replaces or appends adapter data
 * depending on mRefresh and updates the cursor, pull-up enablement and empty state. Pull-down
 * calls refreshData(), which resets the cursor; pull-up keeps it to fetch the next page, and
 * mDoing blocks overlapping loads. A long click or the manage button puts the adapter into manager
 * mode, and exitManaging() leaves it. Download first passes a storage permission check chosen by
 * Android version, then enqueues the selected items.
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
import com.chinamobile.mcloud.sdk.main.adapter.PDSMoreMusicAdapter;
import com.chinamobile.mcloud.sdk.main.util.DynamicInfoUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;

import java.util.List;
import java.util.Objects;

public class PDSMoreMusicFragment extends CloudSdkBaseFragment {
    private View mLayoutBottom;
    private View mLayoutManager;
    private View mLayoutDown;
    private View mLayoutDelete;
    private CloudSdkCommonMultiStatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;
    private PDSMoreMusicAdapter mAdapter;
    private CloudSdkPullRefreshLayout mPullRefreshLayout;
    /**
     * The message code for a successful response, sent from getDynamicInfo's callback and matched
     * in handleMessage.
     */
    private final int CODE_REQUEST_SUCCESS = 1;
    /**
     * Set before a query and cleared in every query callback; both pull listeners ignore gestures
     * while it is true.
     */
    private boolean mDoing = false;

    /**
     * True means the next response replaces the adapter data, false means it is appended;
     * refreshData sets it, pull-up clears it.
     */
    private boolean mRefresh = true;
    /**
     * Paging cursor passed to the query; an empty value means the list starts from the top and,
     * after a response, that pull-up is disabled.
     */
    private String mLastUpdateTimestamp = "";
    /**
     * These three come from fragment arguments and stay 0 when there are no arguments or a key is
     * missing, as Bundle.getInt returns 0 then.
     */
    private int mDynamicInfoId; // 动态ID
    private int mTabInfoId; // 页签ID
    private int mContentType; // 内容类型

    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;

    private final int REQUEST_ALL_PERMISSIONS = 1105;

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case CODE_REQUEST_SUCCESS:
                // A message whose object is not a response skips the data update but still
                // refreshes the pull-up, status and visibility state below.
                if (msg.obj instanceof McsPDSPersonalDynamicInfoRsp) {
                    McsPDSPersonalDynamicInfoRsp dynamicInfoRsp = (McsPDSPersonalDynamicInfoRsp) msg.obj;
                    List<McsPDSDynamicContentInfo> contentInfoList = null;
                    if (dynamicInfoRsp.getResultData() != null) {
                        contentInfoList = dynamicInfoRsp.getResultData().getDynamicContentInfos();
                    }

                    if (contentInfoList != null && !contentInfoList.isEmpty()) {
                        if (mRefresh) {
                            mAdapter.setData(contentInfoList);
                        } else {
                            mAdapter.addData(contentInfoList);
                        }

                        // The cursor advances only when the reported total exceeds 20: with a
                        // total of 35 it becomes the last item's timestamp, while with a total of
                        // 20 it is cleared, ending paging.
                        if (20L < dynamicInfoRsp.getResultData().getDynamicContentTotal()) {
                            mLastUpdateTimestamp = contentInfoList.get(contentInfoList.size() - 1).getUpdateTimestamp();
                        } else {
                            mLastUpdateTimestamp = "";
                        }

                    } else {
                        // A null or empty list clears the cursor. The adapter is cleared only on a
                        // refresh, so a load-more keeps the items already shown.
                        if (mRefresh) {
                            mAdapter.setData(null);
                        }
                        mLastUpdateTimestamp = "";
                    }
                    // A full notify is used because either branch may have replaced or extended
                    // the list.
                    mAdapter.notifyDataSetChanged();
                }

                // Pull-up stays possible only while a cursor exists, so an empty cursor disables
                // loading more.
                mPullRefreshLayout.setPullUpEnable(!TextUtils.isEmpty(mLastUpdateTimestamp));
                // A zero item count shows the empty state and hides both the list and the bottom
                // bar, which also hides the manage button.
                mStatusLayout.setStatus(mAdapter.getItemCount() == 0 ? CloudSdkCommonMultiStatusLayout.Status.EMPTY : CloudSdkCommonMultiStatusLayout.Status.NONE);
                mRecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                mLayoutBottom.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            mDynamicInfoId = bundle.getInt("INTENT_DYNAMIC_ID");
            mTabInfoId = bundle.getInt("TabInfoId");
            mContentType = bundle.getInt("INTENT_CONTENT_TYPE");
        }
        // The views are set up before request(), because request() and the later response handling
        // both touch mStatusLayout, the adapter and the pull layout.
        View view = inflater.inflate(R.layout.fragment_more_music, container, false);
        initPullRefreshLayout(view);
        initBottom(view);
        initView(view);
        request();
        return view;
    }

    private void initPullRefreshLayout(View view) {
        mPullRefreshLayout = view.findViewById(R.id.pullRefreshLayout);
        mPullRefreshLayout.setOnRefresh(new CloudSdkPullRefreshLayout.onRefreshListener() {
            @Override
            public void onDownRefresh() {
                // The indicator is stopped before the busy check so it does not stay visible when
                // the gesture is ignored.
                mPullRefreshLayout.stopRefresh(300L);
                if (mDoing) {
                    return;
                }
                // 下拉刷新
                refreshData();
            }

            @Override
            public void onUpRefresh() {
                mPullRefreshLayout.stopRefresh(300L);
                if (mDoing) {
                    return;
                }
                // 上拉加载更多
                mRefresh = false;
                request();
            }
        });
    }

    private void initBottom(View view) {
        mLayoutBottom = view.findViewById(R.id.layoutBottom);
        mLayoutManager = view.findViewById(R.id.layoutManager);
        mLayoutDown = view.findViewById(R.id.layoutDown);
        mLayoutDelete = view.findViewById(R.id.layoutDelete);

        // Download and delete stay hidden until doBatch() switches to manager mode.
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);

        // Clicks on these three views are routed to onClickNoDouble.
        setOnNoDoubleClickListener(view, R.id.layoutDown, R.id.layoutManager, R.id.layoutDelete);

    }

    private void initView(View view) {
        mStatusLayout = view.findViewById(R.id.statusLayout);
        mStatusLayout.setRefreshBtnClickListener(v -> onStatusRefreshClick(v));
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mAdapter = new PDSMoreMusicAdapter();
        mAdapter.setOnItemClickListener((v, position) -> onMusicItemClick(v, position));
        mAdapter.setOnItemLongClickListener(new RecyclerBaseAdapter.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View v, int position) {
                // The selected flag and count are updated only for an existing item, but doBatch()
                // runs regardless, so a long click always enters manager mode.
                if (null != mAdapter && null != mAdapter.getItem(position)) {
                    mAdapter.getItem(position).isSelected = true;
                    mAdapter.addSelectCount();
                }
                doBatch();
                // Returning false reports the long click as not consumed to the adapter.
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void request() {
        // Any tab id other than 3 shows the empty state without sending a query.
        if (mTabInfoId != 3) {
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.EMPTY);
            return;
        }

        if (!NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
            showToast(" 网络异常，请检查网络后重试");
            // Offline, the status layout switches to REFRESH so its refresh button can call
            // request() again.
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
            return;
        }
        mDoing = true;
        FragmentActivity act = getActivity();
        // The query is sent only when the host activity is CloudSdkPDSMoreNewsActivity.
        if (act instanceof CloudSdkPDSMoreNewsActivity) {
            getDynamicInfo();
        }
    }

    private void getDynamicInfo() {
        // A refresh resets the cursor so the query starts from the first page.
        if (mRefresh) {
            mLastUpdateTimestamp = "";
        }

        CloudSdkPDSPersonalDynamicInfoRequest infoRequest = new CloudSdkPDSPersonalDynamicInfoRequest();
        infoRequest.query(mDynamicInfoId, mContentType, mLastUpdateTimestamp, new LoadResultListener<McsPDSPersonalDynamicInfoRsp>() {
            @Override
            public void onError(String error) {
                mDoing = false;
                // Failures are posted to mHandler so showRequestError touches views from the
                // handler rather than from the callback.
                mHandler.post(() -> showRequestError());
            }

            @Override
            public void onSuccess(McsPDSPersonalDynamicInfoRsp result) {
                mDoing = false;
                // A null or unsuccessful result only clears mDoing: no data, status or error
                // message is shown.
                if (null == result) return;
                if (result.success()) {
                    // The response travels as a CODE_REQUEST_SUCCESS message, the case
                    // handleMessage handles.
                    mHandler.obtainMessage(CODE_REQUEST_SUCCESS, result).sendToTarget();
                }
            }

            @Override
            public void onException(String e) {
                mDoing = false;
                mHandler.post(() -> showRequestError());
            }
        });
    }

    private void showRequestError() {
        // With nothing shown, the status layout offers a retry; with items already shown, a toast
        // keeps them visible.
        if (mAdapter.getItemCount() == 0) {
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
        } else {
            showToast("加载失败，请稍后重试");
        }
    }

    private void onStatusRefreshClick(View v) {
        request();
    }

    private void onMusicItemClick(View v, int position) {
        // 发现音乐，点击音乐
        McsPDSDynamicContentInfo musicContentInfo = mAdapter.getItem(position);
        // Opening the item is delegated to DynamicInfoUtil.startMusicActivity with the tapped
        // item.
        didSelectMusicWithFileNode(musicContentInfo);
    }

    private void didSelectMusicWithFileNode(McsPDSDynamicContentInfo dynamicContentInfo) {
        DynamicInfoUtil.startMusicActivity(dynamicContentInfo);
    }

    public void refreshData() {
        mRefresh = true;
        request();
        // Pull-up is re-enabled at once; the response in handleMessage then sets it from the new
        // cursor.
        mPullRefreshLayout.setPullUpEnable(true);
    }


    public void onPageSelected() {
        // Calling before onCreateView has built the adapter does nothing.
        if (null == mAdapter) return;
        // Selecting the page reloads only when the list is empty and a network is connected, so
        // shown data is not refetched.
        if (mAdapter.getItemCount() == 0 && NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
            refreshData();
        }
    }

    @Override
    public void onClickNoDouble(View v) {
        // The id decides between download, entering manager mode and delete; other ids only reach
        // the base class.
        super.onClickNoDouble(v);
        int id = v.getId();
        if (id == R.id.layoutDown) {
            showBusinessPermissionDialog();
        } else if (id == R.id.layoutManager) {
            doBatch();
        } else if (id == R.id.layoutDelete) {
            doDelete();
        }
    }

    /**
     * 批量
     */
    private void doBatch() {
        // Manager mode shows download and delete, hides the manage button, and redraws the adapter
        // in its selection mode; exitManaging() reverses each step.
        mLayoutDown.setVisibility(View.VISIBLE);
        mLayoutDelete.setVisibility(View.VISIBLE);
        mLayoutManager.setVisibility(View.GONE);
        mAdapter.setManagerMode(true);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 删除
     */
    private void doDelete() {
        // Nothing proceeds without a selection in the adapter.
        if (!mAdapter.hasSelected()) {
            showToast("请先选择音乐");
            return;
        }

        // The id list is built by DynamicInfoUtil from the adapter's data; an empty list returns
        // silently.
        List<String> fileIdList = DynamicInfoUtil.getFileIdList(mAdapter.getData());
        if (fileIdList.isEmpty()) {
            return;
        }

        FragmentActivity act = getActivity();
        // The confirmation dialog and the deletion itself belong to the host activity, which
        // receives the id list.
        if (act instanceof CloudSdkPDSMoreNewsActivity) {
            ((CloudSdkPDSMoreNewsActivity) act).showDialog(fileIdList);
        }
    }

    /**
     * 下载
     */
    private void showBusinessPermissionDialog() {

        // On API 30 and later downloading needs all-files access, on 23 to 29 the runtime storage
        // permissions, and below 23 it starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                requestManageExternalStoragePermission();
            } else {
                doDown();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestExternalStoragePermission();
        } else {
            doDown();
        }
    }

    private void doDown() {
        if (!mAdapter.hasSelected()) {
            showToast("请先选择音乐");
            return;
        }

        // PDS users and other users build their item lists with different DynamicInfoUtil helpers
        // and enqueue them through different DownloadEvent calls.
        if (UserUtil.isPDSUser()) {
            List pdsFileInfoList = DynamicInfoUtil.getPDSFileInfoList(mAdapter.getData());
            if (pdsFileInfoList.isEmpty()) {
                return;
            }

            // The enqueue step is passed as a callback to DownLoadUtil.checkNetBeforeDown together
            // with the network message.
            DownLoadUtil.checkNetBeforeDown(getContext(),
                    "请检查网络",
                    () -> addPdsFilesToDownload(pdsFileInfoList)
            );
        } else {
            List mcsFileNodeList = DynamicInfoUtil.getSelectMcsContentInfoList(mAdapter.getData());
            if (mcsFileNodeList.isEmpty()) {
                return;
            }

            DownLoadUtil.checkNetBeforeDown(getContext(),
                    "请检查网络",
                    () -> addMcsFilesToDownload(mcsFileNodeList)
            );
        }

    }

    private void addPdsFilesToDownload(List pdsFileInfoList) {
        DownloadEvent.getInstance().startMcsPDSListDownload(pdsFileInfoList);
        // After the items are enqueued, manager mode ends so the bottom bar returns to its manage
        // button.
        exitManaging();
        showToast("已添加至下载列表");
    }

    private void addMcsFilesToDownload(List mcsFileNodeList) {
        DownloadEvent.getInstance().startMcsListDownload(mcsFileNodeList);
        exitManaging();
        showToast("已添加至下载列表");
    }

    public void exitManaging() {
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);
        mLayoutManager.setVisibility(View.VISIBLE);
        mAdapter.setManagerMode(false);
        mAdapter.notifyDataSetChanged();
    }

    public boolean isManging() {
        // Managing means the bottom bar is visible while the manage button is hidden, which is the
        // state doBatch() leaves.
        return mLayoutBottom.getVisibility() == View.VISIBLE && mLayoutManager.getVisibility() != View.VISIBLE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request from requestExternalStoragePermission is handled here.
        if (requestCode == REQUEST_ALL_PERMISSIONS) {
            // The first result, READ_EXTERNAL_STORAGE in the order requested, decides whether the
            // download proceeds.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doDown();
            } else {
                CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
                // On refusal the app settings page is opened after the toast.
                CloudPermissionUtils.launchAppDetailsSettings();
            }
        }
    }

    /**
     * If both storage permissions are already granted the download starts directly; otherwise a
     * confirm dialog explains the need before the system request.
     */
    private void requestExternalStoragePermission() {
        //先检查权限,看权限是否开启
        if (ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //没有权限，需要申请，弹出框提示用户
            new CloudSdkConfirmDialog(Objects.requireNonNull(getContext()))
                    .setTitle("权限申请提示")
                    .setMessage("中国移动云盘我的文件需要获取存储权限，以正常使用文件上传/下载功能。")
                    .setPositive("去设置")
                    .setNegtive("取消")
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // The result comes back to onRequestPermissionsResult with
                            // REQUEST_ALL_PERMISSIONS.
                            requestPermissions(new String[]{
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_ALL_PERMISSIONS);
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    }).show();
        } else {
            //有权限直接下载
            doDown();
        }
    }

    /**
     * The dialog is shown every time, because showBusinessPermissionDialog calls this only when
     * all-files access is missing.
     */
    private void requestManageExternalStoragePermission() {
        //没有权限，需要申请，弹出框提示用户
        new CloudSdkConfirmDialog(Objects.requireNonNull(getContext()))
                .setTitle("权限申请提示")
                .setMessage("中国移动云盘我的文件需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent intent = new Intent( Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + CloudSdkApplication.getInstance().getGlobalContext().getPackageName()));
                        // The settings screen is opened for this package, and its return is
                        // handled by onActivityResult with
                        // MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE.
                        startActivityForResult(intent,MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                        }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
        }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; the decision rests on querying
        // Environment.isExternalStorageManager again after the settings screen returns.
        if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                //开启了所有文件管理权限,可以进行下载和上传操作
                doDown();
            } else {
                //用户没有开启所有文件管理权限 提示用户去设置--隐私/应用管理-权限管理开启所有文件管理权限。
                CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
            }
        }
    }
}
