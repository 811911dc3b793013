/*
 * Shows the user's personal activity feed as a paged list with pull-to-refresh and an empty-state
 * layout. Every load goes through queryPersonalDynamicFile. A refresh clears the timestamp cursor
 * and rebuilds the list from scratch, while a load-more passes the last item's update timestamp
 * and appends. Responses become McsPDSDayActivity entries in the shared mDayList, which refresh
 * hands to the adapter. Reloads start in onResume, on pull-down, and when an UpdateNotifyEvent
 * arrives through EventBus, which is registered in onCreateView and unregistered in onDestroy.
 */
package com.chinamobile.mcloud.sdk.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDayActivity;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfo;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicListRsp;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicResultData;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSPersonalDynamicListRequest;
import com.chinamobile.mcloud.sdk.common.presenter.LoadResultListener;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.PDSMainPersonalNewsFragmentAdapter;
import com.chinamobile.mcloud.sdk.trans.UpdateNotifyEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人
 */
public class CloudSdkPersonalNewsFragment extends CloudSdkBaseFragment {
    private RecyclerView mRecyclerView;
    private PDSMainPersonalNewsFragmentAdapter mAdapter;
    private CloudSdkPullRefreshLayout mPullRefreshLayout;
    /**
     * Paging cursor for the next request. Empty means start from the first page, and it is reset
     * to empty whenever no further page is expected.
     */
    private String mLastUpdateTimestamp = "";
    /**
     * refresh passes this list to the adapter with setData. addData only appends to it and calls
     * notifyDataSetChanged, without calling setData again.
     */
    private List<McsPDSDayActivity> mDayList = new ArrayList<McsPDSDayActivity>();
    /**
     * Each activity becomes its own day entry holding a one-element list, so two activities on the
     * same date are not merged. The update time is parsed as "yyyy-MM-dd HH:mm:ss" and stored as a
     * "yyyyMMdd" date and an "HH:mm" time.
     */
    private void addPdsActivity(McsPDSPersonalDynamicInfo activity) {
        if (null == activity) {
            return;
        }

        McsPDSDayActivity day = new McsPDSDayActivity();

        day.setList(new ArrayList<McsPDSPersonalDynamicInfo>());

        long updateTime = DateUtil.getMillis(activity.getUpdateTime(), "yyyy-MM-dd HH:mm:ss");
        day.setDate(DateUtil.format(updateTime, "yyyyMMdd"));
        day.setTime(DateUtil.format(updateTime, "HH:mm"));
        day.getList().add(activity);

        mDayList.add(day);
    }
    /**
     * Activities that are null, or that have no dynamic content infos, are dropped before
     * conversion, so the adapter can hold fewer entries than the response did.
     */
    private void changeToDayList(List<McsPDSPersonalDynamicInfo> list) {
        if (null == list || list.isEmpty()) {
            return;
        }

        if (null == mDayList) {
            mDayList = new ArrayList<McsPDSDayActivity>();
        }

        for (McsPDSPersonalDynamicInfo activity : list) {
            if (null == activity || null == activity.getDynamicContentInfos() || activity.getDynamicContentInfos().isEmpty()) {
                continue;
            }
            addPdsActivity(activity);
        }
    }

