/*
 * Shows a paged list of video dynamic content in a pull-to-refresh RecyclerView, with a manage
 * mode for batch download and delete. Loading runs from request to getDynamicInfo, whose callbacks
 * post a message to mHandler; handleMessage then applies the result to the views. mDoing blocks
 * pull gestures while a query is in flight, mRefresh chooses between replacing and appending, and
 * mLastUpdateTimestamp carries the paging cursor between pages. Download first passes a
 * storage-permission step that depends on the SDK level, and each granted path re-enters doDown.
 * Manage mode is kept only as the visibility of the bottom-bar buttons, which isManging reads
 * back.
 */
package com.chinamobile.mcloud.sdk.main.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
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
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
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
import com.chinamobile.mcloud.sdk.main.adapter.PDSMoreVideoAdapter;
import com.chinamobile.mcloud.sdk.main.util.DynamicInfoUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;

import java.util.List;
import java.util.Objects;

public class PDSMoreVideoFragment extends CloudSdkBaseFragment {

    /**
     * Request code for the all-files-access settings screen; onActivityResult matches it to
     * re-check the grant.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;
    /**
     * Message codes that the query callbacks post and that handleMessage switches on.
     */
    private final  int CODE_REQUEST_SUCCESS = 1;
    private final  int CODE_REQUEST_FAILED = 2;

    private CloudSdkPullRefreshLayout mPullRefreshLayout;

    private CloudSdkCommonMultiStatusLayout mStatusLayout;

    private RecyclerView mRecyclerView;

    private PDSMoreVideoAdapter mAdapter;

    private View mLayoutBottom;

    private View mLayoutManager;
    private View mLayoutDown;
    private View mLayoutDelete;


    /**
     * Set to true in request just before the query and reset to false by every query callback;
     * both pull gestures return early while it is true.
     */
    private boolean mDoing = false;
    /**
     * When true, the next response replaces the adapter data and the query starts from an empty
     * cursor. When false, the page is appended.
     */
    private boolean mRefresh = true;
    /**
     * Paging cursor, set to the update timestamp of the last item on the previous page. Empty
     * means the first page or no further pages, and pull-up is enabled only when it is non-empty.
     */
    private String mLastUpdateTimestamp = "";

