/*
 * Shows one group of recently added files of other kinds. Tapping an item opens the same document
 * preview screen used for documents, passing the item's content info. Tapping the more area routes
 * to the more-news screen for tab 5 with the holder's current date. Both taps record an analytics
 * event keyed by whether the cached FUNCTION_ID is 1.
 */
package com.chinamobile.mcloud.sdk.main.adapter.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.community.activity.CloudSdkDocumentPreviewActivity;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.OtherNewsAdapter;

import java.util.HashMap;
import java.util.Map;

public class OtherViewHolder extends MainNewsBaseViewHolder<McsTypeChangeInfo> {

    private TextView tv_action;
    private View layout_more;
    private OtherNewsAdapter mAdapter;

    public OtherViewHolder(View itemView) {
        super(itemView);
        tv_action = itemView.findViewById(R.id.tv_action);
        layout_more = itemView.findViewById(R.id.layout_more);

        RecyclerView mRecyclerView = itemView.findViewById(R.id.recyclerview);
        mAdapter = new OtherNewsAdapter();
        mAdapter.setOnItemClickListener(((view1, position) -> openOtherPreview(itemView, view1, position)));
        mRecyclerView.setAdapter(mAdapter);


        layout_more.setOnClickListener(view -> openOtherMore(itemView, view));
    }

    private void openOtherPreview(View itemView, View view, int position) {

        McsContentItem item = mAdapter.getItem(position);
        // An item without content info is ignored: no preview opens and no event is recorded.
        if(item.contentInfo == null){
            return;
        }
        Intent intent = new Intent(itemView.getContext(), CloudSdkDocumentPreviewActivity.class);
        intent.putExtra("INTENT_CONTENT_CLASS", item.contentInfo);
        itemView.getContext().startActivity(intent);

        int fcloud = CloudCacheMemoryUtil.get("FUNCTION_ID", 0);

        if(fcloud == 1){
            CloudSdkRecordUtil.onRecordEvent(
                    itemView.getContext(),  "SDK.Android.full.mainpage.click.fcloud.lattest.more");
        }else{
            CloudSdkRecordUtil.onRecordEvent(itemView.getContext(),
                    "SDK.Android.full.mainpage.click.pcloud.lattest.preview");
        }

    }

    private void openOtherMore(View itemView, View view) {

        Map<String, Object> map = new HashMap<>();
        // Tab id 5 here, against 4 for documents and 3 for audio in the sibling holders.
        map.put("TabInfoId",5);
        map.put("date", mCurrentDate);
        ActivityUtil.startActivity("/mcsMain/cloudSdk/CloudSdkMoreNewsActivity", map);
        // FUNCTION_ID falls back to 0, so only a cached 1 selects the fcloud key.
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
    public void onBindViewHolder(McsTypeChangeInfo changeInfo) {
        // The header reads "新增N个其它文件" (N new other files), from changeInfo.sum.
        tv_action.setText(String.format("新增%1$s个其它文件", changeInfo.sum));
        mAdapter.setData(changeInfo.contentItems);
        // Replaces and redraws the nested list in full on every bind.
        mAdapter.notifyDataSetChanged();
    }
}
