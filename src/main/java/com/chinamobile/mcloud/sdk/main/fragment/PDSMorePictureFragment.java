/*
 * A fragment that pages through one dynamic's contents in a four-column grid, loading by the
 * dynamic id and content type from its arguments. request sends a query with a timestamp cursor;
 * the callbacks clear mDoing and hand results to mHandler, and handleMessage replaces or appends
 * the data depending on mRefresh, then sets the cursor, pull-up and empty states. The bottom bar
 * toggles a manage mode, held only in view visibility, in which selected items can be downloaded
 * or passed to the host activity for deletion. Requests run only for tab 1 inside
 * CloudSdkPDSMoreNewsActivity.
 */
package com.chinamobile.mcloud.sdk.main.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.UserUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDynamicContentInfo;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfoRsp;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSPersonalDynamicInfoRequest;
import com.chinamobile.mcloud.sdk.common.presenter.LoadResultListener;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.activity.CloudSdkPDSMoreNewsActivity;
import com.chinamobile.mcloud.sdk.main.adapter.PDSMorePictureAdapter;
import com.chinamobile.mcloud.sdk.main.util.DynamicInfoUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownLoadUtil;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;

import java.util.List;

/**
 * 某一条动态中的照片（页签 1）：分页查询、下拉刷新、上拉加载，管理模式下批量下载与删除
 */
public class PDSMorePictureFragment extends CloudSdkBaseFragment {
    /**
     * what code of the success message sent from the query callback to handleMessage.
     */
    private final int CODE_REQUEST_SUCCESS = 1;

    private CloudSdkPullRefreshLayout mPullRefreshLayout;
    private CloudSdkCommonMultiStatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;
    private PDSMorePictureAdapter mAdapter;
    private View mLayoutBottom, mLayoutDown, mLayoutManager, mLayoutDelete;

    /**
     * True while a query is in flight; pull gestures skip new requests then, but refreshData does
     * not check it.
     */
    private boolean mDoing = false;
    /**
     * True makes the next result replace the list; false appends it as the next page.
     */
    private boolean mRefresh = true;
    /**
     * Paging cursor sent with each query: empty asks for the first page, otherwise it holds the
     * update timestamp of the last item loaded.
     */
    private String mLastUpdateTimestamp = "";

