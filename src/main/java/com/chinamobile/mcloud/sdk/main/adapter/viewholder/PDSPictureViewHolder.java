/*
 * Shows one recent-updates row for new pictures from a McsPDSPersonalDynamicInfo: a header with
 * the count and a nested strip of thumbnails. Tapping a thumbnail opens a picture viewer at that
 * index. The fourth slot (position 3) is the exception: like the more area, it goes through
 * startMoreActivity to the full list. Both click paths read the info stored by onBindViewHolder,
 * so they act on whatever was bound last.
 */
package com.chinamobile.mcloud.sdk.main.adapter.viewholder;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfo;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.PDSPictureNewsAdapter;
import com.chinamobile.mcloud.sdk.main.util.DynamicInfoUtil;

public class PDSPictureViewHolder extends MainNewsBaseViewHolder<McsPDSPersonalDynamicInfo> {
    /**
     * Set on each bind and read by both click handlers and startMoreActivity.
     */
    private McsPDSPersonalDynamicInfo mPersonalDynamicInfo;
    private TextView tv_date;
    private TextView tv_name;
    private TextView tv_action;
    private ImageView img_more;
    private View layout_more;
    private PDSPictureNewsAdapter mAdapter;

    public PDSPictureViewHolder(View view) {
        super(view);
        tv_date = view.findViewById(R.id.tv_date);
        tv_name = view.findViewById(R.id.tv_name);
        tv_action = view.findViewById(R.id.tv_action);
        img_more = view.findViewById(R.id.img_more);
        layout_more = view.findViewById(R.id.layout_more);
        RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        mAdapter = new PDSPictureNewsAdapter();
        recyclerview.setAdapter(mAdapter);
        // Spaces the thumbnails: every item gets sp1 above and below, item 0 gets no left gap and
        // item 3 no right gap. With sp1 = 3 px, items 1 and 2 get 3 px on each side, so neighbours
        // sit 6 px apart while the outer edges stay flush.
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
        // Position 3 is handled as a more tile rather than as a picture, and it leads to the same
        // page as the more area.
        mAdapter.setOnItemClickListener((v, position) -> {
            //最后一个点开使用新的页面
            if (position == 3) {
                startMoreActivity();
            } else {
                // Passes the tapped index together with the full content list, not a single item,
                // so the viewer receives both where to start and everything it can show.
                DynamicInfoUtil.startPictureActivity(position, mPersonalDynamicInfo.getDynamicContentInfos());
                // Records the event name that matches the cached FUNCTION_ID: the fcloud name when
                // it is 1, otherwise the pcloud preview name.
                if (CloudCacheMemoryUtil.get("FUNCTION_ID", 0) == 1){
                    CloudSdkRecordUtil.onRecordEvent(view.getContext(),"SDK.Android.full.mainpage.click.fcloud.lattest.more");
                }else {
                    CloudSdkRecordUtil.onRecordEvent(view.getContext(),"SDK.Android.full.mainpage.click.pcloud.lattest.preview");
                }
            }

        });
        layout_more.setOnClickListener(v -> {
            startMoreActivity();
        });
    }

    /**
     * Shared by the fourth tile and the more area. It opens the list with code 1 for the last
     * bound info, then records the more event, picking the fcloud name when the cached FUNCTION_ID
     * is 1.
     */
    private void startMoreActivity() {
        DynamicInfoUtil.startMoreActivity(mPersonalDynamicInfo, 1);
        if (CloudCacheMemoryUtil.get("FUNCTION_ID", 0) == 1){
            CloudSdkRecordUtil.onRecordEvent(itemView.getContext(),"SDK.Android.full.mainpage.click.fcloud.lattest.more");
        }else {
            CloudSdkRecordUtil.onRecordEvent(itemView.getContext(),"SDK.Android.full.mainpage.click.pcloud.lattest.more");
        }
    }

    @Override
    public void onBindViewHolder(McsPDSPersonalDynamicInfo personalInfo) {
        this.mPersonalDynamicInfo = personalInfo;
        // String.format puts the total count into %1$s of the header text.
        tv_action.setText(String.format("新增%1$s张图片", personalInfo.getDynamicContentTotal()));
        // DynamicInfoUtil.getList converts the content infos into the adapter's list. The refresh
        // that follows redraws the whole strip, because the list is replaced on every bind.
        mAdapter.setData(DynamicInfoUtil.getList(personalInfo.getDynamicContentInfos()));
        mAdapter.notifyDataSetChanged();

    }
}
