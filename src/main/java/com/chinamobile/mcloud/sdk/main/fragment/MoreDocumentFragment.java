/*
 * Shows a paged list of documents from the host activity's one-day-change query, with
 * pull-to-refresh, a batch mode for downloading or deleting selected items, and a
 * storage-permission flow before downloads. request() sets mDoing and passes the mStartId cursor
 * and an OkHttp callback to the host activity. The callback parses the XML reply and posts it to
 * mHandler, and handleMessage then fills or extends the adapter and moves the cursor. Batch mode
 * exists only as the visibility of the bottom-bar buttons: doBatch and exitManaging toggle it, and
 * isManging reads it back.
 */
package com.chinamobile.mcloud.sdk.main.fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.activity.CloudSdkDocumentPreviewActivity;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.data.qryOneDayChange.McsQryOneDayChangeResObject;
import com.chinamobile.mcloud.sdk.base.data.qryOneDayChange.McsQryOneDayChangeRsp;
import com.chinamobile.mcloud.sdk.base.event.TypeRefreshEvent;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.main.activity.CloudSdkMoreNewsActivity;
import com.chinamobile.mcloud.sdk.main.adapter.MoreDocumentAdapter;
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc:更多的文档页面
 */
public class MoreDocumentFragment extends CloudSdkBaseFragment {

