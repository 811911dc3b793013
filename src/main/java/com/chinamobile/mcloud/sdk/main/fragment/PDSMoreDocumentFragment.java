/*
 * Shows a paged list of documents from one dynamic entry and lets the user preview, download or
 * delete them. Each fetch goes through CloudSdkPDSPersonalDynamicInfoRequest, and a successful
 * response is posted to handleMessage. There, mRefresh decides whether the page replaces or
 * extends the adapter data, and mLastUpdateTimestamp keeps the cursor for the next page.
 * Pull-down, the retry button and onPageSelected start from the first page, while pull-up
 * continues from the cursor. The bottom bar switches into a manage mode whose download button runs
 * storage permission checks that depend on the API level before queuing downloads, and whose
 * delete button confirms and then hands file ids to the host activity.
 */
package com.chinamobile.mcloud.sdk.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.activity.CloudSdkPDSDocumentPreviewActivity;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDynamicContentInfo;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfoRsp;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSPersonalDynamicInfoRequest;
import com.chinamobile.mcloud.sdk.common.presenter.LoadResultListener;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.main.activity.CloudSdkPDSMoreNewsActivity;
import com.chinamobile.mcloud.sdk.main.adapter.PDSMoreDocumentAdapter;
import com.chinamobile.mcloud.sdk.main.util.DynamicInfoUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PDSMoreDocumentFragment extends CloudSdkBaseFragment {

    private final int CODE_REQUEST_SUCCESS = 1;

    private View mLayoutBottom;
    private View mLayoutManager;
    private View mLayoutDown;
    private View mLayoutDelete;

    private CloudSdkCommonMultiStatusLayout mStatusLayout;
    private CloudSdkPullRefreshLayout mPullRefreshLayout;
    private RecyclerView mRecyclerView;

    private PDSMoreDocumentAdapter mAdapter;

    /**
     * Busy flag set by request() and cleared in every query callback; while it is set, pull
     * gestures only stop the indicator and start no new query.
     */
    private boolean mDoing = false;

    /**
     * True means the next response replaces the list and the query starts from an empty cursor;
     * false means the response is appended after the current items.
     */
    private boolean mRefresh = true;

    /**
     * Paging cursor sent with each query; empty asks for the first page, and after a response an
     * empty value also turns pull-up off.
     */
    private String mLastUpdateTimestamp = "";

    private int mDynamicInfoId;//动态id

    /**
     * Read from the fragment arguments; request() only queries when it equals 4.
     */
    private int mTabInfoId;

    private int mContentType;

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case CODE_REQUEST_SUCCESS:
                if (msg.obj instanceof McsPDSPersonalDynamicInfoRsp) {
                    McsPDSPersonalDynamicInfoRsp contentListRsp = (McsPDSPersonalDynamicInfoRsp)msg.obj;
                    // A non-empty page is shown in one of two ways: when mRefresh is set it
                    // replaces the list, otherwise it is added after the items already loaded.
                    List<McsPDSDynamicContentInfo> dynamicContentInfos = contentListRsp.getResultData().getDynamicContentInfos();
                    if (dynamicContentInfos != null && !dynamicContentInfos.isEmpty()) {
                        if (mRefresh) {
                            mAdapter.setData(dynamicContentInfos);
                        } else {
                            mAdapter.addData(dynamicContentInfos);
                        }
                        // 总数超过一页时记下最后一条的时间戳，用于加载下一页
                        if (20L < contentListRsp.getResultData().getDynamicContentTotal()) {

                            // Example: with a total of 35 and a first page of 20, the timestamp of
                            // item 20 becomes the cursor and pull-up stays on; with a total of 12
                            // the cursor is cleared.
                            mLastUpdateTimestamp = dynamicContentInfos.get(dynamicContentInfos.size() - 1).getUpdateTimestamp();
                        } else {
                            mLastUpdateTimestamp ="";
                        }
                        mAdapter.notifyDataSetChanged();
                    }else{
                        // An empty page ends paging, but when loading more, the items already
                        // shown are kept.
                        mLastUpdateTimestamp ="";
                        if (mRefresh) {
                            mAdapter.setData(new ArrayList<>());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Runs even when msg.obj is not a response, so the pull-up state and visibility
                // always follow the current adapter count.
                mPullRefreshLayout.setPullUpEnable(!TextUtils.isEmpty(mLastUpdateTimestamp));
                mStatusLayout.setStatus(mAdapter.getItemCount() == 0 ? CloudSdkCommonMultiStatusLayout.Status.EMPTY :
                        CloudSdkCommonMultiStatusLayout.Status.NONE);
                mRecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                mLayoutBottom.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initView(View root) {
        mStatusLayout = root.findViewById(com.chinamobile.mcloud.sdk.main.R.id.statusLayout);
        mStatusLayout.setRefreshBtnClickListener(v -> onRefreshBtnClick(v));

        mRecyclerView = root.findViewById(com.chinamobile.mcloud.sdk.main.R.id.recyclerView);
        mAdapter = new PDSMoreDocumentAdapter();
        mAdapter.setOnItemClickListener((v, position) -> openDocumentPreview(v, position));
        // A long press marks the pressed item as selected, adds it to the adapter's selection
        // count and then enters manage mode through doBatch().
        mAdapter.setOnItemLongClickListener(new RecyclerBaseAdapter.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View v, int position) {
                if(mAdapter!=null && mAdapter.getItem(position)!=null){
                    mAdapter.getItem(position).isSelected =true ;
                    mAdapter.addSelectCount();
                }
                doBatch();
                // Returning false leaves the event unconsumed, as the base adapter's listener
                // contract allows.
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }


    private void initBottom(View root) {
        mLayoutBottom = root.findViewById(com.chinamobile.mcloud.sdk.main.R.id.layoutBottom);
        mLayoutDown = root.findViewById(com.chinamobile.mcloud.sdk.main.R.id.layoutDown);//下载
        mLayoutManager = root.findViewById(com.chinamobile.mcloud.sdk.main.R.id.layoutManager);//管理
        mLayoutDelete = root.findViewById(com.chinamobile.mcloud.sdk.main.R.id.layoutDelete);//删除

        // Download and delete stay hidden until manage mode; only the manage button starts out
        // visible.
        mLayoutDown.setVisibility(View.GONE);//下载
        mLayoutDelete.setVisibility(View.GONE);//删除

        // Clicks on these three ids are routed to onClickNoDouble.
        setOnNoDoubleClickListener(root, com.chinamobile.mcloud.sdk.main.R.id.layoutDown,
                com.chinamobile.mcloud.sdk.main.R.id.layoutManager, com.chinamobile.mcloud.sdk.main.R.id.layoutDelete);
    }

    /**
     * Loads on demand when the tab becomes visible: nothing happens before onCreateView has built
     * the adapter, or when the list already has items or there is no network.
     */
    public void onPageSelected() {
        if (mAdapter == null) {
            return;
        }

        if (mAdapter.getItemCount() == 0 && NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
            refreshData();
        }
    }

    private void initPullRefreshLayout(View root) {
        mPullRefreshLayout = root.findViewById(com.chinamobile.mcloud.sdk.main.R.id.pullRefreshLayout);
        mPullRefreshLayout.setOnRefresh(new CloudSdkPullRefreshLayout.onRefreshListener() {
            @Override
            public void onDownRefresh() {
                // The indicator is stopped before the busy check, so a gesture made while a query
                // is running still ends its animation.
                mPullRefreshLayout.stopRefresh(300);
                if (mDoing) return;

                refreshData();
            }

            @Override
            public void onUpRefresh() {
                mPullRefreshLayout.stopRefresh(300);
                if (mDoing) return;

                // Clearing mRefresh keeps the current cursor in getDynamicInfo and makes
                // handleMessage append.
                mRefresh = false;
                request();
            }
        });
    }

    private void onRefreshBtnClick(View v) {
        request();
    }

    private void request() {
        // If no arguments were given, mTabInfoId stays 0 and no query is ever sent.
        if (mTabInfoId != 4) {
            return;
        }
        if (!NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
            showToast(" 网络异常，请检查网络后重试");
            // The REFRESH status shows the retry button, which calls request() again.
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
            return;
        }
        mDoing = true;

        // The query is only sent when the host is CloudSdkPDSMoreNewsActivity.
        if (getActivity() instanceof CloudSdkPDSMoreNewsActivity) {
            getDynamicInfo();
        }
    }

    private void getDynamicInfo() {
        if(mRefresh){
            // A refresh drops the cursor so the server returns the first page.
            mLastUpdateTimestamp = "";
        }
        CloudSdkPDSPersonalDynamicInfoRequest request = new CloudSdkPDSPersonalDynamicInfoRequest();
        request.query(mDynamicInfoId, mContentType, mLastUpdateTimestamp, new LoadResultListener<McsPDSPersonalDynamicInfoRsp>() {
            @Override
            public void onSuccess(McsPDSPersonalDynamicInfoRsp rsp) {
                mDoing = false;
                // Only a successful response with result data reaches the handler. Errors and
                // exceptions clear the busy flag and show the retry status or a toast.
                if (rsp != null && rsp.success() && rsp.getResultData() != null) {
                    mHandler.obtainMessage(CODE_REQUEST_SUCCESS, rsp).sendToTarget();
                }
            }

            @Override
            public void onError(String message) {
                mDoing = false;
                // Failures go through mHandler like successes, so showRequestError touches the
                // views on the same path that handleMessage uses.
                mHandler.post(() -> showRequestError());
            }

            @Override
            public void onException(String throwable) {
                mDoing = false;
                mHandler.post(() -> showRequestError());
            }
        });
    }

    private void showRequestError() {
        // With nothing on screen the retry status is shown; otherwise the loaded items stay and
        // only a toast reports the failure.
        if (mAdapter.getItemCount() == 0) {
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
        } else {
            showToast("加载失败，请稍后重试");
        }
    }

    public void refreshData() {
        mRefresh = true;
        request();
        // Pull-up is turned back on at once; handleMessage later sets it again from the cursor in
        // the response.
        mPullRefreshLayout.setPullUpEnable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys read as 0, and a missing bundle leaves all three ids at 0.
            mDynamicInfoId = bundle.getInt("INTENT_DYNAMIC_ID");
            mTabInfoId = bundle.getInt("TabInfoId");
            mContentType = bundle.getInt("INTENT_CONTENT_TYPE");
        }
        View root = inflater.inflate(com.chinamobile.mcloud.sdk.main.R.layout.fragment_more_document, container, false);
        initView(root);
        initPullRefreshLayout(root);

        initBottom(root);

        return root;
    }

    @Override
    public void onClickNoDouble(View v) {
        // The ids below match the three buttons registered in initBottom.
        super.onClickNoDouble(v);
        int id = v.getId();
        if (id == com.chinamobile.mcloud.sdk.main.R.id.layoutDown) {//下载
            showBusinessPermissionDialog();
        } else if (id == com.chinamobile.mcloud.sdk.main.R.id.layoutManager) {//管理
            doBatch();
        } else if (id == com.chinamobile.mcloud.sdk.main.R.id.layoutDelete) {//删除
            doDelete();
        }
    }


    public boolean isManging() {
        // Manage mode is recognised by its layout state: the bottom bar is visible and the manage
        // button is hidden, the state doBatch sets up.
        return mLayoutBottom.getVisibility() == View.VISIBLE && mLayoutManager.getVisibility() != View.VISIBLE;
    }

    /**
     * Undoes doBatch: hides download and delete, shows the manage button again and redraws the
     * rows out of manage mode.
     */
    public void exitManaging() {
        mLayoutDown.setVisibility(View.GONE);//下载
        mLayoutDelete.setVisibility(View.GONE);//删除

        mLayoutManager.setVisibility(View.VISIBLE);//管理
        mAdapter.setManagerMode(false);
        mAdapter.notifyDataSetChanged();
    }

    private void doBatch() {
        mLayoutDown.setVisibility(View.VISIBLE);//下载
        mLayoutDelete.setVisibility(View.VISIBLE);//删除

        mLayoutManager.setVisibility(View.GONE);//管理

        mAdapter.setManagerMode(true);
        mAdapter.notifyDataSetChanged();
    }

    private void doDown() {
        // A toast asks for a selection when the adapter reports none, and nothing else happens.
        if (!mAdapter.hasSelected()) {
            showToast("请先选择文档");//还没有选择下载项
            return;
        }

        // The download list is built from the whole adapter data through DynamicInfoUtil; an empty
        // result starts no download.
        List fileInfoList = DynamicInfoUtil.getPDSFileInfoList(mAdapter.getData());;//下载
        boolean empty = fileInfoList.isEmpty();

        if (!empty) {
            // The download is queued only after DownLoadUtil's network check lets the callback
            // run.
            DownLoadUtil.checkNetBeforeDown(getContext(), "请检查网络", () ->
                startDownloadList(fileInfoList)
            );
        }
    }

    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the all-files settings page, access is checked again on Android 11 and
        // above, and the download starts only if it is now granted.
        if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    //申请文件管理权限成功开启下载
                    doDown();
                } else {
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            }
        }
    }

    private static final int REQUEST_ALL_PERMISSIONS = 1105;//存储权限请求码

    private void requestExternalStoragePermission() {
        //判断是否有存储权限
        if (ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new CloudSdkConfirmDialog(Objects.requireNonNull(getContext())).setTitle("权限申请提示").setMessage("中国移动云盘我的文件需要获取存储权限，以正常使用文件上传/下载功能。").setPositive("去设置").setNegtive("取消").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_ALL_PERMISSIONS);
                }

                @Override
                public void onNegtiveClick() {

                }
            }).show();
        } else {
            //获取到存储权限，开启下载
            doDown();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_ALL_PERMISSIONS) {
            // Only the first grant result, which belongs to the read permission, decides. A denial
            // shows a toast and opens the app's settings page.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //存储权限申请成功
                doDown();
            } else {
                CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
                CloudPermissionUtils.launchAppDetailsSettings();
            }
        }
    }

    private void requestManageExternalStoragePermission() {
        new CloudSdkConfirmDialog(Objects.requireNonNull(getContext())).setTitle("权限申请提示").setMessage("中国移动云盘我的文件需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").setPositive("去设置").setNegtive("取消").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Opens the system page for this app's all-files access permission; the result
                // returns to onActivityResult with code 1024.
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:".concat(CloudSdkApplication.getInstance().getGlobalContext().getPackageName())));
                startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
            }

            @Override
            public void onNegtiveClick() {

            }
        }).show();
    }

    private void showBusinessPermissionDialog() {
        // Permission path by API level: Android 11 and above need all-files access, Android 6 to
        // 10 need runtime storage permissions, and older versions download directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //判断是否有[文件管理权限]
            if (!Environment.isExternalStorageManager()) {
                //申请文件管理权限
                requestManageExternalStoragePermission();
            } else {
                //已有文件管理权限，开启下载
                doDown();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //安卓6到安卓11之间申请存储权限
            requestExternalStoragePermission();
        } else {
            doDown();
        }
    }


    private void startDownloadList(List fileInfoList) {
        // The list is handed to the DownloadEvent singleton, then manage mode is left and the user
        // is told the files were queued.
        DownloadEvent.getInstance().startMcsPDSListDownload(fileInfoList);
        exitManaging();
        showToast("已添加至下载列表");
    }


    private void openDocumentPreview(View v, int position) {
        Intent intent = new Intent(getActivity(), CloudSdkPDSDocumentPreviewActivity.class);
        // The adapter item at the clicked position is turned into a file-info extra by
        // DynamicInfoUtil for the preview activity.
        intent.putExtra("INTENT_CONTENT_CLASS", DynamicInfoUtil.getFileInfo(mAdapter.getItem(position)));
        startActivity(intent);
    }

    private void doDelete() {
        if (!mAdapter.hasSelected()) {
            showToast("请先选择文档");//还没有选择删除项
            return;
        }

        // The retention days come from shared preferences with "7" as the default and are put into
        // the confirmation text.
        String days = SharePreferencesUtil.getString("McsRecycleKeepDays", "7");
        String message = String.format(getResources().getString(R.string.can_retrieved_in_7_days), days);
        new CloudSdkConfirmDialog(getActivity(), CloudSdkConfirmDialog.Style.STYLE_GRAY).setTitle(getString(R.string.confirm_delete_files))//确定删除所选的文件
                .setMessage(message)
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // The ids come from the adapter data through DynamicInfoUtil; the deletion
                        // itself belongs to the host activity, and nothing is sent when the list
                        // is empty or the host is another activity.
                        List<String> fileIdList = DynamicInfoUtil.getFileIdList(mAdapter.getData());
                        if (!fileIdList.isEmpty()) {
                            Activity activity = getActivity();
                            if (activity instanceof CloudSdkPDSMoreNewsActivity) {
                                ((CloudSdkPDSMoreNewsActivity) activity).deleteFile(fileIdList);
                            }
                        }
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }


}
