/*
 * Shows one recent-updates row for other kinds of files, built from a McsPDSPersonalDynamicInfo: a
 * header with the count of new files and a nested list of items. The constructor wires the nested
 * adapter and both click handlers once. Each onBindViewHolder call then stores the bound info, so
 * the more-area handler always works on the info from the latest bind.
 */
package com.chinamobile.mcloud.sdk.main.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDynamicContentInfo;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfo;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.PDSOtherNewsAdapter;
import com.chinamobile.mcloud.sdk.main.util.DynamicInfoUtil;

/**
 * 最近更新-其他
 */

public class PDSOtherViewHolder extends MainNewsBaseViewHolder<McsPDSPersonalDynamicInfo> {
    private TextView tv_action;
    private View layout_more;
    private PDSOtherNewsAdapter mAdapter;
    private McsPDSPersonalDynamicInfo mPersonalDynamicInfo;

    public PDSOtherViewHolder(View view) {
        super(view);
        tv_action = view.findViewById(R.id.tv_action);
        layout_more = view.findViewById(R.id.layout_more);
        RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        mAdapter = new PDSOtherNewsAdapter();
        // Tapping an item takes the adapter's item at that position and opens it through
        // DynamicInfoUtil.startOtherActivity. It then records an analytics event whose name
        // depends on whether the cached FUNCTION_ID (default 0) equals 1.
        mAdapter.setOnItemClickListener((v, position) ->{
            McsPDSDynamicContentInfo bean = mAdapter.getItem(position);
            DynamicInfoUtil.startOtherActivity(view.getContext(),bean);
            if (CloudCacheMemoryUtil.get("FUNCTION_ID",0)==1){
                CloudSdkRecordUtil.onRecordEvent(view.getContext(),"SDK.Android.full.mainpage.click.fcloud.lattest.more");
            }else {
                CloudSdkRecordUtil.onRecordEvent(view.getContext(),"SDK.Android.full.mainpage.click.pcloud.lattest.preview");
            }
        });
        recyclerview.setAdapter(mAdapter);
        // The more area opens the full list for the stored info and records the more event,
        // choosing the name by the same FUNCTION_ID check.
        layout_more.setOnClickListener(v->{
            // Passes 5 as the second argument, where the picture holder passes 1 and the video
            // holder passes 2.
            DynamicInfoUtil.startMoreActivity(mPersonalDynamicInfo,5);
            if (CloudCacheMemoryUtil.get("FUNCTION_ID",0)==1){
                CloudSdkRecordUtil.onRecordEvent(view.getContext(),"SDK.Android.full.mainpage.click.fcloud.lattest.more");
            }else {
                CloudSdkRecordUtil.onRecordEvent(view.getContext(),"SDK.Android.full.mainpage.click.pcloud.lattest.more");
            }


        });

    }

    @Override
    public void onBindViewHolder(McsPDSPersonalDynamicInfo personalInfo) {
        // Stored here because the more-area handler reads it later, at click time.
        this.mPersonalDynamicInfo = personalInfo;
        // The %1$s placeholder is filled with getDynamicContentTotal, not with the size of the
        // list given to the adapter.
        tv_action.setText(String.format("新增%1$s个其它文件",personalInfo.getDynamicContentTotal()));
        // The whole list is replaced on every bind, so the full refresh on the next line is needed
        // to redraw it.
        mAdapter.setData(DynamicInfoUtil.getList(personalInfo.getDynamicContentInfos()));
        mAdapter.notifyDataSetChanged();

    }
}
