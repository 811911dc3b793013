/*
 * Shows one group of recently added documents. The header shows the group's count, and a nested
 * list is filled from its content items. Tapping an item opens the document preview screen for
 * that item's content info. Tapping the more area routes to the more-news screen for tab 4 with
 * the holder's current date. Both taps then record an analytics event whose key depends on whether
 * the cached FUNCTION_ID equals 1.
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
import com.chinamobile.mcloud.sdk.main.adapter.DocumentNewsAdapter;

import java.util.HashMap;
import java.util.Map;

public class DocumentViewHolder extends MainNewsBaseViewHolder<McsTypeChangeInfo> {

    private TextView tv_action;
    private View layout_more;
    /**
     * Created once per holder and kept across binds; each onBindViewHolder only replaces its data.
     */
    private DocumentNewsAdapter mAdapter;

    public DocumentViewHolder(View itemView) {
        super(itemView);
        tv_action = itemView.findViewById(R.id.tv_action);
        layout_more = itemView.findViewById(R.id.layout_more);
        RecyclerView mRecyclerView = itemView.findViewById(R.id.recyclerview);
        mAdapter = new DocumentNewsAdapter();
        mAdapter.setOnItemClickListener(((view1, position) -> openDocumentPreview(itemView, view1, position)));
        mRecyclerView.setAdapter(mAdapter);

        layout_more.setOnClickListener(view -> openDocumentMore(itemView, view));
    }

    private void openDocumentPreview(View itemView, View view, int position) {

        // The position comes from the nested adapter's callback and is looked up in whatever data
        // the last bind set. The item's contentInfo object is sent under the INTENT_CONTENT_CLASS
        // key.
        McsContentItem item = mAdapter.getItem(position);
        Intent intent = new Intent(itemView.getContext(), CloudSdkDocumentPreviewActivity.class);
        intent.putExtra("INTENT_CONTENT_CLASS", item.contentInfo);
        itemView.getContext().startActivity(intent);

        // FUNCTION_ID defaults to 0 when nothing is cached, so any value other than 1, missing
        // included, takes the pcloud branch.
        int fcloud = CloudCacheMemoryUtil.get("FUNCTION_ID", 0);
        if(fcloud == 1){
            CloudSdkRecordUtil.onRecordEvent(
                    itemView.getContext(),  "SDK.Android.full.mainpage.click.fcloud.lattest.more");
        }else{
            CloudSdkRecordUtil.onRecordEvent(itemView.getContext(),
                    "SDK.Android.full.mainpage.click.pcloud.lattest.preview");
        }

    }

    private void openDocumentMore(View itemView, View view) {

        Map<String, Object> map = new HashMap<>();
        map.put("TabInfoId",4);
        // mCurrentDate is read at tap time, so the value the owner assigned most recently is sent.
        // It is null if it was never assigned.
        map.put("date", mCurrentDate);
        ActivityUtil.startActivity("/mcsMain/cloudSdk/CloudSdkMoreNewsActivity", map);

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
        // The header reads "新增N个文档" (N new documents), where N comes from changeInfo.sum rather
        // than from the size of contentItems.
        tv_action.setText(String.format("新增%1$s个文档", changeInfo.sum));
        mAdapter.setData(changeInfo.contentItems);
        // Redraws the whole nested list after its data is replaced.
        mAdapter.notifyDataSetChanged();
    }
}
