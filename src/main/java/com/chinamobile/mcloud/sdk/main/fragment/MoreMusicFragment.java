/*
 * Shows a paged list of music records from a one-day-change query, plays a record on tap, and
 * offers batch download or delete of selected records. request() asks the hosting
 * CloudSdkMoreNewsActivity to run the query, passing mStartId as the paging cursor. The OkHttp
 * callback parses the XML reply off the main thread and posts it as a CODE_REQUEST_SUCCESS
 * message, which handleMessage consumes. handleMessage replaces or extends the adapter data and
 * moves the cursor to the last shown record. mDoing is set before each query and cleared in both
 * callback paths, and the pull gestures do nothing while it is set.
 */
package com.chinamobile.mcloud.sdk.main.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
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
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.activity.CloudSdkMoreNewsActivity;
import com.chinamobile.mcloud.sdk.main.adapter.MoreMusicAdapter;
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

public class MoreMusicFragment extends CloudSdkBaseFragment {


    private CloudSdkCommonMultiStatusLayout mStatusLayout;
    private CloudSdkPullRefreshLayout mPullRefreshLayout;
    private RecyclerView mRecyclerView;
    private MoreMusicAdapter mAdapter;

    private View mLayoutBottom;
    private View mLayoutDown;
    private View mLayoutManager;
    private View mLayoutDelete;

    /**
     * Message what value shared by the callback, which posts the parsed reply, and handleMessage,
     * which consumes it.
     */
    private final int CODE_REQUEST_SUCCESS = 1;
    /**
     * Paging cursor sent as the query's start position; 0 means a full reload, and after each
     * reply it holds the recordId of the last item in the adapter.
     */
    private long mStartId = 0;
    /**
     * True while a query is in flight; both pull handlers return early while it is set, so one
     * gesture cannot start a second overlapping query.
     */
    private boolean mDoing = false;
    /**
     * Used for the runtime read/write request and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_ALL_PERMISSIONS = 1105; //Android 11以下申请存储权限的请求码
    /**
     * Used when opening the all-files-access settings screen and matched in onActivityResult.
     */
    private static final int MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1024;


    /**
     * Runs on an OkHttp thread, so it touches no views and hands the parsed reply to the main
     * thread as a message.
     */
    private Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            mDoing = false;
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Cleared before the body checks, so an empty body or a failed parse still lets the
            // next pull start a query.
            mDoing = false;
            ResponseBody body = response.body();
            if (body == null) {
                return;
            }
            // A null parse or a non-zero resultCode posts no message, so the list and status
            // layout keep their previous state.
            McsQryOneDayChangeRsp qryOneDayChangeRsp = XmlUtil.xml2Object(body.string(), McsQryOneDayChangeRsp.class);

