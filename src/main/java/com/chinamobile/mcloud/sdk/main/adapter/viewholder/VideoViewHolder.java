/*
 * Shows one group of recently changed videos as a row with a "新增N个视频" count label and a nested
 * list fed by VideoNewsAdapter. Tapping adapter position 3 or the header's layout_more opens the
 * more-news screen for the holder's mCurrentDate. Tapping any other position opens the video
 * player for that item's content info. Each tap also records an analytics event, and the cached
 * FUNCTION_ID value picks between the fcloud and pcloud event names.
 */
package com.chinamobile.mcloud.sdk.main.adapter.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.VideoNewsAdapter;

import java.util.HashMap;
import java.util.Map;

public class VideoViewHolder extends MainNewsBaseViewHolder<McsTypeChangeInfo> {
    private TextView tv_date;
    private TextView tv_name;
    private ImageView img_more;
    private TextView tv_action;
    private View layout_more;
    private VideoNewsAdapter mAdapter;
    private McsTypeChangeInfo mMcsTypeChangeInfo;
    public VideoViewHolder(View itemView) {
        super(itemView);

        tv_date = itemView.findViewById(R.id.tv_date);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_action = itemView.findViewById(R.id.tv_action);
        img_more = itemView.findViewById(R.id.img_more);
        layout_more = itemView.findViewById(R.id.layout_more);
        RecyclerView recyclerView = itemView.findViewById(R.id.recyclerview);
        mAdapter = new VideoNewsAdapter();
        recyclerView.setAdapter(mAdapter);
        // Every child gets 1dp above and below, converted to pixels with dip2px. Inner edges get
        // 1dp, but position 0 has no left gap and position 3 has no right gap, so the four cells
        // sit flush with the row's outer edges. For example, position 1 gets 1dp on both sides.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                int spacing = SystemUtil.dip2px(itemView.getContext(), 1.0F);
                outRect.top = spacing;
                outRect.bottom = spacing;
                outRect.left = pos == 0 ? 0 : spacing;
                outRect.right = pos == 3 ? 0 : spacing;
            }
        });

        mAdapter.setOnItemClickListener((view, pos) -> {
            // Position 3 is the "more" cell rather than a preview, so it opens the more-news route
            // with TabInfoId 2 and the current date, like layout_more does.
            if (pos == 3) {
                //更多
                Map<String,Object> map1 = new HashMap<>();
                map1.put("TabInfoId", 2);
                map1.put("date", mCurrentDate);
                ActivityUtil.startActivity("/mcsMain/cloudSdk/CloudSdkMoreNewsActivity", map1);

                // FUNCTION_ID is read from the memory cache with a default of 0. Only the value 1
                // selects the fcloud event, and anything else, including a missing value, selects
                // pcloud.
                int sdkversion = CloudCacheMemoryUtil.get("FUNCTION_ID", 0);
                if (sdkversion == 1) {
                    CloudSdkRecordUtil.onRecordEvent(itemView.getContext(), "SDK.Android.full.mainpage.click.fcloud.lattest.more");
                } else {
                    CloudSdkRecordUtil.onRecordEvent(itemView.getContext(), "SDK.Android.full.mainpage.click.pcloud.lattest.more");
                }
            } else {
                // Any position other than 3 is looked up in the nested adapter, so it must be a
                // valid index into the data set in onBindViewHolder.
                McsContentItem mcsContentItem = mAdapter.getItem(pos);
                didSelectVideoWithFileNode(itemView.getContext(), mcsContentItem.contentInfo);

                int sdkversion = CloudCacheMemoryUtil.get("FUNCTION_ID", 0);
                if (sdkversion == 1) {
                    CloudSdkRecordUtil.onRecordEvent(itemView.getContext(), "SDK.Android.full.mainpage.click.fcloud.lattest.more");
                } else {
                    CloudSdkRecordUtil.onRecordEvent(itemView.getContext(), "SDK.Android.full.mainpage.click.pcloud.lattest.preview");
                }
            }
        });

        // The header's more area repeats the position-3 path: the same route, the same extras and
        // the same event choice.
        layout_more.setOnClickListener(view -> {
            Map<String,Object> map1 = new HashMap<>();
            map1.put("TabInfoId", 2);
            map1.put("date", mCurrentDate);
            ActivityUtil.startActivity("/mcsMain/cloudSdk/CloudSdkMoreNewsActivity", map1);

            int sdkversion = CloudCacheMemoryUtil.get("FUNCTION_ID", 0);
            if (sdkversion == 1) {
                CloudSdkRecordUtil.onRecordEvent(itemView.getContext(), "SDK.Android.full.mainpage.click.fcloud.lattest.more");
            } else {
                CloudSdkRecordUtil.onRecordEvent(itemView.getContext(), "SDK.Android.full.mainpage.click.pcloud.lattest.more");
            }
        });
    }


    /**
     * 视频操作
     */
    private void didSelectVideoWithFileNode(Context context, McsContentInfo fileInfo) {
        // Logs the high, standard and low quality play URLs, then hands the whole content info to
        // the player route under the "data" key.
        Logger.i("File", "视频高清播放地址:" + fileInfo.presentHURL);
        Logger.i("File", "视频标清播放地址:" + fileInfo.presentURL);
        Logger.i("File", "视频流畅播放地址:" + fileInfo.presentLURL);
        final Map<String, Object> param = new HashMap<>();
        param.put("data", fileInfo);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkVideoPlayActivity", param);
    }

    @Override
    public void onBindViewHolder(McsTypeChangeInfo dataBean) {
        mMcsTypeChangeInfo = dataBean;
        // Appending "" turns sum into a string for the %1$s placeholder, so a sum of 5 gives
        // "新增5个视频".
        tv_action.setText(String.format("新增%1$s个视频",dataBean.sum+""));
        mAdapter.setData(dataBean.contentItems);
        mAdapter.notifyDataSetChanged();
    }
}
