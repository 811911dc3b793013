/*
 * Shows the pictures changed on the host activity's current date in a paged grid, with
 * pull-to-refresh, pull-up loading and a manage mode for batch download and delete. request() asks
 * the host activity for a page continuing from mStartId. The OkHttp callback parses the XML reply
 * and posts it through mHandler, and handleMessage replaces or extends the adapter and moves
 * mStartId to the last item's recordId. The mDoing flag is set by request and cleared by the
 * callback, so pull gestures do not start overlapping requests. Download first goes through a
 * storage permission flow that depends on the Android version, while delete hands the selected
 * content IDs to the host activity's dialog.
 */
package com.chinamobile.mcloud.sdk.main.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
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
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.base.data.qryOneDayChange.McsQryOneDayChangeResObject;
import com.chinamobile.mcloud.sdk.base.data.qryOneDayChange.McsQryOneDayChangeRsp;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.event.TypeRefreshEvent;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.activity.CloudSdkMoreNewsActivity;
import com.chinamobile.mcloud.sdk.main.adapter.MorePictureAdapter;
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MorePictureFragment extends CloudSdkBaseFragment {
    /**
     * Message code that the callback uses to hand a parsed reply to handleMessage, matched against
     * msg.what.
     */
    private final int CODE_REQUEST_SUCCESS = 1;
    private CloudSdkCommonMultiStatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;
    private MorePictureAdapter mAdapter;

    private CloudSdkPullRefreshLayout mPullRefreshLayout;
    /**
     * Paging cursor. A value of 0 means load from the start and replace the list; any other value
     * is the recordId of the last shown item, and the next request continues from it.
     */
    private long mStartId = 0;
    private View mLayoutBottom, mLayoutDown, mLayoutManager, mLayoutDelete;
    /**
     * True while a request is in flight, so pull gestures that arrive in the meantime are ignored.
     */
    private boolean mDoing = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRefresh(TypeRefreshEvent event) {
        // Only picture refresh events reload this list; events of any other type are ignored.
        if (TypeRefreshEvent.PIC == event.type) {
            refreshData();
        }

    }

    /**
     * Enters manage mode: the download and delete buttons appear, the manage button hides and the
     * adapter redraws with selection state. isManging reads these visibilities back, so they must
     * stay in step with the adapter's mode.
     */
    private void doBatch() {
        mLayoutDown.setVisibility(View.VISIBLE);
        mLayoutDelete.setVisibility(View.VISIBLE);
        mLayoutManager.setVisibility(View.GONE);
        mAdapter.setManagerMode(true);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves manage mode so the bar shows only the manage button again. It runs after delete or
     * download has been handed off.
     */
    public void exitManaging() {
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);
        mLayoutManager.setVisibility(View.VISIBLE);

        mAdapter.setManagerMode(false);
        mAdapter.notifyDataSetChanged();
    }

    private void doDelete() {
        if (!mAdapter.hasSelected()) {
            showToast("请先选择图片");
            return;
        }
        List<McsContentItem> data = mAdapter.getData();
        List<String> ids = new ArrayList<>();
        for (McsContentItem item : data) {
            // Only selected items with a non-empty content ID are collected; a selected item
            // without one is skipped silently.
            if (item.isSelected && item.contentInfo != null && !TextUtils.isEmpty(item.contentInfo.contentID)) {
                ids.add(item.contentInfo.contentID);
            }
        }
        // If no selected item had an ID, the fragment stays in manage mode and no dialog opens.
        if (!ids.isEmpty()) {
            // Manage mode ends before the dialog opens. The deletion itself is left to the host,
            // and it only happens when the host is a CloudSdkMoreNewsActivity.
            exitManaging();
            FragmentActivity activity = getActivity();
            if (activity instanceof CloudSdkMoreNewsActivity) {
                ((CloudSdkMoreNewsActivity) activity).showDialog(ids);
            }
        }
    }

    private void doDown() {
        if (!mAdapter.hasSelected()) {
            showToast("请先选择图片");
            return;
        }
        List<McsContentItem> data = mAdapter.getData();
        List<McsContentInfo> infos = new ArrayList<>();
        for (McsContentItem item : data) {
            // Every selected item with content info is queued, whether or not it has a content ID.
            if (item.isSelected && item.contentInfo != null) {
                infos.add(item.contentInfo);
            }
        }
        if (!infos.isEmpty()) {
            // The download starts only from the lambda that checkNetBeforeDown runs after its
            // network check; the string is the message that check shows.
            DownLoadUtil.checkNetBeforeDown(getContext(), "请检查网络", () -> startMcsDownload(infos));
        }
    }

    private void startMcsDownload(List<McsContentInfo> infos) {
        // The whole list is queued in one call, and only then does manage mode end and the
        // confirmation toast appear.
        DownloadEvent.getInstance().startMcsListDownload(infos);
        exitManaging();
        showToast("已添加至下载列表");
    }

    private void initBottom(View view) {
        mLayoutBottom = view.findViewById(R.id.layoutBottom);
        int id = R.id.layoutDown;
        mLayoutDown = view.findViewById(id);

        int idj = R.id.layoutManager;
        mLayoutManager = view.findViewById(idj);

        int idk = R.id.layoutDelete;
        mLayoutDelete = view.findViewById(idk);

        // Download and delete start hidden, so the bar opens showing only the manage button, which
        // is the state isManging treats as not managing.
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);

        // The three buttons are routed through onClickNoDouble.
        setOnNoDoubleClickListener(view, id, idj, idk);
    }

    /**
     * 下拉重新加载，上拉加载更多
     */
    private void initPullRefreshLayout(final View view) {
        mPullRefreshLayout = view.findViewById(R.id.pullRefreshLayout);
        mPullRefreshLayout.setOnRefresh(new CloudSdkPullRefreshLayout.onRefreshListener() {
            @Override
            public void onDownRefresh() {
                // The indicator is told to stop before mDoing is checked, so a gesture that gets
                // skipped does not leave it refreshing.
                mPullRefreshLayout.stopRefresh(300);
                if (mDoing) return;
                // Pull-down resets the cursor so that handleMessage replaces the list. It also
                // turns pull-up back on, because an earlier one-item page may have turned it off.
                mStartId = 0;
                request();
                mPullRefreshLayout.setPullUpEnable(true);
            }

            @Override
            public void onUpRefresh() {
                mPullRefreshLayout.stopRefresh(300);
                if (mDoing) return;
                // Pull-up keeps mStartId, so the reply is appended after the last shown record.
                request();
            }
        });
    }

    private void initView(View view) {
        mStatusLayout = view.findViewById(R.id.statusLayout);
        // The retry button on the status layout reruns the request with the current cursor.
        mStatusLayout.setRefreshBtnClickListener(v -> onRefreshBtnClick(v));
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mAdapter = new MorePictureAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each cell gets 1dp on every side, so neighbouring pictures sit 2dp apart and the
                // outer cells sit 1dp from the list border.
                int w2 = SystemUtil.dip2px(view.getContext(), 1);
                outRect.top = w2;
                outRect.bottom = w2;
                outRect.left = w2;
                outRect.right = w2;
            }
        });
        mAdapter.setOnItemClickListener((view1, position) -> openZoomActivity(view1, position));
        mAdapter.setOnItemLongClickListener(new RecyclerBaseAdapter.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View view, int position) {
                // A long press marks the pressed item as selected and counts it before entering
                // manage mode, so the selection starts with that picture. doBatch runs even when
                // the item is missing.
                if (mAdapter != null && mAdapter.getItem(position) != null) {
                    mAdapter.getItem(position).isSelected = true;
                    mAdapter.addSelectCount();
                }
                doBatch();
                return false;
            }
        });
    }

    private void request() {
        // Without a connection it shows the toast and the refresh status, then returns without
        // setting mDoing, so a later gesture can still retry.
        if (!NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
            showToast(" 网络异常，请检查网络后重试");
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
            return;
        }
        mDoing = true;
        FragmentActivity activity = getActivity();
        if (activity instanceof CloudSdkMoreNewsActivity) {
            CloudSdkMoreNewsActivity moreNewsActivity = (CloudSdkMoreNewsActivity) activity;
            // Requests the page after mStartId for the host's current date; the reply arrives in
            // callback.
            moreNewsActivity.requestOneDayChange("1", String.valueOf(mStartId), moreNewsActivity.getCurrentDate(), callback);
        }
    }

    private void onRefreshBtnClick(View view) {
        request();
    }

    private void openZoomActivity(View view, int position) {
        // The zoom screen takes its input from static fields of ZoomActivityData, so all of them
        // are set, including clearing bean, before it is started. position indexes into
        // contentItems, which holds the adapter's current list.
        McsTypeChangeInfo info = new McsTypeChangeInfo();
        info.contentItems = mAdapter.getData();
        ZoomActivityData.position = position;
        ZoomActivityData.info = info;
        ZoomActivityData.showBottom = true;
        ZoomActivityData.bean = null;
        ZoomActivityData.zoomType = 1;
        Map<String, Object> map = new HashMap<>();
        map.put("data", "我的文件");
        // The zoom screen is opened by its route path through ActivityUtil, with the map as its
        // parameters.
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkZoomActivity", map);
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == CODE_REQUEST_SUCCESS) {
            if (msg.obj instanceof McsQryOneDayChangeRsp) {
                McsQryOneDayChangeRsp rp = (McsQryOneDayChangeRsp) msg.obj;
                McsQryOneDayChangeResObject object = rp.qryResentChangeRspObject;
                if (object != null && object.items != null) {
                    List<McsContentItem> items = object.items;
                    // Pull-up loading is turned off only when the page holds exactly one item; an
                    // empty page or a larger one leaves it on.
                    mPullRefreshLayout.setPullUpEnable(items.size() != 1);
                    // A cursor of 0 marks the first page, so the reply replaces whatever the
                    // adapter held.
                    if (mStartId == 0) {
                        mAdapter.setData(items);
                    } else {
                        // A continuing page may repeat the cursor record at its head. For example,
                        // if the list ends at recordId 57 and the reply starts with 57, that item
                        // is dropped before appending, so it is not shown twice.
                        if (!items.isEmpty() && mStartId == items.get(0).recordId) {
                            items.remove(0);
                        }
                        mAdapter.addData(items);
                    }
                    // The cursor moves to the last item of the whole list, not just of this page.
                    // An empty adapter returns null here and resets the cursor to 0, so the next
                    // request reloads from the start.
                    McsContentItem item = mAdapter.getItem(mAdapter.getItemCount() - 1);
                    mStartId = item != null ? item.recordId : 0;
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A reply with no item list clears the grid only on the first page; on later
                    // pages the items already shown are kept.
                    if (mStartId == 0) {
                        mAdapter.setData(null);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            // This runs for every success message, even when obj was not a reply. An empty list
            // gives the EMPTY status and hides both the grid and the bottom bar.
            mStatusLayout.setStatus(mAdapter.getItemCount() == 0 ? CloudSdkCommonMultiStatusLayout.Status.EMPTY : CloudSdkCommonMultiStatusLayout.Status.NONE);
            mRecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            mLayoutBottom.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClickNoDouble(View view) {
        super.onClickNoDouble(view);
        int id = view.getId();
        if (id == R.id.layoutDown) {
            // Download goes through the permission flow first, and doDown runs only once storage
            // access is granted.
            showBusinessPermissionDialog();
        } else if (id == R.id.layoutManager) {
            doBatch();
        } else if (id == R.id.layoutDelete) {
            doDelete();
        }
    }

    /**
     * The OkHttp callback shared by every request. A failure only logs and clears mDoing; the
     * status layout is not changed, so the screen keeps its previous state.
     */
    private Callback callback = new Callback() {
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            e.printStackTrace();
            mDoing = false;
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            // mDoing is cleared before anything else, so even an empty or rejected reply lets the
            // next gesture through.
            mDoing = false;
            ResponseBody body = response.body();
            if (body == null) return;
            final McsQryOneDayChangeRsp rsp = XmlUtil.xml2Object(body.string(), McsQryOneDayChangeRsp.class);
            // An unparsable reply or a nonzero resultCode is dropped without any message, just
            // like a missing body.
            if (rsp == null || rsp.resultCode != 0) return;
            // Posting through mHandler moves the adapter and view work out of the network callback
            // and into handleMessage.
            mHandler.obtainMessage(CODE_REQUEST_SUCCESS, rsp).sendToTarget();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding order matters here. The views and the adapter must exist before request runs,
        // because its reply handler uses mPullRefreshLayout, mAdapter and mLayoutBottom.
        View rootView = inflater.inflate(R.layout.fragment_more_picture, container, false);
        initView(rootView);
        initPullRefreshLayout(rootView);
        initBottom(rootView);
        request();
        // The guard prevents a second registration when the view is rebuilt for the same fragment,
        // because unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Manage mode is read from the views: the bottom bar is visible and the manage button is
     * hidden, as doBatch leaves them. While the list is empty the bar is hidden, so this returns
     * false.
     */
    public boolean isManging() {
        return mLayoutBottom.getVisibility() == View.VISIBLE && mLayoutManager.getVisibility() != View.VISIBLE;
    }

    public void onPageSelected() {
        // mAdapter is null until onCreateView runs, so calls made before the view is built do
        // nothing.
        if (mAdapter == null) return;
        // The list reloads on page selection only when it is empty and a network is connected, so
        // switching pages does not throw away pages already loaded.
        if (mAdapter.getItemCount() == 0 && NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
            refreshData();
        }
    }

    /**
     * Resets the cursor so the reply replaces the list, and turns pull-up back on for the new
     * list.
     */
    public void refreshData() {
        mStartId = 0;
        request();
        mPullRefreshLayout.setPullUpEnable(true);
    }

    /**
     * Request codes that onRequestPermissionsResult and onActivityResult match their results
     * against.
     */
    private final int REQUEST_ALL_PERMISSIONS = 1105;
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;

    private void showBusinessPermissionDialog() {
        // From API 30, all-files access must be granted on a settings screen. From API 23 (M) to
        // 29, read and write are requested at runtime. Below 23 they are granted at install, so
        // the download proceeds directly.
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                requestManageExternalStoragePermission();
            } else {
                doDown();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestExternalStoragePermission();
            } else {
                doDown();
            }
        }
    }

    private void requestExternalStoragePermission() {
        boolean isGrantStoragePermission = ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean isGrantStoragePermission1 = ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // Both read and write must already be granted. Otherwise a dialog explains the need before
        // the system prompt, and choosing cancel does nothing.
        if(isGrantStoragePermission && isGrantStoragePermission1) {
            doDown();
        } else {
            // requireNonNull throws if the fragment has no context when the dialog is built.
            new CloudSdkConfirmDialog(Objects.requireNonNull(getContext())).setTitle("权限申请提示").
                    setMessage("中国移动云盘我的文件需要获取存储权限，以正常使用文件上传/下载功能。").
                    setPositive("去设置").setNegtive("取消").
                    setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // The fragment's own requestPermissions delivers the result to this
                            // fragment's onRequestPermissionsResult under REQUEST_ALL_PERMISSIONS.
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_ALL_PERMISSIONS);
                        }

                        @Override
                        public void onNegtiveClick() {
                        }
                    }).show();
        }
    }

    //权限返回,按权限进行跳转
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ALL_PERMISSIONS:
                // Only the first result, for read, is checked. An empty result array counts as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doDown();
                } else if (grantResults.length <= 0 ||
                        grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
                    // After a denial the app details settings open; the download is not retried
                    // automatically when the user comes back.
                    CloudPermissionUtils.launchAppDetailsSettings();
                }
                break;
            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private void requestManageExternalStoragePermission() {
        new CloudSdkConfirmDialog(Objects.requireNonNull(getContext())).setTitle("权限申请提示").
                setMessage("中国移动云盘我的文件需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").
                setPositive("去设置").setNegtive("取消").
                setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Opens the all-files access settings page for this app's package; the
                        // outcome returns to onActivityResult under code 1024.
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
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 所有文件管理权限返回
        if (MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE == requestCode) {
            // Access is checked again on return instead of relying on resultCode. If granted the
            // download starts; otherwise only a toast is shown and nothing is queued.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    doDown();
                } else {
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            }
        }
    }
}