    private int mDynamicInfoId;
    private int mTabInfoId;
    private int mContentType;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keys missing from the arguments read as 0, so a missing tab id makes request show the
        // empty state.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDynamicInfoId = bundle.getInt("INTENT_DYNAMIC_ID");
            mTabInfoId = bundle.getInt("TabInfoId");
            mContentType = bundle.getInt("INTENT_CONTENT_TYPE");
        }

        View rootView = inflater.inflate(R.layout.frament_more_video, container, false);

        // The views must be bound before request runs, because request and handleMessage use
        // mStatusLayout, mPullRefreshLayout and mAdapter.
        initPullRefreshLayout(rootView);
        initBottom(rootView);
        initView(rootView);

        request();
        return rootView;
    }

    private void initBottom(View rootView) {
        mLayoutBottom = rootView.findViewById(R.id.layoutBottom);
        mLayoutDown = rootView.findViewById(R.id.layoutDown);
        mLayoutManager = rootView.findViewById(R.id.layoutManager);
        mLayoutDelete = rootView.findViewById(R.id.layoutDelete);

        // Download and delete stay hidden until doBatch enters manage mode; the manage button is
        // the only one shown at first.
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);
        setOnNoDoubleClickListener(rootView, R.id.layoutDown, R.id.layoutManager, R.id.layoutDelete);
    }

    private void initPullRefreshLayout(View rootView) {
        mPullRefreshLayout = rootView.findViewById(R.id.pullRefreshLayout);
        mPullRefreshLayout.setOnRefresh(new CloudSdkPullRefreshLayout.onRefreshListener() {
            @Override
            public void onDownRefresh() {
                // The indicator is stopped before the busy check, so it still closes when the
                // gesture is ignored.
                mPullRefreshLayout.stopRefresh(300);
                if (mDoing) {
                    return;
                }
                refreshData();
            }

            @Override
            public void onUpRefresh() {
                mPullRefreshLayout.stopRefresh(300);
                if (mDoing) {
                    return;
                }

                // Leaving mRefresh false keeps the cursor in getDynamicInfo and makes
                // handleMessage append the page.
                mRefresh = false;
                request();
            }
        });
    }

    public void refreshData() {
        mRefresh = true;
        request();
        // Pull-up is re-enabled at once; handleMessage sets it again from the new cursor when the
        // response arrives.
        mPullRefreshLayout.setPullUpEnable(true);
    }

    private void initView(View rootView) {
        mStatusLayout = rootView.findViewById(R.id.statusLayout);
        mStatusLayout.setRefreshBtnClickListener(this::onRetryClick);

        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mAdapter = new PDSMoreVideoAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each side gets 1dp, so neighbouring items end up 2dp apart.
                int margin = SystemUtil.dip2px(view.getContext(), 1);
                outRect.top = margin;
                outRect.bottom = margin;
                outRect.left = margin;
                outRect.right= margin;
            }
        });
        mAdapter.setOnItemClickListener(this::onVideoItemClick);
        mAdapter.setOnItemLongClickListener(new RecyclerBaseAdapter.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View view, int position) {
                // A long press marks the pressed item as selected, increments the adapter's
                // selection count, and then switches into manage mode.
                if (mAdapter != null && mAdapter.getItem(position) != null) {
                    mAdapter.getItem(position).isSelected = true;
                    mAdapter.addSelectCount();
                }
                doBatch();
                return false;
            }
        });
    }

    private void onRetryClick(View view) {
        refreshData();
    }

    /**
     * Manage mode is inferred from visibility: the bottom bar is visible and the manage button is
     * hidden, as doBatch leaves it and exitManaging undoes.
     */
    public boolean isManging() {
        return mLayoutBottom.getVisibility() == View.VISIBLE && mLayoutManager.getVisibility() != View.VISIBLE;

    }

    private void onVideoItemClick(View view, int position) {
        didSelectVideoWithFileNode(mAdapter.getItem(position));
    }


    private void didSelectVideoWithFileNode(McsPDSDynamicContentInfo contentInfo) {
        DynamicInfoUtil.startVideoActivity(contentInfo);
    }

    private void request() {
        // Only tab id 2 loads data. Any other tab shows the empty state without setting mDoing.
        if (mTabInfoId != 2) {
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.EMPTY);
            return;
        }
        boolean isNetworkAvailable = NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext());
        // When offline, mDoing is not set, so a later pull can retry straight away.
        if (!isNetworkAvailable) {
            showToast(" 网络异常，请检查网络后重试");
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
            return;
        }
        mDoing = true;
        // The query is issued only when the host is CloudSdkPDSMoreNewsActivity.
        if (getActivity() instanceof CloudSdkPDSMoreNewsActivity) {
            getDynamicInfo();
        }
    }

    private void getDynamicInfo() {

        // A refresh clears the cursor, so the server returns the first page.
        if (mRefresh) {
            mLastUpdateTimestamp = "";
        }
        CloudSdkPDSPersonalDynamicInfoRequest request = new CloudSdkPDSPersonalDynamicInfoRequest();
        // The query is keyed by the dynamic id, the content type and the cursor, and its result
        // reaches the views only through handleMessage.
        request.query(mDynamicInfoId, mContentType, mLastUpdateTimestamp, new LoadResultListener<McsPDSPersonalDynamicInfoRsp>() {
            @Override
            public void onError(String errorMsg) {
                // Errors release the busy flag and are posted so handleMessage shows the failure.
                mDoing = false;
                mHandler.obtainMessage(CODE_REQUEST_FAILED).sendToTarget();
            }

            @Override
            public void onException(String exceptionMsg) {
                // Exceptions are handled the same way as errors.
                mDoing = false;
                mHandler.obtainMessage(CODE_REQUEST_FAILED).sendToTarget();
            }

            @Override
            public void onSuccess(McsPDSPersonalDynamicInfoRsp response) {
                mDoing = false;
                // Non-null, successful responses are posted, and handleMessage applies them
                // to the views; other responses are posted as failures.
                if(response != null && response.success()){
                    mHandler.obtainMessage(CODE_REQUEST_SUCCESS, response).sendToTarget();
                } else {
                    mHandler.obtainMessage(CODE_REQUEST_FAILED).sendToTarget();
                }
            }
        });
    }


    private void doDown() {
        // With nothing selected, a toast is shown and nothing else happens.
        if (!mAdapter.hasSelected()) {
            showToast("请先选择视频");
            return;
        }

        // PDS users and other users build different item lists from the adapter data and start
        // different download events. An empty list returns silently and keeps manage mode on.
        if (UserUtil.isPDSUser()) {
            List pdsFileInfoList = DynamicInfoUtil.getPDSFileInfoList(mAdapter.getData());
            if (pdsFileInfoList.isEmpty()) {
                return;
            }

            // The network check gets the download as its callback, so items are queued only
            // through that check.
            DownLoadUtil.checkNetBeforeDown(getContext(), "请检查网络", () -> downloadPdsList(pdsFileInfoList));
        } else {
            List mcsContentInfoList = DynamicInfoUtil.getSelectMcsContentInfoList(mAdapter.getData());
            if (mcsContentInfoList.isEmpty()) {
                return;
            }

            DownLoadUtil.checkNetBeforeDown(getContext(), "请检查网络", () -> downloadMcsList(mcsContentInfoList));
        }


    }

    /**
     * On Android 11 and later, all-files access is needed. Android 6 to 10 use runtime read/write
     * permissions. Older versions have storage access granted at install, so the download starts
     * directly.
     */
    private void showBusinessPermissionDialog(){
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


    /**
     * The download is queued first, then manage mode is left, which redraws the list without
     * selection controls.
     */
    private void downloadPdsList(List list) {
        DownloadEvent.getInstance().startMcsPDSListDownload(list);
        exitManaging();
        showToast("已添加至下载列表");
    }

    private void downloadMcsList(List list) {
        DownloadEvent.getInstance().startMcsListDownload(list);
        exitManaging();
        showToast("已添加至下载列表");
    }

    /**
     * 是否拥有存储读写权限
     */
    private boolean isOwnStoragePermission() {
        int readStorage = ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both the read and the write permission must be granted; either one alone returns false.
        return readStorage == PackageManager.PERMISSION_GRANTED && writeStorage == PackageManager.PERMISSION_GRANTED;
    }

    private void requestManageExternalStoragePermission() {
        Context context = getContext();
        // Throws NullPointerException if the fragment is no longer attached when download is
        // tapped.
        Objects.requireNonNull(context);
        new CloudSdkConfirmDialog(context)
                .setTitle("权限申请提示")
                .setMessage("示例应用我的文件需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Opens the per-app all-files-access settings page for this package.
                        // Returning from it lands in onActivityResult with request code 1024.
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + CloudSdkApplication.getInstance().getGlobalContext().getPackageName()));
                        startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                })
                .show();

    }

    /**
     * Request code for the runtime read/write permission request, matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_ALL_PERMISSIONS = 1105;
    /**
     * 请求存储读写权限
     */
    private void requestExternalStoragePermission() {
        if (isOwnStoragePermission()) {
            doDown();
        } else {
            Context context = getContext();
            Objects.requireNonNull(context);
            new CloudSdkConfirmDialog(context)
                    .setTitle("权限申请提示")
                    .setMessage("示例应用我的文件需要获取存储权限，以正常使用文件上传/下载功能。")
                    .setPositive("去设置")
                    .setNegtive("取消")
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // The fragment's own requestPermissions is used, so the result is
                            // delivered to this fragment's onRequestPermissionsResult.
                            requestPermissions(permissions, REQUEST_ALL_PERMISSIONS);
                        }

                        @Override
                        public void onNegtiveClick() {
                        }
                    })
                    .show();
        }
    }

    private void onRequestStoragePermissionSuccess() {
        doDown();
    }

    private void onRequestStoragePermissionFailed() {
        // After a denial, a toast is shown and the app's system details page is opened, so the
        // user can grant the permission there.
        CloudSdkToast.makeText()
                .setText("需要获取存储空间权限,以正常使用文件上传/下载功能")
                .show();
        goIntentSetting();
    }

    private void onRequestManageExternalStoragePermissionSuccess() {
        doDown();
    }

    private void onRequestManageExternalStoragePermissionFailed() {
        // Unlike the runtime-permission denial, this case shows only a toast and does not open
        // settings.
        CloudSdkToast.makeText()
                .setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                .show();
    }

    /**
     * 跳转到权限设置界面
     */
    private void goIntentSetting() {
        CloudPermissionUtils.launchAppDetailsSettings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The grant is read from Environment rather than from resultCode, so the outcome
                // reflects what the user actually switched on.
                if (Environment.isExternalStorageManager()) {
                    onRequestManageExternalStoragePermissionSuccess();
                } else {
                    onRequestManageExternalStoragePermissionFailed();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_ALL_PERMISSIONS) {
            // Only the first entry, the read permission, decides the outcome: results of granted
            // then denied count as success.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onRequestStoragePermissionSuccess();
            } else {
                onRequestStoragePermissionFailed();
            }
        }
    }

    @Override
    public void onClickNoDouble(View view) {
        super.onClickNoDouble(view);

        int resID = view.getId();
        // Clicks come from the no-double-click listener registered in initBottom and are
        // dispatched by view id.
        if (resID == R.id.layoutDown) {
            showBusinessPermissionDialog();

        } else if (resID == R.id.layoutManager) {
            doBatch(); // 批量操作
        } else if (resID == R.id.layoutDelete) {
            doDelete();
        }
    }

    private void doDelete() {
        if (!mAdapter.hasSelected()) {
            showToast("请先选择视频");
            return;
        }

        // The id list is built from the adapter data; if it is empty, nothing happens. Confirming
        // and carrying out the delete is left to the host activity's dialog.
        List<String> idList = DynamicInfoUtil.getFileIdList(mAdapter.getData());
        if (idList.isEmpty()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof CloudSdkPDSMoreNewsActivity) {
            CloudSdkPDSMoreNewsActivity recentUploadActivity = (CloudSdkPDSMoreNewsActivity) activity;
            recentUploadActivity.showDialog(idList);
        }
    }

    /**
     * 退出管理模式。
     */
    public void exitManaging() {
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);
        mLayoutManager.setVisibility(View.VISIBLE);

        // The full dataset refresh redraws every item, so selection controls disappear from all
        // rows.
        mAdapter.setManagerMode(false);

        mAdapter.notifyDataSetChanged();
    }

    private void doBatch() {
        mLayoutDown.setVisibility(View.VISIBLE);
        mLayoutDelete.setVisibility(View.VISIBLE);
        mLayoutManager.setVisibility(View.GONE);

        // The full refresh makes every row show its selection state. A long press has already
        // marked its item before this redraw.
        mAdapter.setManagerMode(true);

        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void handleMessage(Message msg) {
        // Runs for messages posted by the query callbacks, after mDoing has already been reset.
        switch (msg.what){
            case CODE_REQUEST_SUCCESS:
                if(msg.obj instanceof  McsPDSPersonalDynamicInfoRsp){
                    McsPDSPersonalDynamicInfoRsp rsp = (McsPDSPersonalDynamicInfoRsp) msg.obj;
                    List<McsPDSDynamicContentInfo> dynamicContentInfos = null;
                    if(rsp.getResultData()!=null){
                        dynamicContentInfos = rsp.getResultData().getDynamicContentInfos();
                    }
                    // A null or empty page ends paging; it clears the adapter only when refreshing.
                    if (dynamicContentInfos == null || dynamicContentInfos.isEmpty()) {
                        if (mRefresh) {
                            // Passing null clears the list, so a refresh that returns nothing
                            // leaves the empty state.
                            mAdapter.setData((List<McsPDSDynamicContentInfo>) null);
                        }
                        mLastUpdateTimestamp = "";
                    } else {
                        if (mRefresh) {
                            mAdapter.setData(dynamicContentInfos);
                        } else {
                            mAdapter.addData(dynamicContentInfos);
                        }

                        // The cursor is kept while the server's total exceeds 20. For a total of
                        // 35, the last item's timestamp becomes the cursor and pull-up stays
                        // enabled. For a total of 12, the cursor is cleared and paging ends.
                        int total = 20;
                        if (rsp.getResultData().getDynamicContentTotal() > total) {
                            mLastUpdateTimestamp = dynamicContentInfos.get(dynamicContentInfos.size() - 1).getUpdateTimestamp();
                        } else {
                            mLastUpdateTimestamp = "";
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // Pull-up is allowed only while a cursor exists, which is why an empty page or a
                // small total stops further loads.
                mPullRefreshLayout.setPullUpEnable(!TextUtils.isEmpty(mLastUpdateTimestamp));

                // An empty adapter shows the empty status and hides both the list and the bottom
                // bar. Any items show the list and the bar with no status overlay.
                mStatusLayout.setStatus(mAdapter.getItemCount() == 0 ? CloudSdkCommonMultiStatusLayout.Status.EMPTY : CloudSdkCommonMultiStatusLayout.Status.NONE);
                mRecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                mLayoutBottom.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                break;
            case CODE_REQUEST_FAILED:
                // An empty list shows the retry button; loaded items stay in place.
                if (mAdapter.getItemCount() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
                }
                showToast("加载失败，请稍后重试");
                break;
        }
    }

    /**
     * Called when the page is selected. A null adapter means the view has not been created yet. An
     * empty list refreshes only when the network is up, with no toast.
     */
    public void onPageSelected() {
        if (mAdapter == null) {
            return;
        }

        if (mAdapter.getItemCount() == 0) {
            boolean isNetworkAvailable = NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext());
            if (isNetworkAvailable) {
                refreshData();
            }
        }
    }
}