    /**
     * Request code for the all-files-access settings screen; onActivityResult acts only on this
     * code.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;
    /**
     * Message.what that the callback uses to hand a successful response to handleMessage.
     */
    private final int CODE_REQUEST_SUCCESS = 1;
    /**
     * Request code for the runtime storage permission request (1105); onRequestPermissionsResult
     * ignores any other code.
     */
    private final int REQUEST_ALL_PERMISSIONS = 1100 + 5;
    private CloudSdkCommonMultiStatusLayout mStatusLayout;
    private CloudSdkPullRefreshLayout mPullRefreshLayout;
    private MoreDocumentAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mLayoutBottom;
    private View mLayoutDown;
    private View mLayoutManager;
    private View mLayoutDelete;
    /**
     * Paging cursor holding the recordId of the last loaded item. Zero means the next response
     * replaces the list instead of being appended to it.
     */
    private long mStartId = 0;
    /**
     * Set by request() and cleared by either callback path. While it is true, both pull directions
     * skip starting another request.
     */
    private boolean mDoing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.chinamobile.mcloud.sdk.main.R.layout.fragment_more_document, container, false);
        // Views are bound before request() below, because request() writes mStatusLayout when
        // offline and handleMessage writes the adapter and bottom bar.
        initView(view);
        initPullRefreshLayout(view);
        initBottom(view);
        // Registers for TypeRefreshEvent and is undone in onDestroy. A DOCUMENT event reloads
        // the list from the first page.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Loads the first page, since mStartId starts at 0.
        request();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRefresh(TypeRefreshEvent event) {
        // Other event types are ignored; a DOCUMENT event resets the cursor through refreshData.
        if (TypeRefreshEvent.DOCUMENT == event.type) {
            refreshData();
        }
    }

    /**
     * 批量操作
     */
    private void doBatch() {
        // Batch mode shows download and delete and hides the manage button; isManging detects the
        // mode from this same visibility pair.
        mLayoutDown.setVisibility(View.VISIBLE);
        mLayoutDelete.setVisibility(View.VISIBLE);
        mLayoutManager.setVisibility(View.GONE);
        mAdapter.setManagerMode(true);
        mAdapter.notifyDataSetChanged();
    }

    private void doDelete() {
        // Without any selection no dialog is shown, only a toast.
        if (!mAdapter.hasSelected()) {
            showToast("请先选择文档");
            return;
        }
        // The keep-days value comes from preferences and defaults to "7". It is formatted into the
        // confirmation message.
        String days = SharePreferencesUtil.getString("McsRecycleKeepDays", "7");
        String reinfo = String.format(getResources().getString(R.string.can_retrieved_in_7_days), days);
        new CloudSdkConfirmDialog(getActivity(), CloudSdkConfirmDialog.Style.STYLE_GRAY)
                .setTitle(getString(R.string.confirm_delete_files)).setMessage(reinfo).setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Collects content IDs of the selected items and skips items that have no
                        // content info or an empty ID.
                        List<McsContentItem> list = mAdapter.getData();
                        List<String> selectList = new ArrayList<>();
                        for (McsContentItem item : list) {
                            if (item.isSelected) {
                                if (item.contentInfo != null && !TextUtils.isEmpty(item.contentInfo.contentID)) {
                                    selectList.add(item.contentInfo.contentID);
                                }
                            }
                        }
                        // Acts only when at least one ID was found. It leaves batch mode first,
                        // then gives the deletion to the host activity; with any other host
                        // activity nothing is deleted.
                        if (!selectList.isEmpty()) {
                            exitManaging();
                            FragmentActivity act = getActivity();
                            if (act instanceof CloudSdkMoreNewsActivity) {
                                final CloudSdkMoreNewsActivity pictureActivity = (CloudSdkMoreNewsActivity) act;
                                pictureActivity.deleteFile(selectList);
                            }
                        }
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }

    private void doDown() {
        if (!mAdapter.hasSelected()) {
            showToast("请先选择文档");
            return;
        }
        List<McsContentItem> list = mAdapter.getData();
        // Unlike deletion, whole content-info objects are collected, and they are not filtered on
        // an empty ID.
        List<McsContentInfo> selectList = new ArrayList<>();
        for (McsContentItem item : list) {
            if (item.isSelected) {
                if (item.contentInfo != null) {
                    selectList.add(item.contentInfo);
                }
            }
        }
        if (!selectList.isEmpty()) {
            // Queuing runs through the lambda given to DownLoadUtil.checkNetBeforeDown, together
            // with the network-check message.
            DownLoadUtil.checkNetBeforeDown(getContext(), "请检查网络", () -> {
                addToDownloadQueue(selectList);
            });
        }
    }

    private void initBottom(View view) {
        mLayoutBottom = view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.layoutBottom);
        mLayoutDown = view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.layoutDown);
        mLayoutManager = view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.layoutManager);
        mLayoutDelete = view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.layoutDelete);
        // Download and delete start hidden, so the bar opens in normal mode with only the manage
        // button.
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);
        // Clicks on the three bottom buttons arrive in onClickNoDouble.
        setOnNoDoubleClickListener(view, com.chinamobile.mcloud.sdk.main.R.id.layoutDown,
                com.chinamobile.mcloud.sdk.main.R.id.layoutManager, com.chinamobile.mcloud.sdk.main.R.id.layoutDelete);
    }

    private void initPullRefreshLayout(View view) {
        mPullRefreshLayout = (CloudSdkPullRefreshLayout) view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.pullRefreshLayout);
        mPullRefreshLayout.setOnRefresh(new CloudSdkPullRefreshLayout.onRefreshListener() {
            @Override
            public void onDownRefresh() {
                // The refresh indicator is stopped before the mDoing check, so an ignored pull
                // still ends its animation.
                mPullRefreshLayout.stopRefresh(300);
                if (mDoing) {
                    return;
                }
                // A down pull restarts from the first page and re-enables pull-up, which
                // handleMessage may have turned off.
                mStartId = 0;
                request();
                mPullRefreshLayout.setPullUpEnable(true);
            }

            @Override
            public void onUpRefresh() {
                mPullRefreshLayout.stopRefresh(300);
                if (mDoing) {
                    return;
                }
                // An up pull keeps mStartId, so the request continues after the last loaded
                // record.
                request();
            }
        });
    }

    private void initView(View view) {
        mStatusLayout = (CloudSdkCommonMultiStatusLayout) view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.statusLayout);
        // Retry reruns request() with the current cursor.
        mStatusLayout.setRefreshBtnClickListener(v -> onRetryClick(v));
        mRecyclerView = (RecyclerView) view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.recyclerView);
        mAdapter = new MoreDocumentAdapter();
        // A tap opens the preview; a long press marks that item selected, bumps the select count
        // and enters batch mode.
        mAdapter.setOnItemClickListener((v, position) -> openDocumentPreview(v, position));
        mAdapter.setOnItemLongClickListener(new RecyclerBaseAdapter.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View v, int position) {
                if (mAdapter != null && mAdapter.getItem(position) != null) {
                    (mAdapter.getItem(position)).isSelected = true;
                    mAdapter.addSelectCount();
                }
                doBatch();
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void addToDownloadQueue(List<McsContentInfo> selectList) {
        // Queues every selected item, then leaves batch mode and confirms with a toast.
        DownloadEvent.getInstance().startMcsListDownload(selectList);
        exitManaging();
        showToast("已添加至下载列表");
    }

    private void request() {
        Context context = CloudSdkApplication.getInstance().getGlobalContext();
        // When offline, the status layout shows its refresh state with a retry button, and mDoing
        // stays false, so a later pull can try again.
        if (!NetworkUtil.isActiveNetworkConnected(context)) {
            showToast(" 网络异常，请检查网络后重试");
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
            return;
        }

        mDoing = true;
        FragmentActivity act = getActivity();
        if (act instanceof CloudSdkMoreNewsActivity) {
            final CloudSdkMoreNewsActivity pictureActivity = (CloudSdkMoreNewsActivity) act;
            // Passes the cursor as a string and the activity's current date. The result comes back
            // through callback.
            pictureActivity.requestOneDayChange("5", String.valueOf(mStartId), pictureActivity.getCurrentDate(), callback);
        }
    }

    private void requestExternalStoragePermission() {
        // Downloads straight away only if both read and write are granted. Otherwise an
        // explanation dialog asks for both, and the answer lands in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            doDown();
        } else {
            Context context = Objects.requireNonNull(getContext());
            new CloudSdkConfirmDialog(context)
                    .setTitle("权限申请提示")
                    .setMessage("示例应用我的文件需要获取存储权限，以正常使用文件上传/下载功能。")
                    .setPositive("去设置")
                    .setNegtive("取消")
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            requestPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, },
                                    REQUEST_ALL_PERMISSIONS);
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    }).show();
        }
    }

    private void requestManageExternalStoragePermission() {
        Context context = Objects.requireNonNull(getContext());
        new CloudSdkConfirmDialog(context)
                .setTitle("权限申请提示")
                .setMessage("示例应用我的文件需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Opens the all-files-access settings page for this package; the outcome
                        // is checked in onActivityResult.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + CloudSdkApplication.getInstance().getGlobalContext().getPackageName()));
                        startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }

    /**
     * 展示业务权限Dialog
     */
    private void showBusinessPermissionDialog() {
        // Routes by API level: 30 and up need all-files access, 23 to 29 need runtime storage
        // permissions, and older versions download directly.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                requestManageExternalStoragePermission();
            } else {
                doDown();
            }
        } else if (sdkVersion >= Build.VERSION_CODES.M) {
            requestExternalStoragePermission();
        } else {
            doDown();
        }
    }


    private void onRetryClick(View v) {
        request();
    }

    private void openDocumentPreview(View v, int position) {
        McsContentItem item = mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), CloudSdkDocumentPreviewActivity.class);
        // The preview activity receives the item's content info under the "INTENT_CONTENT_CLASS"
        // key.
        intent.putExtra("INTENT_CONTENT_CLASS", item.contentInfo);
        startActivity(intent);
    }

    /**
     * Reverses doBatch and switches the adapter out of manage mode. It is called after download or
     * delete and is public for the host.
     */
    public void exitManaging() {
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);
        mLayoutManager.setVisibility(View.VISIBLE);
        mAdapter.setManagerMode(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case CODE_REQUEST_SUCCESS:
                if (msg.obj instanceof McsQryOneDayChangeRsp) {
                    McsQryOneDayChangeRsp rsp = ((McsQryOneDayChangeRsp) msg.obj);
                    McsQryOneDayChangeResObject obj = rsp.qryResentChangeRspObject;
                    if (obj != null && obj.items != null) {
                        List<McsContentItem> items = obj.items;
                        //当items的size = 1时， 说明后面没有数据了，就又要禁止访问服务器
                        mPullRefreshLayout.setPullUpEnable(items.size() == 1 ? false : true);
                        // Cursor 0 means a first-page load, so the list is replaced.
                        if (mStartId == 0) {
                            mAdapter.setData(items);
                        } else {
                            // A later page can begin with the record the cursor points at. For
                            // example, cursor 57 and a reply of [57,58,59] appends only 58 and 59.
                            if (!items.isEmpty() && mStartId == items.get(0).recordId) {
                                items.remove(0);
                            }
                            mAdapter.addData(items);
                        }
                        McsContentItem item = mAdapter.getItem(mAdapter.getItemCount() - 1);
                        // The cursor becomes the recordId of the last adapter item, 59 in the
                        // example. If getItem gives null, it falls back to 0, so the next request
                        // reloads from the start.
                        mStartId = item != null ? item.recordId : 0;
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A reply without items clears the list only on a first-page load; on a
                        // later page the loaded items stay.
                        if (mStartId == 0) {
                            mAdapter.setData(null);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Runs for every success message: an empty adapter shows the EMPTY state and hides
                // the list and bottom bar.
                mStatusLayout.setStatus(mAdapter.getItemCount() == 0 ? CloudSdkCommonMultiStatusLayout.Status.EMPTY : CloudSdkCommonMultiStatusLayout.Status.NONE);
                mRecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                mLayoutBottom.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public boolean isManging() {
        // Manage mode is true only when the bottom bar is visible and the manage button is not.
        if (mLayoutBottom.getVisibility() == View.VISIBLE &&
               mLayoutManager.getVisibility() != View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity has finished
        if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            // Check if the permission has been granted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The resultCode is not used; access is checked again with
                // isExternalStorageManager, which leads to a download or a toast.
                if (Environment.isExternalStorageManager()) {
                    // The user has granted the All files access to the app
                    doDown();
                } else {
                    // 用户未授权，弹窗提示
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            }
        }
    }

    @Override
    public void onClickNoDouble(View v) {
        super.onClickNoDouble(v);
        int id = v.getId();
        // Download first passes through the permission routing, not straight to doDown.
        if (id == com.chinamobile.mcloud.sdk.main.R.id.layoutDown) {//下载
            showBusinessPermissionDialog();
        } else if (id == com.chinamobile.mcloud.sdk.main.R.id.layoutManager) {//批量
            doBatch();
        } else if (id == com.chinamobile.mcloud.sdk.main.R.id.layoutDelete) {//删除
            doDelete();
        }
    }

    public void onPageSelected() {
        // Null before onCreateView has created the adapter, so an early page-select call does
        // nothing.
        if (mAdapter == null) {
            return;
        }
        // Reloads only when the list is empty and the network is up; a list that already has items
        // is left alone.
        if (mAdapter.getItemCount() == 0 && NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
            refreshData();
        }
    }

    // 请求权限的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_ALL_PERMISSIONS) {
            // Only the first result, for READ_EXTERNAL_STORAGE, decides. On denial a toast appears
            // and the app-details settings open.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doDown();
            } else {
                CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
                CloudPermissionUtils.launchAppDetailsSettings();
            }
        }
    }


    /**
     * Both paths clear mDoing. A failure, an empty body, XML that fails to parse, or a non-zero
     * resultCode posts no message, so the list and status stay as they were.
     */
    private Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            mDoing = false;
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            mDoing = false;
            ResponseBody body = response.body();
            if (body == null) {
                return;
            }
            // Reads the whole body as a string before converting the XML into the response type.
            String xml = body.string();
            McsQryOneDayChangeRsp rsp = XmlUtil.xml2Object(xml, McsQryOneDayChangeRsp.class);
            if (rsp != null && rsp.resultCode == 0) {
                // Hands the response to handleMessage through mHandler, which is the only place
                // the adapter and cursor are updated.
                mHandler.obtainMessage(CODE_REQUEST_SUCCESS, rsp).sendToTarget();
            }
        }
    };

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Resets the cursor, requests the first page and re-enables pull-up. It is used by
        // DOCUMENT refresh events and by onPageSelected.
        mStartId = 0;
        request();
        mPullRefreshLayout.setPullUpEnable(true);
    }
}
