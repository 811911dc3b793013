/*
 * Shows one recent-updates row for new videos from a McsPDSPersonalDynamicInfo: a header with the
 * count and a nested strip of video thumbnails. Tapping thumbnails 0 to 2 plays that single item
 * through DynamicInfoUtil. The fourth slot (position 3) and the more area both open the full list
 * through startMoreActivity. The info stored by onBindViewHolder is what startMoreActivity passes
 * on, so the list always reflects the latest bind.
 */
package com.chinamobile.mcloud.sdk.main.adapter.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDynamicContentInfo;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfo;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.PDSVideoNewsAdapter;
import com.chinamobile.mcloud.sdk.main.util.DynamicInfoUtil;

public class PDSVideoViewHolder extends MainNewsBaseViewHolder<McsPDSPersonalDynamicInfo> {
    /**
     * Written on each bind and read by startMoreActivity when the user taps.
     */
    private McsPDSPersonalDynamicInfo mPersonalDynamicInfo;
    private TextView tv_date;
    private TextView tv_name;
    private TextView tv_action;
    private ImageView img_more;
    private View layout_more;
    private PDSVideoNewsAdapter mAdapter;

    public PDSVideoViewHolder(View view) {
        super(view);
        tv_date = view.findViewById(R.id.tv_date);
        tv_name = view.findViewById(R.id.tv_name);
        tv_action = view.findViewById(R.id.tv_action);
        img_more = view.findViewById(R.id.img_more);
        layout_more = view.findViewById(R.id.layout_more);
        RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        mAdapter = new PDSVideoNewsAdapter();
        recyclerview.setAdapter(mAdapter);
        // Same spacing rule as the picture rows: sp1 on top and bottom, no left gap for item 0, no
        // right gap for item 3. For example, with sp1 = 2 px, the middle items sit 4 px apart.
        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);

                int sp1 = SystemUtil.dip2px(itemView.getContext(), 1);
                outRect.top = sp1;
                outRect.bottom = sp1;
                outRect.left = itemPosition == 0 ? 0 : sp1;
                outRect.right = itemPosition == 3 ? 0 : sp1;

            }

        });
        // Position 3 is a more tile, so it skips playback and opens the full list instead.
        mAdapter.setOnItemClickListener((v, position) -> {
            //最后一个点开使用新的页面
            if (position == 3) {
                startMoreActivity(view);
            } else {
                // The item comes from the adapter, so only that one entry reaches the player. The
                // picture holder, by contrast, passes the whole list.
                McsPDSDynamicContentInfo bean = mAdapter.getItem(position);
                didSelectVideoWithFileNode(view.getContext(),bean);

                // The event name depends on the cached FUNCTION_ID: the fcloud name when it equals
                // 1, otherwise the pcloud preview name.
                if (CloudCacheMemoryUtil.get("FUNCTION_ID",0)==1){
                    CloudSdkRecordUtil.onRecordEvent(view.getContext(),"SDK.Android.full.mainpage.click.fcloud.lattest.more");
                }else {
                    CloudSdkRecordUtil.onRecordEvent(view.getContext(),"SDK.Android.full.mainpage.click.pcloud.lattest.preview");
                }

            }

        });
        // The item view is passed on so startMoreActivity can take its context for recording.
        layout_more.setOnClickListener(v -> {
            startMoreActivity(view);
        });

    }

    /**
     * Starts playback from the content item alone through DynamicInfoUtil.startVideoActivity.
     */
    private void didSelectVideoWithFileNode(Context context, McsPDSDynamicContentInfo contentItem) {
        DynamicInfoUtil.startVideoActivity(contentItem);

    }

    /**
     * Opens the list with code 2 for the last bound info, then records the more event. The fcloud
     * or pcloud name is chosen by the cached FUNCTION_ID.
     */
    private void startMoreActivity(View view) {
        DynamicInfoUtil.startMoreActivity(mPersonalDynamicInfo, 2);
        if (CloudCacheMemoryUtil.get("FUNCTION_ID",0)==1){
            CloudSdkRecordUtil.onRecordEvent(view.getContext(),"SDK.Android.full.mainpage.click.fcloud.lattest.more");
        }else {
            CloudSdkRecordUtil.onRecordEvent(view.getContext(),"SDK.Android.full.mainpage.click.pcloud.lattest.more");
        }
    }


    @Override
    public void onBindViewHolder(McsPDSPersonalDynamicInfo personalInfo) {
        this.mPersonalDynamicInfo = personalInfo;
        // The header count is getDynamicContentTotal, formatted into %1$s.
        tv_action.setText(String.format("新增%1$s个视频", personalInfo.getDynamicContentTotal()));
        // The list is replaced wholesale on every bind, so a full notifyDataSetChanged follows.
        mAdapter.setData(DynamicInfoUtil.getList(personalInfo.getDynamicContentInfos()));
        mAdapter.notifyDataSetChanged();
    }
}
