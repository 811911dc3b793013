/*
 * Lays out function-entry items as pages of up to eight tiles for a ViewPager. setData must be
 * called before the pager asks for pages, because instantiateItem reads the list directly.
 * getCount rounds the list size up to whole pages. Each page inflates a fresh eight-slot layout,
 * fills the slots that belong to it and adds it to the container, and destroyItem removes it
 * again. Tile clicks are forwarded with the item's index in the whole list, not its index within
 * the page.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.chinamobile.mcloud.community.data.MainFunctionItemBean;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.main.R;

import java.util.List;

public class CloudSdkMainActivityPageAdapter extends PagerAdapter {

    private Context mContext;

    protected List<MainFunctionItemBean> mData;

    /**
     * Set through setOnItemClickListener; while it is null, tile clicks are ignored.
     */
    protected RecyclerBaseAdapter.OnItemClickListener mOnItemClickListener;

    public CloudSdkMainActivityPageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.adapter_main_activity_function_8item, null);

        // The second row of four slots is removed from layout when the page holds four items or
        // fewer. With 12 items, page 1 starts at index 8 and 12 <= 12, so the row is GONE. With 13
        // items, index 12 exists and the row stays visible.
        LinearLayout layout_4_5_8 = layout.findViewById(R.id.item5_8);
        if (mData.size() <= position * 8 + 4) {
            layout_4_5_8.setVisibility(View.GONE);
        } else {
            layout_4_5_8.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < ITEMS_COUNT; i++) {
            LinearLayout item = layout.findViewById(IDS[i]);
            int dataIndex = position * 8 + i;
            // Slots past the end of the list are INVISIBLE rather than GONE, so the tiles left in
            // a partly filled row keep their positions.
            if (dataIndex >= mData.size()) {
                item.setVisibility(View.INVISIBLE);
            } else {
                item.setVisibility(View.VISIBLE);
                MainFunctionItemBean bean = mData.get(dataIndex);
                TextView textView = item.findViewById(R.id.tv_name);
                ImageView thumb = item.findViewById(R.id.img_icon);

                // dataIndex is a new local on each loop pass, so each lambda captures its own
                // absolute index; for example, slot 2 on page 1 reports 10.
                item.setOnClickListener(v -> dispatchItemClick(dataIndex, v));
                if (bean != null) {
                    textView.setText(bean.name == null ? "" : bean.name);
                    // Same type rules as the grid adapter: 1 is a cropped URL, 2 is a cropped URL
                    // or the bundled fallback when empty, and anything else is resId uncropped.
                    if (bean.type == 1) {
                        Glide.with(mContext).load(bean.imgUrl).centerCrop().into(thumb);
                    } else if (bean.type == 2) {
                        if (TextUtils.isEmpty(bean.imgUrl)) {
                            Glide.with(mContext).load(com.chinamobile.mcloud.community.R.mipmap.home_service_icon).centerCrop().into(thumb);
                        } else {
                            Glide.with(mContext).load(bean.imgUrl).centerCrop().into(thumb);
                        }
                    } else {
                        Glide.with(mContext).load(bean.resId).into(thumb);
                    }
                }

            }
        }
        container.addView(layout);
        return layout;
    }

    private void dispatchItemClick(int position, View itemView) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(itemView, position);
        }
    }

    /**
     * Returns null for an index outside the list instead of throwing.
     */
    public MainFunctionItemBean getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }

        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page object returned by instantiateItem is the view itself, so an identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public int getCount() {
        // Ceiling division: 0 items give 0 pages, 8 give 1 and 9 give 2. A null list also gives 0,
        // so instantiateItem is never asked for a page before data exists.
        return mData == null ? 0 : (mData.size() + ITEMS_COUNT - 1) / ITEMS_COUNT;
    }

    public void setData(List<MainFunctionItemBean> data) {
        mData = data;
    }

    public void setOnItemClickListener(RecyclerBaseAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Slot ids in display order. Their count has to stay equal to ITEMS_COUNT, and the literal 8
     * used in the index arithmetic above must match it too.
     */
    private static final int[] IDS = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6, R.id.item7, R.id.item8};

    public static final int ITEMS_COUNT = 8;

}
