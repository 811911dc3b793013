/*
 * Shows one recent-changes row of new pictures from a McsTypeChangeInfo, taking the header count
 * from sum and the thumbnails from contentItems. Tapping thumbnails 0 to 2 writes the bound info
 * and the tapped index into the static ZoomActivityData fields, then starts a zoom page by its
 * route path. The fourth tile and the more area both start a more-news page with TabInfoId 1 and
 * the date held in the inherited mCurrentDate. Every tap also records an analytics event whose
 * name depends on the cached FUNCTION_ID.
 */
package com.chinamobile.mcloud.sdk.main.adapter.viewholder;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.PictureNewsAdapter;

import java.util.HashMap;
import java.util.Map;

public class PictureViewHolder extends MainNewsBaseViewHolder<McsTypeChangeInfo> {
    /**
     * Set on each bind. The zoom path hands it to ZoomActivityData, so it must be bound before a
     * thumbnail is tapped.
     */
    private McsTypeChangeInfo mMcsTypeChangeInfo;

    private TextView tv_date;
    private TextView tv_name;
    private TextView tv_action;
    private ImageView img_more;
    private View layout_more;
    private PictureNewsAdapter mAdapter;

    public PictureViewHolder(View view) {
        super(view);
        tv_date = view.findViewById(R.id.tv_date);
        tv_name = view.findViewById(R.id.tv_name);
        tv_action = view.findViewById(R.id.tv_action);
        img_more = view.findViewById(R.id.img_more);
        layout_more = view.findViewById(R.id.layout_more);
        RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        mAdapter = new PictureNewsAdapter();
        recyclerview.setAdapter(mAdapter);
        // Gives every item sp1 above and below, with no left gap for item 0 and no right gap for
        // item 3. With sp1 = 3 px, items 1 and 2 sit 6 px apart while the strip's edges stay
        // flush.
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
        mAdapter.setOnItemClickListener((v, position) -> {
            //最后一个点开使用新的页面
            if (position == 3) {
                // Builds the same extras as the more-area handler below: TabInfoId 1 and the
                // inherited mCurrentDate.
                Map<String, Object> map = new HashMap<>();
                map.put("TabInfoId",1);
                map.put("date",mCurrentDate);
                ActivityUtil.startActivity("/mcsMain/cloudSdk/CloudSdkMoreNewsActivity", map);

                // Chooses the fcloud event name when the cached FUNCTION_ID is 1, and the pcloud
                // name otherwise.
                if (CloudCacheMemoryUtil.get("FUNCTION_ID",0)==1){
                    CloudSdkRecordUtil.onRecordEvent(view.getContext(),"SDK.Android.full.mainpage.click.fcloud.lattest.more");
                }else {
                    CloudSdkRecordUtil.onRecordEvent(view.getContext(),"SDK.Android.full.mainpage.click.pcloud.lattest.more");
                }

            } else {
                // The zoom page's input is carried in these static fields, so all of them are
                // written before the activity starts. bean is set to null so that no value from an
                // earlier caller stays in it.
                ZoomActivityData.position = position;
                ZoomActivityData.info =mMcsTypeChangeInfo;
                ZoomActivityData.showBottom = true;
                ZoomActivityData.bean =null;
                Map<String, Object> map = new HashMap<>();
                // This data string is the only route extra; everything else reaches the zoom page
                // through ZoomActivityData.
                map.put("data", "我的文件");
                ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkZoomActivity", map);
                if (CloudCacheMemoryUtil.get("FUNCTION_ID",0)==1){
                    CloudSdkRecordUtil.onRecordEvent(view.getContext(),"SDK.Android.full.mainpage.click.fcloud.lattest.more");
                }else {
                    CloudSdkRecordUtil.onRecordEvent(view.getContext(),"SDK.Android.full.mainpage.click.pcloud.lattest.preview");
                }

            }

        });
        // The more area duplicates the fourth tile's navigation and event, so both entry points
        // lead to the same page with the same date.
        layout_more.setOnClickListener(v -> {
            Map<String, Object> map = new HashMap<>();
            map.put("TabInfoId",1);
            map.put("date",mCurrentDate);
            ActivityUtil.startActivity("/mcsMain/cloudSdk/CloudSdkMoreNewsActivity", map);
            if (CloudCacheMemoryUtil.get("FUNCTION_ID",0)==1){
                CloudSdkRecordUtil.onRecordEvent(view.getContext(),"SDK.Android.full.mainpage.click.fcloud.lattest.more");
            }else {
                CloudSdkRecordUtil.onRecordEvent(view.getContext(),"SDK.Android.full.mainpage.click.pcloud.lattest.more");
            }

        });

    }

    @Override
    public void onBindViewHolder(McsTypeChangeInfo info) {
        // Stored so the zoom path can pass the whole change info, not only the tapped item.
        this.mMcsTypeChangeInfo = info;
        // sum fills the %1$s placeholder of the header text.
        tv_action.setText(String.format("新增%1$s张图片", info.sum));
        // contentItems goes to the adapter as it is, without the DynamicInfoUtil.getList step that
        // the PDS holders use.
        mAdapter.setData(info.contentItems);
        mAdapter.notifyDataSetChanged();

    }

}