    private int mDynamicInfoId;
    private int mTabInfoId;
    private int mContentType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Keys missing from the bundle read as 0, and with no bundle all three stay 0, so
            // request shows the empty state.
            mDynamicInfoId = bundle.getInt("INTENT_DYNAMIC_ID");
            mTabInfoId = bundle.getInt("TabInfoId");
            mContentType = bundle.getInt("INTENT_CONTENT_TYPE");
        }
        View rootView = inflater.inflate(R.layout.fragment_more_picture, container, false);

        mLayoutBottom = rootView.findViewById(R.id.layoutBottom);
        mLayoutDown = rootView.findViewById(R.id.layoutDown);
        mLayoutManager = rootView.findViewById(R.id.layoutManager);
        mLayoutDelete = rootView.findViewById(R.id.layoutDelete);
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);
        setOnNoDoubleClickListener(rootView, R.id.layoutDown, R.id.layoutManager, R.id.layoutDelete);

        mPullRefreshLayout = rootView.findViewById(R.id.pullRefreshLayout);
        mPullRefreshLayout.setOnRefresh(new CloudSdkPullRefreshLayout.onRefreshListener() {
            @Override
            public void onDownRefresh() {
                // The indicator is stopped whether or not a request starts, since mDoing may
                // suppress it.
                mPullRefreshLayout.stopRefresh(300);
                if (!mDoing) {
                    refreshData();
                }
            }

            @Override
            public void onUpRefresh() {
                mPullRefreshLayout.stopRefresh(300);
                if (!mDoing) {
                    // Pull-up loads the next page, appending after the current cursor.
                    mRefresh = false;
                    request();
                }
            }
        });

        mStatusLayout = rootView.findViewById(R.id.statusLayout);
        mStatusLayout.setRefreshBtnClickListener(v -> refreshData());
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAdapter = new PDSMorePictureAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Opens the picture viewer with the whole adapter list and the tapped position.
        mAdapter.setOnItemClickListener((v, position) -> DynamicInfoUtil.startPictureActivity(position, mAdapter.getData()));
        // Long-press selects the pressed item, counts it and enters manage mode; returning false
        // leaves the event unconsumed.
        mAdapter.setOnItemLongClickListener((v, position) -> {
            if (mAdapter.getItem(position) != null) {
                mAdapter.getItem(position).isSelected = true;
                mAdapter.addSelectCount();
            }
            doBatch();
            return false;
        });

        request();
        return rootView;
    }

    public void refreshData() {
        mRefresh = true;
        request();
        // Re-enables a pull-up that handleMessage may have disabled on a last page; handleMessage
        // sets it again from the new cursor.
        mPullRefreshLayout.setPullUpEnable(true);
    }

    private void request() {
        // Any tab other than 1 shows the empty state and never queries.
        if (mTabInfoId != 1) {
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.EMPTY);
            return;
        }
        if (!NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
            showToast(" 网络异常，请检查网络后重试");
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
            return;
        }
        // Outside CloudSdkPDSMoreNewsActivity it returns silently, leaving the status and mDoing
        // unchanged.
        if (!(getActivity() instanceof CloudSdkPDSMoreNewsActivity)) {
            return;
        }
        mDoing = true;
        // A refresh resets the cursor so the query starts at the first page.
        if (mRefresh) {
            mLastUpdateTimestamp = "";
        }
        new CloudSdkPDSPersonalDynamicInfoRequest().query(mDynamicInfoId, mContentType, mLastUpdateTimestamp, new LoadResultListener<McsPDSPersonalDynamicInfoRsp>() {
            @Override
            public void onError(String error) {
                mDoing = false;
                // Errors go through the handler as a posted runnable; success goes as a message to
                // handleMessage.
                mHandler.post(() -> showRequestError());
            }

            @Override
            public void onSuccess(McsPDSPersonalDynamicInfoRsp data) {
                mDoing = false;
                mHandler.obtainMessage(CODE_REQUEST_SUCCESS, data).sendToTarget();
            }

            @Override
            public void onException(String exception) {
                mDoing = false;
                mHandler.post(() -> showRequestError());
            }
        });
    }

    private void showRequestError() {
        // An empty list shows the retry status; with data already shown the list is kept and only
        // a toast appears.
        if (mAdapter.getItemCount() == 0) {
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
        } else {
            showToast("加载失败，请稍后重试");
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what != CODE_REQUEST_SUCCESS || !(msg.obj instanceof McsPDSPersonalDynamicInfoRsp)) {
            return;
        }
        McsPDSPersonalDynamicInfoRsp rsp = (McsPDSPersonalDynamicInfoRsp) msg.obj;
        // A null resultData is treated like an empty page.
        List<McsPDSDynamicContentInfo> list = rsp.getResultData() == null ? null : rsp.getResultData().getDynamicContentInfos();
        if (list == null || list.isEmpty()) {
            // An empty page clears the list only on refresh; on load-more the loaded items stay,
            // and clearing the cursor ends paging.
            if (mRefresh) {
                mAdapter.setData((List<McsPDSDynamicContentInfo>) null);
            }
            mLastUpdateTimestamp = "";
        } else {
            if (mRefresh) {
                mAdapter.setData(list);
            } else {
                mAdapter.addData(list);
            }
            // More pages are assumed when the total exceeds 20. With a total of 35 the cursor
            // stays set after each non-empty page, so paging stops only when a page comes back
            // empty; with 12 the cursor is cleared at once.
            mLastUpdateTimestamp = rsp.getResultData().getDynamicContentTotal() > 20 ? list.get(list.size() - 1).getUpdateTimestamp() : "";
        }
        mAdapter.notifyDataSetChanged();
        mPullRefreshLayout.setPullUpEnable(!TextUtils.isEmpty(mLastUpdateTimestamp));
        mStatusLayout.setStatus(mAdapter.getItemCount() == 0 ? CloudSdkCommonMultiStatusLayout.Status.EMPTY : CloudSdkCommonMultiStatusLayout.Status.NONE);
        mRecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        mLayoutBottom.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClickNoDouble(View view) {
        super.onClickNoDouble(view);
        int id = view.getId();
        if (id == R.id.layoutDown) {
            doDown();
        } else if (id == R.id.layoutManager) {
            doBatch();
        } else if (id == R.id.layoutDelete) {
            doDelete();
        }
    }

    private void doDown() {
        if (!mAdapter.hasSelected()) {
            showToast("请先选择照片");
            return;
        }
        // PDS users and others use different list builders and download calls; an empty list does
        // nothing, with no toast.
        if (UserUtil.isPDSUser()) {
            List list = DynamicInfoUtil.getPDSFileInfoList(mAdapter.getData());
            if (!list.isEmpty()) {
                // The block starts the download, leaves manage mode and confirms with a toast.
                DownLoadUtil.checkNetBeforeDown(getContext(), "请检查网络", () -> {
                    DownloadEvent.getInstance().startMcsPDSListDownload(list);
                    exitManaging();
                    showToast("已添加至下载列表");
                });
            }
        } else {
            List list = DynamicInfoUtil.getSelectMcsContentInfoList(mAdapter.getData());
            if (!list.isEmpty()) {
                DownLoadUtil.checkNetBeforeDown(getContext(), "请检查网络", () -> {
                    DownloadEvent.getInstance().startMcsListDownload(list);
                    exitManaging();
                    showToast("已添加至下载列表");
                });
            }
        }
    }

    private void doDelete() {
        if (!mAdapter.hasSelected()) {
            showToast("请先选择照片");
            return;
        }
        // Deletion itself is left to the host activity's dialog, given the id list built from the
        // adapter data.
        List<String> idList = DynamicInfoUtil.getFileIdList(mAdapter.getData());
        FragmentActivity activity = getActivity();
        if (!idList.isEmpty() && activity instanceof CloudSdkPDSMoreNewsActivity) {
            ((CloudSdkPDSMoreNewsActivity) activity).showDialog(idList);
        }
    }

    public boolean isManging() {
        // Manage mode is read from the views: the bottom bar shows while the manage button is
        // hidden, as doBatch leaves it.
        return mLayoutBottom.getVisibility() == View.VISIBLE && mLayoutManager.getVisibility() != View.VISIBLE;
    }

    public void exitManaging() {
        mLayoutDown.setVisibility(View.GONE);
        mLayoutDelete.setVisibility(View.GONE);
        mLayoutManager.setVisibility(View.VISIBLE);
        // Adapter mode and view visibility change together so isManging stays in step with what
        // the adapter draws.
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

    public void onPageSelected() {
        // mAdapter is null until onCreateView runs, and such an early call does nothing. Only an
        // empty list is reloaded, and only while online.
        if (mAdapter != null && mAdapter.getItemCount() == 0
                && NetworkUtil.isActiveNetworkConnected(CloudSdkApplication.getInstance().getGlobalContext())) {
            refreshData();
        }
    }
}
