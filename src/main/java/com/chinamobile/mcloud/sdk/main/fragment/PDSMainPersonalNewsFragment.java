/*
 * Shows a list of personal-space activity entries; each usable McsPDSPersonalDynamicInfo becomes
 * one McsPDSDayActivity that holds only that item, plus date and time strings taken from its
 * update time. refresh empties mDayList, rebuilds it and hands it to the adapter, while addData
 * appends to mDayList and only notifies the adapter. Both set the empty layout from the adapter's
 * item count once the view exists.
 */
package com.chinamobile.mcloud.sdk.main.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDayActivity;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfo;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.PDSMainPersonalNewsFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class PDSMainPersonalNewsFragment extends CloudSdkBaseFragment {


    private PDSMainPersonalNewsFragmentAdapter mAdapter;
    private List<McsPDSDayActivity> mDayList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_activity_personal, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        // The personal header opens the file list page by route path.
        view.findViewById(R.id.tvPersonal).setOnClickListener((View v) -> ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkPDSFileListActivity"));
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        mAdapter = new PDSMainPersonalNewsFragmentAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * No messages are handled; data arrives only through addData and refresh.
     */
    @Override
    protected void handleMessage(Message msg) {

    }


    public void addData(List<McsPDSPersonalDynamicInfo> data) {
        // Null or empty input leaves both the list and the empty layout as they were.
        if (data == null || data.isEmpty()) {
            return;
        }
        changeToDayList(data);
        mAdapter.notifyDataSetChanged();
        if (getView() != null) {
            getView().findViewById(R.id.layout_empty).setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void refresh(List<McsPDSPersonalDynamicInfo> data) {
        // Only null is ignored; an empty list still clears mDayList and so empties the adapter.
        if (data == null) {
            return;
        }
        mDayList.clear();
        changeToDayList(data);
        mAdapter.setData(mDayList);
        mAdapter.notifyDataSetChanged();
        if (getView() != null) {
            getView().findViewById(R.id.layout_empty).setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void changeToDayList(List<McsPDSPersonalDynamicInfo> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (mDayList == null) {
            mDayList = new ArrayList<>();
        }
        for (McsPDSPersonalDynamicInfo item : data) {
            // Entries without content infos are skipped, so no day entry is built from them.
            if (item == null || item.getDynamicContentInfos() == null || item.getDynamicContentInfos().isEmpty()) {
                continue;
            }
            addPdsActivity(item);
        }
    }

    private void addPdsActivity(McsPDSPersonalDynamicInfo item) {
        if (item == null) {
            return;
        }
        // For example, an update time of "yyyy-MM-dd 14:05:00" yields the date string "yyyyMMdd"
        // of that day and the time "14:05".
        McsPDSDayActivity pdsDayActivity = new McsPDSDayActivity();
        pdsDayActivity.setList(new ArrayList<>());
        long millis = DateUtil.getMillis(item.getUpdateTime(), "yyyy-MM-dd HH:mm:ss");
        pdsDayActivity.setDate(DateUtil.format(millis, "yyyyMMdd"));
        pdsDayActivity.setTime(DateUtil.format(millis, "HH:mm"));
        pdsDayActivity.getList().add(item);
        mDayList.add(pdsDayActivity);
    }

    public boolean isNoData() {
        // An adapter that is not yet created counts as having no data.
        return mAdapter == null || mAdapter.getItemCount() <= 0;
    }

    public int getDataSize() {
        return mAdapter != null && mAdapter.getData() != null ? mAdapter.getData().size() : 0;
    }
}
