/*
 * Shows one group of recently added audio files. Tapping an item looks up its content item and
 * routes to the audio play screen, passing the content info under "data". Tapping the more area
 * routes to the more-news screen for tab 3 with the holder's current date. After either route
 * starts, an analytics event is recorded, with the key chosen by whether the cached FUNCTION_ID is
 * 1.
 */
package com.chinamobile.mcloud.sdk.main.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.MusicNewsAdapter;

import java.util.HashMap;
import java.util.Map;

public class MusicViewHolder extends MainNewsBaseViewHolder<McsTypeChangeInfo> {

    private TextView tv_action;
    private View layout_more;
    private MusicNewsAdapter mAdapter;

    public MusicViewHolder(View itemView) {
        super(itemView);
        tv_action = itemView.findViewById(R.id.tv_action);
        layout_more = itemView.findViewById(R.id.layout_more);

        RecyclerView mRecyclerView = itemView.findViewById(R.id.recyclerview);
        mAdapter = new MusicNewsAdapter();
        // Wired once in the constructor. The tapped position is resolved at tap time against the
        // data set by the most recent bind.
        mAdapter.setOnItemClickListener(((view1, position) -> playMusicItem(itemView, view1, position)));
        mRecyclerView.setAdapter(mAdapter);

        layout_more.setOnClickListener(view ->openMusicMore(itemView, view));
    }

    private void playMusicItem(View itemView, View view, int position) {

        McsContentItem item = mAdapter.getItem(position);
        didSelectMusicWithFileNode(itemView.getContext(),item.contentInfo);
        // A missing FUNCTION_ID reads as 0 and records the pcloud key; only an exact 1 records the
        // fcloud key.
        int fcloud = CloudCacheMemoryUtil.get("FUNCTION_ID", 0);
        if(fcloud == 1){
            CloudSdkRecordUtil.onRecordEvent(
                    itemView.getContext(),  "SDK.Android.full.mainpage.click.fcloud.lattest.more");
        }else{
            CloudSdkRecordUtil.onRecordEvent(itemView.getContext(),
                    "SDK.Android.full.mainpage.click.pcloud.lattest.preview");
        }

    }

    private void openMusicMore(View itemView, View view) {

        Map<String, Object> map = new HashMap<>();
        // This audio group sends tab id 3, while the document and other-file holders send 4 and 5.
        map.put("TabInfoId",3);
        // Sent as read at tap time; null if the owner never assigned mCurrentDate.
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

    private void didSelectMusicWithFileNode(Context context,McsContentInfo fileResource){

        // Logs the item's presentURL, then navigates by route path through ActivityUtil, with the
        // whole content info in the extras map.
        Logger.i("File", "音乐播放地址:" + fileResource.presentURL);
        Map<String, Object> map = new HashMap<>();
        map.put("data", fileResource);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkAudioPlayActivity", map);
    }

    @Override
    public void onBindViewHolder(McsTypeChangeInfo changeInfo) {
        // The header reads "新增N个音频" (N new audio files), with N taken from changeInfo.sum.
        tv_action.setText(String.format("新增%1$s个音频", changeInfo.sum));
        mAdapter.setData(changeInfo.contentItems);
        mAdapter.notifyDataSetChanged();
    }
}