            if (qryOneDayChangeRsp != null && qryOneDayChangeRsp.resultCode == 0) {
                mHandler.obtainMessage(CODE_REQUEST_SUCCESS, qryOneDayChangeRsp).sendToTarget();
            }
        }
    };


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The three init calls must run before request(), because its offline branch uses
        // mStatusLayout and a reply updates the adapter and bottom bar.
        View view = inflater.inflate(R.layout.fragment_more_music, container, false);
        initPullRefreshLayout(view);
        initBottom(view);
        initView(view);

        // Guarded because the view can be created more than once while the fragment stays
        // registered until onDestroy, and EventBus throws on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        request();

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    /**
     * True only in batch mode: doBatch hides the manage button while the bottom bar is shown, and
     * exitManaging shows it again.
     */
    public boolean isManging() {
        return mLayoutBottom.getVisibility() == View.VISIBLE && mLayoutManager.getVisibility() != View.VISIBLE;
    }

    /**
     * Resetting the cursor makes handleMessage replace the list; pull-up is re-enabled because an
     * earlier one-item page may have turned it off.
     */
    public void refreshData() {
        mStartId = 0;
        request();
        mPullRefreshLayout.setPullUpEnable(true);
    }


    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case CODE_REQUEST_SUCCESS:
                if (msg.obj instanceof McsQryOneDayChangeRsp) {
                    McsQryOneDayChangeResObject newsResObject = ((McsQryOneDayChangeRsp) msg.obj).qryResentChangeRspObject;
                    if (newsResObject != null && newsResObject.items != null) {
                        // A reply of exactly one item turns pull-up loading off; any other size,
                        // including zero, leaves it on.
                        mPullRefreshLayout.setPullUpEnable(newsResObject.items.size() != 1);

                        if (mStartId == 0) {
                            mAdapter.setData(newsResObject.items);
                        } else {
                            // When paging, a first item whose recordId equals the cursor is the
                            // record already shown last, so it is dropped. Example: cursor 42,
                            // reply ids 42, 17, 9 → 17 and 9 are appended and the cursor becomes
                            // 9.
                            if (!newsResObject.items.isEmpty() && mStartId == newsResObject.items.get(0).recordId) {
                                newsResObject.items.remove(0);
                            }
                            mAdapter.addData(newsResObject.items);
                        }

                        // A null last item resets the cursor to 0, so the next query starts from
                        // the beginning.
                        McsContentItem itemData = mAdapter.getItem(mAdapter.getItemCount() - 1);
                        mStartId = itemData != null ? itemData.recordId : 0;
                        mAdapter.notifyDataSetChanged();

                    } else if (mStartId == 0) {
                        mAdapter.setData(null);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Runs for every success message: an empty adapter shows the EMPTY state and hides
                // both the list and the bottom bar.
                mStatusLayout.setStatus(mAdapter.getItemCount() == 0 ? CloudSdkCommonMultiStatusLayout.Status.EMPTY
                        : CloudSdkCommonMultiStatusLayout.Status.NONE);
                mRecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                mLayoutBottom.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the all-files-access screen; access is checked again because the user may
        // leave that screen without granting it.
        if (requestCode == MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            if (VERSION.SDK_INT >= VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    doDown();
                } else {
                    CloudSdkToast.makeText().setText("需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。").show();
                }
            }
        }
    }

    @Override
    public void onClickNoDouble(View v) {
        super.onClickNoDouble(v);
        int id = v.getId();

        if (id == R.id.layoutDown) {
            // Download goes through the permission flow first, which calls doDown once storage
            // access is available.
            showBusinessPermissionDialog();

        } else if (id == R.id.layoutManager) {
            doBatch();

        } else if (id == R.id.layoutDelete) {
            doDelete();

        }
    }

    /**
     * 批量下载
     */
    private void doDown() {
        // Without any selection nothing is collected and the user is only told to pick music.
        if (!mAdapter.hasSelected()) {
            showToast("请先选择音乐");
            return;
        }
        List<McsContentItem> mcsContentItemList = mAdapter.getData();
        List<McsContentInfo> mcsContentInfoList = new ArrayList<>();

        // Only selected items that carry contentInfo are queued; if none do, nothing happens and
        // no toast is shown.
        for (McsContentItem mcsContentItem : mcsContentItemList) {
            if (mcsContentItem.isSelected) {
                McsContentInfo contentInfo = mcsContentItem.contentInfo;
                if (contentInfo != null) {
                    mcsContentInfoList.add(contentInfo);
                }
            }
        }

        if (!mcsContentInfoList.isEmpty()) {
            // The items are added to the download list from the callback given to
            // checkNetBeforeDown, not directly here.
            DownLoadUtil.checkNetBeforeDown(getContext(), "请检查网络", () -> addToDownloadList(mcsContentInfoList));
        }
    }

    /**
     * 批量删除
     */
    private void doDelete() {
        if (!mAdapter.hasSelected()) {
            showToast("请先选择音乐");
            return;
        }

        List<McsContentItem> mcsContentItemList = mAdapter.getData();
        List<String> contentIDList = new ArrayList<>();


        for (McsContentItem mcsContentItem : mcsContentItemList) {
            if (mcsContentItem.isSelected) {
                McsContentInfo contentInfo = mcsContentItem.contentInfo;
                // Selected items without a contentID are skipped, since the delete works on ID
                // strings.
                if (contentInfo != null && !TextUtils.isEmpty(contentInfo.contentID)) {
                    contentIDList.add(mcsContentItem.contentInfo.contentID);
                }
            }
        }

        if (!contentIDList.isEmpty()) {
            // Batch mode is left before the host activity's showDialog receives the IDs; nothing
            // is deleted here, and nothing happens unless the host is CloudSdkMoreNewsActivity.
            exitManaging();

            FragmentActivity activity = getActivity();

            if (activity instanceof CloudSdkMoreNewsActivity) {
                ((CloudSdkMoreNewsActivity) activity).showDialog(contentIDList);
            }
        }
    }


    /**
     * Returns the bottom bar to the single manage button and turns off the adapter's manager mode;
     * this is the inverse of doBatch.
     */
    public void exitManaging() {
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);
        mLayoutManager.setVisibility(View.VISIBLE);

        mAdapter.setManagerMode(false);
        mAdapter.notifyDataSetChanged();
    }

    private void initBottom(View view) {
        mLayoutBottom = view.findViewById(R.id.layoutBottom);
        mLayoutDown = view.findViewById(R.id.layoutDown);
        mLayoutManager = view.findViewById(R.id.layoutManager);
        mLayoutDelete = view.findViewById(R.id.layoutDelete);

        // Starts outside batch mode, with only the manage button showing.
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);

        setOnNoDoubleClickListener(view, R.id.layoutDown, R.id.layoutManager, R.id.layoutDelete);
    }

    private void addToDownloadList(List<McsContentInfo> mcsContentInfoList) {
        // Hands the collected items to the DownloadEvent singleton, then leaves batch mode and
        // confirms to the user.
        DownloadEvent.getInstance().startMcsListDownload(mcsContentInfoList);
        exitManaging();
        showToast("已添加至下载列表");

    }


    private void request() {
        // When offline, mDoing stays false and the REFRESH status is shown; its button, wired in
        // initView, calls request again.
        if (!NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
            showToast(" 网络异常，请检查网络后重试");
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
            return;
        }
        mDoing = true;

        FragmentActivity activity = getActivity();

        if (activity instanceof CloudSdkMoreNewsActivity) {
            CloudSdkMoreNewsActivity mNewsActivity = (CloudSdkMoreNewsActivity) activity;
            // The current cursor goes as a string with the host's current date; the reply comes
            // back through the shared callback.
            mNewsActivity.requestOneDayChange("2", String.valueOf(mStartId), mNewsActivity.getCurrentDate(), callback);
        }

    }


    private void showBusinessPermissionDialog() {
        // On R and above all-files access is needed; from M to Q runtime read/write permissions
        // are needed; below M storage permissions are granted at install, so the download starts
        // at once.
        if (VERSION.SDK_INT >= VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                //进入设置系统应用权限界面
                requestManageExternalStoragePermission();
            } else {
                //已经拥有所有文件访问权限
                doDown();
            }
        } else if (VERSION.SDK_INT >= VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(CloudSdkApplication.getInstance().getGlobalContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                doDown();
            } else {
                // An explanation dialog comes before the system prompt; cancelling it does
                // nothing, so the download is dropped.
                CloudSdkConfirmDialog cloudSdkConfirmDialog = new CloudSdkConfirmDialog(Objects.requireNonNull(getContext()));
                cloudSdkConfirmDialog.setTitle("权限申请提示")
                        .setMessage("中国移动云盘我的文件需要获取存储权限，以正常使用文件上传/下载功能。")
                        .setPositive("去设置")
                        .setNegtive("取消")
                        .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                requestExternalStoragePermission();
                            }

                            @Override
                            public void onNegtiveClick() {
                            }
                        }).show();
            }
        } else {
            doDown();
        }

    }

    private void requestExternalStoragePermission() {
        //申请存储读写权限
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_ALL_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_ALL_PERMISSIONS) {
            // Only the first result, the read permission, is checked; on denial a toast is shown
            // and the app details settings screen is opened.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doDown();
            } else {
                CloudSdkToast.makeText().setText("需要获取存储空间权限,以正常使用文件上传/下载功能").show();
                CloudPermissionUtils.launchAppDetailsSettings();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private void requestManageExternalStoragePermission() {
        CloudSdkConfirmDialog cloudSdkConfirmDialog = new CloudSdkConfirmDialog(Objects.requireNonNull(getContext()));
        cloudSdkConfirmDialog.setTitle("权限申请提示")
                .setMessage("中国移动云盘我的文件需要获取所有文件管理权限，以正常使用文件上传/下载功能，请在设置--隐私/应用管理-权限管理开启所有文件管理权限。")
                .setPositive("去设置")
                .setNegtive("取消")
                .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Opens this package's own all-files-access settings page; the outcome is
                        // read in onActivityResult under the 1024 code.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + CloudSdkApplication.getInstance().getGlobalContext().getPackageName()));
                        startActivityForResult(intent, MANAGE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();

    }

    private void onRefreshClick(View view) {
        request();
    }

    private void initView(View view) {
        mStatusLayout = view.findViewById(R.id.statusLayout);
        mStatusLayout.setRefreshBtnClickListener(this::onRefreshClick);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mAdapter = new MoreMusicAdapter();
        // The fragment's root view is passed along so the click handler has a Context to start the
        // player.
        mAdapter.setOnItemClickListener((v, position) -> onItemClick(view, v, position));

        mAdapter.setOnItemLongClickListener(new RecyclerBaseAdapter.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View v, int position) {
                // A long press marks the pressed item selected and bumps the adapter's select
                // count, then enters batch mode; returning false does not consume the event.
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

    private void initPullRefreshLayout(View view) {
        mPullRefreshLayout = view.findViewById(R.id.pullRefreshLayout);
        mPullRefreshLayout.setOnRefresh(new CloudSdkPullRefreshLayout.onRefreshListener() {
            @Override
            public void onDownRefresh() {
                // The indicator is stopped before the busy check, so it stops even when the
                // gesture is ignored.
                mPullRefreshLayout.stopRefresh(300);
                if (mDoing) {
                    return;
                }
                // Pull-down is a full reload from cursor 0, re-enabling pull-up for the new paging
                // run.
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
                // Pull-up keeps the cursor, so the next page continues after the last shown
                // record.
                request();
            }
        });
    }


    private void onItemClick(View view, View itemView, int position) {
        McsContentItem  itemData = mAdapter.getItem(position);
        // contentInfo is passed on without a null check; the next method reads presentURL from it.
        didSelectMusicWithFileNode(view.getContext(), itemData.contentInfo);
    }


    /**
     * 切换批量模式
     */
    private void doBatch() {
        mLayoutDown.setVisibility(View.VISIBLE);
        mLayoutDelete.setVisibility(View.VISIBLE);
        mLayoutManager.setVisibility(View.GONE);
        mAdapter.setManagerMode(true);
        mAdapter.notifyDataSetChanged();

    }

    private void didSelectMusicWithFileNode(Context context, McsContentInfo item) {
        // The whole McsContentInfo goes under the "data" key to the audio play activity route
        // through ActivityUtil.
        Logger.i("File", "音乐播放地址:" + item.presentURL);
        // 数据存起来
        Map<String, Object> map = new HashMap<>();
        map.put("data", item);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkAudioPlayActivity", map);
    }


    /**
     * Called on the main thread because of ThreadMode.MAIN, so refreshData can touch views; only
     * MUSIC events act.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRefresh(TypeRefreshEvent event) {
        // The cursor is reset here, so the reply replaces the list as a full reload.
        if (TypeRefreshEvent.MUSIC == event.type) {
            //刷新数据
            refreshData();
        }
    }


    public void onPageSelected() {
        // A null adapter means initView has not run yet, so there is nothing to refresh.
        if (mAdapter == null) {
            return;
        }
        // Reloads only when the list is empty and a network is up, so returning to a filled page
        // does not fetch again.
        if (mAdapter.getItemCount() == 0 && NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
            refreshData();
        }
    }



}
