/*
 * Shows a paged, pull-to-refresh list of video change records, lets the user select several for
 * download or deletion, and runs storage-permission checks before a download starts. request asks
 * the hosting CloudSdkMoreNewsActivity for one page that starts at mStartId. The OkHttp callback
 * parses the XML reply and passes it through mHandler to handleMessage. handleMessage replaces or
 * appends adapter data and moves mStartId to the last item's recordId. mDoing stops pull gestures
 * from starting a second request while one is outstanding. Batch mode is shown by swapping the
 * bottom-bar buttons, and both download and delete gather the selected items from the adapter and
 * then leave that mode.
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
import com.chinamobile.mcloud.sdk.base.data.qryOneDayChange.McsQryOneDayChangeResObject;
import com.chinamobile.mcloud.sdk.base.data.qryOneDayChange.McsQryOneDayChangeRsp;
import com.chinamobile.mcloud.sdk.base.event.TypeRefreshEvent;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.activity.CloudSdkMoreNewsActivity;
import com.chinamobile.mcloud.sdk.main.adapter.MoreVideoAdapter;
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

public class MoreVideoFragment extends CloudSdkBaseFragment {

    /**
     * Bottom bar holding the manage, download and delete buttons; it is hidden whenever the list
     * is empty.
     */
    private View mLayoutBottom;
    private View mLayoutDown;
    private View mLayoutManager;
    private View mLayoutDelete;
    private CloudSdkPullRefreshLayout mPullRefreshLayout;
    private CloudSdkCommonMultiStatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;
    private MoreVideoAdapter mAdapter;

    /**
     * The what-code handleMessage acts on; the OkHttp callback sends it only for a reply with
     * resultCode 0.
     */
    private final int CODE_REQUEST_SUCCESS = 1;
    /**
     * recordId of the last item shown, used as the paging start of the next request; 0 means load
     * the first page and replace the list.
     */
    private long mStartId = 0;
    /**
     * Set when a request is sent and cleared in either callback method; while it is set, pull
     * gestures are ignored.
     */
    private boolean mDoing = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are set up before request runs, because request sets mStatusLayout's status when
        // there is no network.
        View view=inflater.inflate(R.layout.frament_more_video, container, false);
        initPullRefreshLayout(view);
        initBottom(view);
        initView(view);
        // Registered here and unregistered in onDestroyView, matching the view's lifetime.
        EventBus.getDefault().register(this);
        request();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initPullRefreshLayout(View view) {
        mPullRefreshLayout = view.findViewById(R.id.pullRefreshLayout);
        mPullRefreshLayout.setOnRefresh(new CloudSdkPullRefreshLayout.onRefreshListener() {
            @Override
            public void onUpRefresh() {
                // The indicator is stopped before the mDoing check, so it still closes when the
                // pull is ignored.
                mPullRefreshLayout.stopRefresh(300);
                if (mDoing) {
                    return;
                }
                // Pull-up keeps mStartId, so the request continues after the last loaded record.
                request();
            }

            @Override
            public void onDownRefresh() {
                mPullRefreshLayout.stopRefresh(300);
                if (mDoing) {
                    return;
                }
                // Pull-down restarts from the first page and re-enables pull-up, which
                // handleMessage may have turned off.
                mStartId = 0;
                request();
                mPullRefreshLayout.setPullUpEnable(true);
            }
        });
    }

    private void initBottom(View view) {
        mLayoutBottom = view.findViewById(R.id.layoutBottom);
        mLayoutDown = view.findViewById(R.id.layoutDown);
        mLayoutManager = view.findViewById(R.id.layoutManager);
        mLayoutDelete = view.findViewById(R.id.layoutDelete);
        // Download and delete stay hidden until batch mode; only the manage button shows at first.
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);
        setOnNoDoubleClickListener(view, R.id.layoutDown, R.id.layoutManager, R.id.layoutDelete);
    }

    /**
     * 打开视频播放页
     *
     * @param node 数据对象
     */
    private void didSelectVideoWithFileNode(Context mContext, McsContentInfo node) {
        // Logs the three playback addresses, then passes the whole node under the key "data" to
        // the video play page, which is opened by route path.
        Logger.i("File", "视频高清播放地址:" + node.presentHURL);
        Logger.i("File", "视频标清播放地址:" + node.presentURL);
        Logger.i("File", "视频流畅播放地址:" + node.presentLURL);
        Map<String, Object> map = new HashMap<>();
        map.put("data", node);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkVideoPlayActivity", map);
    }


    private void initView(View view) {
        mStatusLayout = view.findViewById(R.id.statusLayout);
        mStatusLayout.setRefreshBtnClickListener(v -> onRefreshClick(v));
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mAdapter = new MoreVideoAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // A 1dp inset on every side, so neighbouring items end up 2dp apart.
                int offset = SystemUtil.dip2px(view.getContext(),1);
                outRect.top = offset;
                outRect.bottom = offset;
                outRect.left = offset;
                outRect.right = offset;
            }
        });
        mAdapter.setOnItemClickListener((view1, position) -> {
            onVideoItemClick(view, view1, position);
        });
        mAdapter.setOnItemLongClickListener(new RecyclerBaseAdapter.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View v, int position) {
                // The pressed item is marked selected and counted before doBatch, so batch mode
                // opens with that item already chosen.
                if (mAdapter != null && mAdapter.getItem(position) != null) {
                    mAdapter.getItem(position).isSelected = true;
                    mAdapter.addSelectCount();
                }
                doBatch();
                return false;
            }
        });
    }

    private void onVideoItemClick(View view, View view1, int position) {
        McsContentItem item = mAdapter.getItem(position);
        // A normal tap always opens the play page for the item's contentInfo, whether or not batch
        // mode is on.
        didSelectVideoWithFileNode(view.getContext(), item.contentInfo);
    }

    private void onRefreshClick(View v) {
        request();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRefresh(TypeRefreshEvent event) {
        // Ignores refresh events for other content types; a video event reloads from the first
        // page.
        if (TypeRefreshEvent.VIDEO != event.type) {
            return;
        }
        refreshData();
    }

    private void request() {
        // When offline, no request is sent and mDoing is left unchanged; the status layout
        // switches to its refresh state so the user can retry.
        if (!NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
            showToast(" 网络异常，请检查网络后重试");
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
            return;
        }
        mDoing = true;
        FragmentActivity activity = getActivity();
        if (activity instanceof CloudSdkMoreNewsActivity) {
            CloudSdkMoreNewsActivity moreNewsActivity = (CloudSdkMoreNewsActivity) activity;
            // The page is fetched only when hosted in CloudSdkMoreNewsActivity, using mStartId as
            // the start and the activity's current date.
            moreNewsActivity.requestOneDayChange("3", String.valueOf(mStartId), moreNewsActivity.getCurrentDate(), callback);
        }

    }

    @Override
    protected void handleMessage(Message msg) {
        // Runs with the parsed reply that the OkHttp callback posted through mHandler, so all view
        // updates happen here and not in the callback.
        if (msg.what == CODE_REQUEST_SUCCESS) {
            if (msg.obj instanceof McsQryOneDayChangeRsp) {
                McsQryOneDayChangeResObject result = ((McsQryOneDayChangeRsp) msg.obj).qryResentChangeRspObject;
                if (result != null && result.items != null) {
                    // A page with exactly one item is treated as the end. For example, after
                    // record 57, a reply of just [57] turns pull-up off.
                    mPullRefreshLayout.setPullUpEnable(!(result.items.size() == 1));
                    if(mStartId == 0){
                        mAdapter.setData(result.items);
                    }else{
                        // Later pages start with the record mStartId points at, which is already
                        // shown. For example, with mStartId 57 and a reply of [57, 58, 59], 57 is
                        // dropped and 58 and 59 are appended.
                        if(!result.items.isEmpty() && mStartId == result.items.get(0).recordId){
                            result.items.remove(0);
                        }
                        mAdapter.addData(result.items);
                    }
                    McsContentItem item = mAdapter.getItem(mAdapter.getItemCount() - 1);
                    // Moves the paging start to the last loaded record, 59 in that example; an
                    // empty adapter resets it to 0.
                    mStartId = item != null ? item.recordId : 0;
                    mAdapter.notifyDataSetChanged();
                }else{
                    // A reply with no items clears the list only on the first page; on later pages
                    // the list already shown is kept.
                    if (mStartId == 0) {
                        mAdapter.setData(null);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            // For every success message, the empty status, the list and the bottom bar are
            // switched together from the adapter's item count.
            mStatusLayout.setStatus(mAdapter.getItemCount() == 0 ? CloudSdkCommonMultiStatusLayout.Status.EMPTY : CloudSdkCommonMultiStatusLayout.Status.NONE);
            mRecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            mLayoutBottom.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the all-files access settings page, access is checked again; the download
        // continues only if it was granted.
        if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if(Environment.isExternalStorageManager()) {
                    doDown();
                } else {
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            }
        }
    }

    public boolean isManging() {
        // True in batch mode, which is when the bar is shown but the manage button is hidden.
        return mLayoutBottom.getVisibility() == View.VISIBLE && mLayoutManager.getVisibility() != View.VISIBLE;
    }

    /**
     * Restores the non-batch buttons and turns off the adapter's manager mode; item selection
     * flags are not reset here.
     */
    public void exitManaging() {
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);
        mLayoutManager.setVisibility(View.VISIBLE);
        mAdapter.setManagerMode(false);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Enters batch mode: the download and delete buttons replace the manage button and the adapter
     * redraws in manager mode.
     */
    private void doBatch() {
        mLayoutDown.setVisibility(View.VISIBLE);
        mLayoutDelete.setVisibility(View.VISIBLE);
        mLayoutManager.setVisibility(View.GONE);
        mAdapter.setManagerMode(true);
        mAdapter.notifyDataSetChanged();
    }

    private Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // A network failure only clears mDoing; the list and status layout keep their current
            // state.
            e.printStackTrace();
            mDoing = false;
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // mDoing is cleared before the body is read, so a missing or unparseable body still
            // lets the next pull start a request.
            mDoing = false;
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return;
            }
            String result = responseBody.string();
            McsQryOneDayChangeRsp rsp = XmlUtil.xml2Object(result, McsQryOneDayChangeRsp.class);
            // Replies that fail to parse or have a non-zero resultCode are dropped with no UI
            // change.
            if (rsp != null && rsp.resultCode == 0) {
                mHandler.obtainMessage(CODE_REQUEST_SUCCESS, rsp).sendToTarget();
            }
        }
    };

    @Override
    public void onClickNoDouble(View v) {
        super.onClickNoDouble(v);
        int vId = v.getId();
        // Download goes through the permission check first and calls doDown only once access is
        // granted.
        if (R.id.layoutDown == vId) {
            showBusinessPermissionDialog();
        } else if (vId == R.id.layoutManager) {
            doBatch();
        } else if (vId == R.id.layoutDelete) {
            doDelete();
        }
    }

    /**
     * 弹出权限申请框（申请读写权限）
     */
    private void showBusinessPermissionDialog() {
        // Android 11 and above need all-files access, Android 6 to 10 need runtime read and write
        // permission, and older versions download directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //判断是否已经赋予SD卡高级读写权限
            if (!Environment.isExternalStorageManager()){
                requestManageExternalStoragePermission();
            } else {
                doDown();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            requestExternalStoragePermission();
        } else {
            //当版本小于23时，默认表示用户授予过权限
            doDown();
        }
    }

    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;
    /**
     * The confirm dialog opens the system all-files access page for this package; the result comes
     * back through onActivityResult with this request code.
     */
    private void requestManageExternalStoragePermission() {
        CloudSdkConfirmDialog businesPermissionDialog = new CloudSdkConfirmDialog(Objects.requireNonNull(getContext()));
        businesPermissionDialog.setTitle("权限申请提示").setMessage("星河存储我的文件需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").setPositive("去设置").setNegtive("取消").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                //申请权限页面
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + CloudSdkApplication.getInstance().getGlobalContext().getPackageName()));
                startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
            }

            @Override
            public void onNegtiveClick() {
            }
        }).show();
    }

    private static final int REQUEST_ALL_PERMISSIONS = 1105;
    private void requestExternalStoragePermission() {
        // Downloads at once if both read and write are granted; otherwise a dialog leads to
        // requestPermissions, whose answer comes to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            CloudSdkConfirmDialog businesPermissionDialog = new CloudSdkConfirmDialog(Objects.requireNonNull(getContext()));
            businesPermissionDialog.setTitle("权限申请提示").setMessage("星河存储我的文件需要获取存储权限，以正常使用文件上传/下载功能。").setPositive("去设置").setNegtive("取消").setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_ALL_PERMISSIONS);
                }

                @Override
                public void onNegtiveClick() {

                }
            }).show();
        } else {
            doDown();
        }
    }

    private void doDown() {
        // Items that are selected but have no contentInfo are skipped; if none are left, it
        // returns without a message.
        if (!mAdapter.hasSelected()) {
            showToast("请先选择视频");
            return;
        }
        List<McsContentItem> data = mAdapter.getData();
        List<McsContentInfo> list = new ArrayList<>();
        for (McsContentItem item : data) {
            if (item.isSelected && item.contentInfo != null) {
                list.add(item.contentInfo);
            }
        }
        if (list.isEmpty()) {
            return;
        }
        // addToDownloadList is handed to DownLoadUtil as the action to run after its network
        // check.
        DownLoadUtil.checkNetBeforeDown(getContext(), "请检查网络", () -> addToDownloadList(list));
    }

    private void doDelete() {
        if (!mAdapter.hasSelected()) {
            showToast("请先选择视频");
            return;
        }
        List<McsContentItem> data = mAdapter.getData();
        List<String> list = new ArrayList<>();
        for (McsContentItem item : data) {
            // Only selected items with a non-empty contentID are sent for deletion.
            if (item.isSelected && item.contentInfo != null && !TextUtils.isEmpty(item.contentInfo.contentID)) {
                list.add(item.contentInfo.contentID);
            }
        }
        if (list.isEmpty()) {
            return;
        }
        // Batch mode is left before the activity shows its delete dialog with the collected IDs.
        exitManaging();
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof CloudSdkMoreNewsActivity) {
            ((CloudSdkMoreNewsActivity) fragmentActivity).showDialog(list);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ALL_PERMISSIONS:
                // Only the first result, READ_EXTERNAL_STORAGE by the request order, decides. If
                // it is denied, a toast appears and the app's details settings page opens.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //获取权限成功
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

    private void addToDownloadList(List<McsContentInfo> list) {
        // Queues the whole selection in one call, then leaves batch mode and confirms with a
        // toast.
        DownloadEvent.getInstance().startMcsListDownload(list);
        exitManaging();
        showToast("已添加至下载列表");
    }

    public void onPageSelected() {
        if (mAdapter == null) {
            return;
        }
        // Loads only when the list is empty and the network is up, so switching back to a filled
        // page does not reload it.
        if (mAdapter.getItemCount() == 0) {
            if (NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
                refreshData();
            }
        }
    }

    /**
     * Restarts paging from the first page; pull-up is re-enabled because handleMessage may have
     * turned it off at the end of the list.
     */
    public void refreshData() {
        mStartId = 0;
        request();
        mPullRefreshLayout.setPullUpEnable(true);
    }
}
