/*
 * Shows one group of recently added audio from a personal dynamic record. onBindViewHolder stores
 * the group and feeds the nested adapter a list produced by DynamicInfoUtil.getList. Tapping an
 * item hands that item's dynamic entry to DynamicInfoUtil to start playback. Tapping the more area
 * passes the stored group with tab 3 to DynamicInfoUtil. Both taps record an analytics event
 * chosen by whether the cached FUNCTION_ID is 1.
 */
package com.chinamobile.mcloud.sdk.main.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDynamicContentInfo;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfo;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.PDSMusicNewsAdapter;
import com.chinamobile.mcloud.sdk.main.util.DynamicInfoUtil;

public class PDSMusicViewHolder extends MainNewsBaseViewHolder<McsPDSPersonalDynamicInfo> {

    private TextView tv_action;
    private View layout_more;
    private PDSMusicNewsAdapter mAdapter;

    /**
     * Set only by onBindViewHolder; the more tap reads it, so it must have been bound first or
     * null is passed.
     */
    private McsPDSPersonalDynamicInfo mPersonalDynamicInfo;

    public PDSMusicViewHolder(View itemView) {
        super(itemView);
        tv_action = itemView.findViewById(R.id.tv_action);
        layout_more = itemView.findViewById(R.id.layout_more);
        RecyclerView mRecyclerView = itemView.findViewById(R.id.recyclerview);
        mAdapter = new PDSMusicNewsAdapter();
        mAdapter.setOnItemClickListener(((view1, position) -> playPdsMusicItem(itemView, view1, position)));
        mRecyclerView.setAdapter(mAdapter);

        layout_more.setOnClickListener(view ->openPdsMusicMore(itemView, view));
    }

    private void playPdsMusicItem(View itemView, View view, int position) {

        // Looked up in the list produced by getList at the last bind, so the position indexes that
        // list.
        McsPDSDynamicContentInfo contentInfo = mAdapter.getItem(position);
        didSelectMusicWithFileNode(itemView.getContext(),contentInfo);
        // FUNCTION_ID defaults to 0 when absent, which selects the pcloud preview key.
        int fcloud = CloudCacheMemoryUtil.get("FUNCTION_ID", 0);
        if(fcloud == 1){
            CloudSdkRecordUtil.onRecordEvent(
                    itemView.getContext(),  "SDK.Android.full.mainpage.click.fcloud.lattest.more");
        }else{
            CloudSdkRecordUtil.onRecordEvent(itemView.getContext(),
                    "SDK.Android.full.mainpage.click.pcloud.lattest.preview");
        }
    }

    private void openPdsMusicMore(View itemView, View view) {

        // Tab id 3 with the stored group, matching the tab the non-PDS audio holder sends.
        DynamicInfoUtil.startMoreActivity(mPersonalDynamicInfo, 3);

        int fcloud = CloudCacheMemoryUtil.get("FUNCTION_ID", 0);

        if(fcloud == 1){
            CloudSdkRecordUtil.onRecordEvent(
                    itemView.getContext(),  "SDK.Android.full.mainpage.click.fcloud.lattest.more");
        }else{
            CloudSdkRecordUtil.onRecordEvent(itemView.getContext(),
                    "SDK.Android.full.mainpage.click.pcloud.lattest.more");
        }
    }

    private void didSelectMusicWithFileNode(Context context,McsPDSDynamicContentInfo fileResource){
        // Only the dynamic entry is forwarded; the context argument is not passed on.
        DynamicInfoUtil.startMusicActivity(fileResource);
    }

    @Override
    public void onBindViewHolder(McsPDSPersonalDynamicInfo personalDynamicInfo) {
        mPersonalDynamicInfo = personalDynamicInfo;
        // The header reads "新增N个音频" (N new audio files), where N is getDynamicContentTotal.
        tv_action.setText(String.format("新增%1$s个音频", personalDynamicInfo.getDynamicContentTotal()));
        // The raw dynamic content list goes through DynamicInfoUtil.getList before reaching the
        // adapter.
        mAdapter.setData(DynamicInfoUtil.getList(personalDynamicInfo.getDynamicContentInfos()));
        mAdapter.notifyDataSetChanged();
    }
}
