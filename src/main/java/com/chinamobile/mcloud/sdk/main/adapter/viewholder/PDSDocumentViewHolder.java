/*
 * Shows one group of recently added documents from a personal dynamic record. onBindViewHolder
 * stores the whole group, and the more tap hands that stored group, with tab 4, to DynamicInfoUtil
 * instead of sending a date. Tapping an item converts its dynamic content entry into file info and
 * opens the PDS preview screen. Each tap then records an analytics event keyed by whether the
 * cached FUNCTION_ID equals 1.
 */
package com.chinamobile.mcloud.sdk.main.adapter.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.community.activity.CloudSdkPDSDocumentPreviewActivity;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDynamicContentInfo;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfo;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.PDSDocumentNewsAdapter;
import com.chinamobile.mcloud.sdk.main.util.DynamicInfoUtil;

public class PDSDocumentViewHolder extends MainNewsBaseViewHolder<McsPDSPersonalDynamicInfo> {

    private TextView tv_action;
    private View layout_more;
    private PDSDocumentNewsAdapter mAdapter;

    /**
     * Assigned only in onBindViewHolder, so it always holds the most recently bound group. A more
     * tap before any bind passes null.
     */
    private McsPDSPersonalDynamicInfo mPersonalDynamicInfo;

    public PDSDocumentViewHolder(View itemView) {
        super(itemView);
        tv_action = itemView.findViewById(R.id.tv_action);
        layout_more = itemView.findViewById(R.id.layout_more);

        RecyclerView mRecyclerView = itemView.findViewById(R.id.recyclerview);
        mAdapter = new PDSDocumentNewsAdapter();
        mAdapter.setOnItemClickListener(((view1, position) -> openPdsDocumentPreview(itemView, view1, position)));
        mRecyclerView.setAdapter(mAdapter);

        layout_more.setOnClickListener(view -> openPdsDocumentMore(itemView, view));
    }

    private void openPdsDocumentPreview(View itemView, View view, int position) {

        McsPDSDynamicContentInfo contentInfo = mAdapter.getItem(position);
        Intent intent = new Intent(itemView.getContext(), CloudSdkPDSDocumentPreviewActivity.class);
        // The dynamic entry is first converted by DynamicInfoUtil.getFileInfo, and that result is
        // sent under INTENT_CONTENT_CLASS.
        intent.putExtra("INTENT_CONTENT_CLASS", DynamicInfoUtil.getFileInfo(contentInfo));
        itemView.getContext().startActivity(intent);

        // Without a cached FUNCTION_ID the value is 0, which records the pcloud preview key.
        int fcloud = CloudCacheMemoryUtil.get("FUNCTION_ID", 0);
        if(fcloud == 1){
            CloudSdkRecordUtil.onRecordEvent(
                    itemView.getContext(),  "SDK.Android.full.mainpage.click.fcloud.lattest.more");
        }else{
            CloudSdkRecordUtil.onRecordEvent(itemView.getContext(),
                    "SDK.Android.full.mainpage.click.pcloud.lattest.preview");
        }

    }

    private void openPdsDocumentMore(View itemView, View view) {

        // Passes the stored group and tab id 4; mCurrentDate from the base class is not read here.
        DynamicInfoUtil.startMoreActivity(mPersonalDynamicInfo, 4);

        int fcloud = CloudCacheMemoryUtil.get("FUNCTION_ID", 0);

        if(fcloud == 1){
            CloudSdkRecordUtil.onRecordEvent(
                    itemView.getContext(),  "SDK.Android.full.mainpage.click.fcloud.lattest.more");
        }else{
            CloudSdkRecordUtil.onRecordEvent(itemView.getContext(),
                    "SDK.Android.full.mainpage.click.pcloud.lattest.more");
        }
    }

    @Override
    public void onBindViewHolder(McsPDSPersonalDynamicInfo personalDynamicInfo) {
        mPersonalDynamicInfo = personalDynamicInfo;
        // The count comes from getDynamicContentTotal, not from the list size.
        tv_action.setText(String.format("新增%1$s个文档", personalDynamicInfo.getDynamicContentTotal()));
        // The dynamic content list is handed to the adapter as is, whereas the PDS music holder
        // passes it through DynamicInfoUtil.getList first.
        mAdapter.setData(personalDynamicInfo.getDynamicContentInfos());
        mAdapter.notifyDataSetChanged();
    }
}