    private void init(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mPullRefreshLayout = view.findViewById(R.id.pullRefreshLayout);
        mAdapter = new PDSMainPersonalNewsFragmentAdapter();
        // USER_139 is a static field on the adapter class, so setting it here affects the class as
        // a whole, not just this instance.
        PDSMainPersonalNewsFragmentAdapter.USER_139 = true;
        mRecyclerView.setAdapter(mAdapter);
        // Pull-up loads the next page from the current cursor. Pull-down reloads from the start,
        // then calls the downRefreshForApp hook.
        mPullRefreshLayout.setOnRefresh(new CloudSdkPullRefreshLayout.onRefreshListener() {
            @Override
            public void onUpRefresh() {
                queryPersonalDynamicFile(false);
            }
            @Override
            public void onDownRefresh() {
                queryPersonalDynamicFile(true);
                downRefreshForApp();
            }
        });

        // The progress indicator stays up until the first request's callback calls hideProgress.
        initDefaultProgress();
        showProgress();
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    private void queryPersonalDynamicFile(final boolean refresh) {
        // Clearing the cursor makes the request return the newest entries again, not the page
        // after the last one loaded.
        if(refresh){
            mLastUpdateTimestamp ="";
        }

        new CloudSdkPDSPersonalDynamicListRequest().query(
                mLastUpdateTimestamp,
                new LoadResultListener<McsPDSPersonalDynamicListRsp>() {
                    private void stopRefresh() {
                        mPullRefreshLayout.stopRefresh();
                    }

                    @Override
                    public void onSuccess(McsPDSPersonalDynamicListRsp rsp) {
                        hideProgress();
                        McsPDSPersonalDynamicResultData resultData = rsp.getResultData();
                        if (resultData != null) {
                            List<McsPDSPersonalDynamicInfo> list = resultData.getList();
                            Activity act = getActivity();
                            if (act != null) {
                                // Stopping the refresh indicator is posted to the UI thread, and
                                // only while the fragment is attached to an activity.
                                act.runOnUiThread(() -> {
                                    stopRefresh();
                                });
                            }
                            // An empty page or a detached fragment disables pull-up and resets the
                            // cursor, and the list on screen is left as it was.
                            if (null == list || list.isEmpty() || act == null) {
                                mPullRefreshLayout.setPullUpEnable(false);
                                mLastUpdateTimestamp = "";
                                return;
                            }
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (refresh) {
                                        refresh(list);
                                    } else {
                                        addData(list);
                                    }
                                    // The check compares only getTotal with 20. With a total of
                                    // 35, pull-up is enabled and the next load-more sends the last
                                    // item's update timestamp. With a total of 20, pull-up is
                                    // disabled and the cursor is cleared.
                                    if (20 < resultData.getTotal()) {
                                        mPullRefreshLayout.setPullUpEnable(true);
                                        mLastUpdateTimestamp = list.get(list.size() - 1)
                                                .getUpdateTimestamp();
                                    } else {
                                        mPullRefreshLayout.setPullUpEnable(false);
                                        mLastUpdateTimestamp = "";
                                    }
                                }
                            });
                        } else {
                            // Without result data, only the cursor is reset.
                            mLastUpdateTimestamp = "";
                        }
                    }

                    @Override
                    public void onError(String message) {
                        mPullRefreshLayout.stopRefresh();
                        hideProgress();
                    }

                    @Override
                    public void onException(String message) {
                        mPullRefreshLayout.stopRefresh();
                        hideProgress();
                    }
                });

    }

    /**
     * Empty here. It is called right after each pull-down request is started.
     */
    public void downRefreshForApp() {
    }

    /**
     * Appends the converted page, then shows either the list or layout_empty depending on the
     * adapter's item count. The visibility step is skipped once the fragment's view is gone.
     */
    public void addData(List<McsPDSPersonalDynamicInfo> list){
        if(null == list || list.isEmpty()) {
            return;
        }
        changeToDayList(list);
        mAdapter.notifyDataSetChanged();
        if(null == getView()){
            return;
        }
        mRecyclerView.setVisibility(mAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.layout_empty).setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts the adapter's data entries, which are day entries, one per kept activity. Returns 0
     * before init or when the adapter has no data.
     */
    public int getDataSize() {
        if(null == mAdapter || null == mAdapter.getData()) {
            return 0;
        }

        return mAdapter.getData().size();
    }

    public RecyclerView getPersonalNewsRecyclerView(){
        return mRecyclerView;
    }

    public boolean isNoData() {
        if (mAdapter == null) {
            return true;
        }
        // True when the adapter has not been created yet or holds no items.
        return mAdapter.getItemCount() > 0  ? false:true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloud_sdk_fragment_personal_news, container, false);
        // Registered on the first view creation and unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        queryPersonalDynamicFile(true);
    }

    /**
     * 传输数据完成了，开始刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNotifyEvent(UpdateNotifyEvent event) {
        queryPersonalDynamicFile(true);
    }

    /**
     * A null list changes nothing. An empty list clears mDayList and ends with layout_empty shown.
     */
    public void refresh(List<McsPDSPersonalDynamicInfo> list) {
        if (null == list) {
            return;
        }
        mDayList.clear();
        changeToDayList(list);
        mAdapter.setData(mDayList);
        mAdapter.notifyDataSetChanged();
        if (null == getView()) {
            return;
        }
        mRecyclerView.setVisibility(mAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.layout_empty).setVisibility(
                mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
    /**
     * Lets the host force a reload from the first page.
     */
    public void refreshPersonalDynamicsList(){
        queryPersonalDynamicFile(true);
    }
}
