/*
 * Shows a paged list of one day's change records, fetched through the host
 * CloudSdkMoreNewsActivity, and lets the user pick records to download or delete. request sends
 * the cursor mStartId. The OkHttp callback parses the XML reply and posts it to mHandler, and
 * handleMessage then replaces or appends adapter data and moves the cursor to the last record's
 * id. The mDoing flag is shared by the pull listeners and the callback, so a pull is ignored while
 * a request is outstanding. A long press or the manager button switches to manage mode; from there
 * download goes through storage permission checks and delete hands content IDs to the activity.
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
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.activity.CloudSdkMoreNewsActivity;
import com.chinamobile.mcloud.sdk.main.adapter.MoreOtherAdapter;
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

public class MoreOtherFragment extends CloudSdkBaseFragment {

    private CloudSdkCommonMultiStatusLayout mStatusLayout;
    /**
     * Message code that the callback posts only for a parsed reply with resultCode 0;
     * handleMessage ignores every other code.
     */
    private final int CODE_REQUEST_SUCCESS = 1;
    private RecyclerView mRecyclerView;
    private MoreOtherAdapter mAdapter;
    /**
     * Paging cursor: 0 means load from the start and replace the list, while any other value is
     * the recordId of the last record shown and asks for the records after it.
     */
    private long mStartId = 0;

    private CloudSdkPullRefreshLayout mPullRefreshLayout;

    private View mLayoutDown;
    private View mLayoutDelete;
    private View mLayoutManager;
    private View mLayoutBottom;
    /**
     * Set when request issues a call and cleared when the callback reports failure or a response;
     * the pull listeners skip requesting while it is set.
     */
    private boolean mDoing = false;

    /**
     * Runs on the OkHttp thread, so it touches no views and hands the parsed reply to mHandler
     * instead.
     */
    private Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            mDoing = false;
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Cleared before parsing, so an empty body or a non-zero resultCode still lets the
            // next pull request.
            mDoing = false;
            ResponseBody responseBody = response.body();
            if (null == responseBody) {
                return;
            }
            // The body is read in full as text and converted from XML; a null result or a non-zero
            // resultCode is dropped silently, leaving the list and status layout as they were.
            McsQryOneDayChangeRsp rsp = XmlUtil.xml2Object(responseBody.string(), McsQryOneDayChangeRsp.class);
            if (null != rsp && rsp.resultCode == 0) {
                mHandler.obtainMessage(CODE_REQUEST_SUCCESS, rsp).sendToTarget();
            }
        }
    };

    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
            case CODE_REQUEST_SUCCESS: {
                Object object = message.obj;
                if (object instanceof McsQryOneDayChangeRsp) {
                    McsQryOneDayChangeResObject qryResentChangeRspObject = ((McsQryOneDayChangeRsp) object).qryResentChangeRspObject;
                    if (null != qryResentChangeRspObject && null != qryResentChangeRspObject.items) {
                        // The size is checked before the duplicate cursor record is removed, so a
                        // reply holding a single record turns off pull-up paging; for example,
                        // with mStartId 57 a reply of just record 57 disables pull-up and adds
                        // nothing.
                        mPullRefreshLayout.setPullUpEnable(qryResentChangeRspObject.items.size() != 1);
                        if (mStartId == 0) {
                            mAdapter.setData(qryResentChangeRspObject.items);
                        } else {
                            // A paged reply may begin with the record the cursor points at, which
                            // is already shown; it is dropped so that it is not listed twice.
                            if (!qryResentChangeRspObject.items.isEmpty() && mStartId == qryResentChangeRspObject.items.get(0).recordId) {
                                qryResentChangeRspObject.items.remove(0);
                            }
                            mAdapter.addData(qryResentChangeRspObject.items);
                        }
                        // The cursor moves to the last record the adapter now holds, not the last
                        // one in the reply, so an empty page leaves it where it was; with no
                        // records it falls back to 0.
                        McsContentItem lastItem = mAdapter.getItem(mAdapter.getItemCount() - 1);
                        mStartId = null != lastItem ? lastItem.recordId : 0;
                        mAdapter.notifyDataSetChanged();
                    } else if (mStartId == 0) {
                        mAdapter.setData(null);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Runs for every success message, so the empty state, the list and the bottom bar
                // follow the adapter's current count.
                mStatusLayout.setStatus(mAdapter.getItemCount() == 0 ? CloudSdkCommonMultiStatusLayout.Status.EMPTY : CloudSdkCommonMultiStatusLayout.Status.NONE);
                mRecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

                mLayoutBottom.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Pull-down resets the cursor and reloads from the start, and re-enables pull-up that a short
     * page may have turned off; pull-up asks for the page after the current cursor.
     */
    private void initPullRefreshLayout(View view) {
        mPullRefreshLayout = (CloudSdkPullRefreshLayout) view.findViewById(R.id.pullRefreshLayout);
        mPullRefreshLayout.setOnRefresh(new CloudSdkPullRefreshLayout.onRefreshListener() {
            @Override
            public void onDownRefresh() {
                // The pull layout is told to stop before the mDoing check, so an ignored pull is
                // still ended.
                mPullRefreshLayout.stopRefresh(300);
                if (mDoing) {
                    return;
                }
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
                request();
            }
        });
    }

    private void initView(View view) {
        mStatusLayout = (CloudSdkCommonMultiStatusLayout) view.findViewById(R.id.statusLayout);
        mStatusLayout.setRefreshBtnClickListener(v -> onRefreshClick(v));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mAdapter = new MoreOtherAdapter();
        mAdapter.setOnItemClickListener((view1, position) -> openDocumentPreview(view1, position));
        mAdapter.setOnItemLongClickListener(new RecyclerBaseAdapter.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View view, int position) {
                // A long press selects and counts the pressed record before entering manage mode,
                // so the same gesture chooses the first record.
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

    private void initBottom(View view) {
        mLayoutBottom = view.findViewById(R.id.layoutBottom);
        mLayoutDown = view.findViewById(R.id.layoutDown);
        mLayoutManager = view.findViewById(R.id.layoutManager);
        mLayoutDelete = view.findViewById(R.id.layoutDelete);

        // Download and delete stay hidden until manage mode is entered, leaving only the manager
        // button.
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);

        // All three buttons route their clicks to onClickNoDouble.
        setOnNoDoubleClickListener(view, R.id.layoutDown, R.id.layoutManager, R.id.layoutDelete);
    }

    private void request() {
        // When offline, no call is made and mDoing stays false; the status layout switches to its
        // refresh state so the user can retry through onRefreshClick.
        if (!NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
            showToast(" 网络异常，请检查网络后重试");
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
            return;
        }
        mDoing = true;
        FragmentActivity activity = getActivity();
        // The call is delegated only when the host is CloudSdkMoreNewsActivity, passing the cursor
        // and the activity's current date.
        if (activity instanceof CloudSdkMoreNewsActivity) {
            CloudSdkMoreNewsActivity moreNewsActivity = (CloudSdkMoreNewsActivity) activity;
            moreNewsActivity.requestOneDayChange("0", String.valueOf(mStartId), moreNewsActivity.getCurrentDate(), callback);
        }
    }

    /**
     * Enters manage mode: download and delete replace the manager button, and the adapter is
     * redrawn in selection mode.
     */
    private void doBatch() {
        mLayoutDown.setVisibility(View.VISIBLE);
        mLayoutDelete.setVisibility(View.VISIBLE);
        mLayoutManager.setVisibility(View.GONE);

        mAdapter.setManagerMode(true);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Collects the content info of each selected record, skipping records that have none, and
     * queues them for download only after the network check passes.
     */
    private void doDown() {
        if (!mAdapter.hasSelected()) {
            showToast("请先选择文件");
            return;
        }
        List<McsContentItem> data = mAdapter.getData();
        List<McsContentInfo> itemArray = new ArrayList<McsContentInfo>();
        for (McsContentItem item : data) {
            if (item.isSelected && null != item.contentInfo) {
                itemArray.add(item.contentInfo);
            }
        }
        if (!itemArray.isEmpty()) {
            DownLoadUtil.checkNetBeforeDown(getContext(), "请检查网络", () -> addToDownloadList(itemArray));
        }
    }

    /**
     * Leaves manage mode and restores the manager button; isManging reads these visibilities.
     */
    public void exitManaging() {
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);
        mLayoutManager.setVisibility(View.VISIBLE);

        mAdapter.setManagerMode(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound before request, because an offline request sets mStatusLayout
        // and the reply uses the pull layout and the bottom bar.
        View view = inflater.inflate(R.layout.fragment_more_other, container, false);
        initPullRefreshLayout(view);
        initBottom(view);
        initView(view);
        // The guard keeps a recreated view from registering the fragment twice; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        request();
        return view;
    }

    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;

    /**
     * Every branch that already has the needed access ends in doDown; the others show a dialog and
     * continue from onRequestPermissionsResult or onActivityResult.
     */
    private void showBusinessPermissionDialog() {
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion >= Build.VERSION_CODES.R) {
            // 安卓11以上
            if (!Environment.isExternalStorageManager()) {
                // 需要获取 所有文件管理的权限
                requestManageExternalStoragePermission();
            } else {
                // 有所有文件的管理权限
                doDown();
            }
        } else if (apiVersion >= 23) {
            // 安卓6及以上，需要获取存储的权限
            requestExternalStoragePermission();
        } else {
            // 安卓6以下，doDown；自动获取存储的权限
            doDown();
        }
    }

    private void requestExternalStoragePermission() {
        if ((ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            // 该app已经获取存储的权限
            doDown();
        } else {
            // 该app没有获取存储的权限
            new CloudSdkConfirmDialog(Objects.requireNonNull(getContext()))
                    .setTitle("权限申请提示")
                    .setMessage("示例网盘我的文件需要获取存储权限，以正常使用文件上传/下载功能。")
                    .setPositive("去设置")
                    .setNegtive("取消")
                    .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // The result arrives in onRequestPermissionsResult under
                            // REQUEST_ALL_PERMISSIONS.
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_ALL_PERMISSIONS);
                        }

                        @Override
                        public void onNegtiveClick() {
                        }
                    }).show();
        }
    }

    private void requestManageExternalStoragePermission() {
        new CloudSdkConfirmDialog(Objects.requireNonNull(getContext()))
                .setTitle("权限申请提示")
                .setMessage("示例网盘我的文件需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Opens the system all-files access screen for this package;
                        // onActivityResult checks the outcome under
                        // MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + CloudSdkApplication.getInstance().getGlobalContext().getPackageName()));
                        startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();
    }

    private final int REQUEST_ALL_PERMISSIONS = 1105;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked before downloading, and it matches the read permission
        // because of the order in which the permissions were requested.
        if (requestCode == REQUEST_ALL_PERMISSIONS) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                doDown();
            } else {
                // permission denied!
                CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
                // After the toast, the app details settings screen is opened so the user can grant
                // the permission by hand.
                CloudPermissionUtils.launchAppDetailsSettings();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen returns no grant result, so access is checked again directly.
        if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    // 有所有文件的管理权限
                    doDown();
                } else {
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            }
        }
    }

    private void onRefreshClick(View view) {
        request();
    }

    /**
     * Passes the record's content info to the preview under the key INTENT_CONTENT_CLASS.
     */
    private void openDocumentPreview(View view, int position) {
        McsContentItem mcsContentItem = mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), CloudSdkDocumentPreviewActivity.class);
        intent.putExtra("INTENT_CONTENT_CLASS", mcsContentItem.contentInfo);
        startActivity(intent);
    }

    /**
     * Reloads only when the list is empty and the device is online; the adapter is null until
     * onCreateView has run.
     */
    public void onPageSelected() {
        if (null == mAdapter) return;
        if (mAdapter.getItemCount() == 0 && NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
            refreshData();
        }
    }

    /**
     * Full reload: the zero cursor makes handleMessage replace the list instead of appending.
     */
    public void refreshData() {
        mStartId = 0;
        request();
        mPullRefreshLayout.setPullUpEnable(true);
    }

    /**
     * Dispatches the three bottom-bar buttons; download first goes through the storage permission
     * checks.
     */
    @Override
    public void onClickNoDouble(View view) {
        super.onClickNoDouble(view);
        int i = view.getId();
        if (i == R.id.layoutDown) {
            showBusinessPermissionDialog();

        } else if (i == R.id.layoutManager) {
            doBatch();

        } else if (i == R.id.layoutDelete) {
            doDelete();

        }
    }

    /**
     * Gathers the non-empty content IDs of selected records, leaves manage mode and lets the host
     * activity confirm and carry out the deletion; if no selected record has an ID, nothing
     * happens.
     */
    private void doDelete() {
        if (!mAdapter.hasSelected()) {
            showToast("请先选择文件");
            return;
        }
        List<McsContentItem> data = mAdapter.getData();
        List<String> contentIds = new ArrayList<String>();
        for (McsContentItem item : data) {
            if (item.isSelected && null != item.contentInfo && !TextUtils.isEmpty(item.contentInfo.contentID)) {
                contentIds.add(item.contentInfo.contentID);
            }
        }
        if (!contentIds.isEmpty()) {
            exitManaging();
            FragmentActivity activity = getActivity();
            if (activity instanceof CloudSdkMoreNewsActivity) {
                ((CloudSdkMoreNewsActivity) activity).showDialog(contentIds);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRefresh(TypeRefreshEvent typeRefreshEvent) {
        // Only events of type OTHER concern this list.
        if (TypeRefreshEvent.OTHER == typeRefreshEvent.type) {
            // The cursor is reset, so the reply replaces the list as a full reload.
            refreshData();
        }
    }

    /**
     * Runs after the network check in doDown; queuing the items also ends manage mode.
     */
    private void addToDownloadList(List<McsContentInfo> items) {
        DownloadEvent.getInstance().startMcsListDownload(items);
        exitManaging();
        showToast("已添加至下载列表");
    }

    /**
     * True while download and delete are shown, meaning the bottom bar is visible and the manager
     * button hidden; the bar is hidden whenever the list is empty.
     */
    public boolean isManging() {
        return mLayoutBottom.getVisibility() == View.VISIBLE
                && mLayoutManager.getVisibility() != View.VISIBLE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

}
