/*
 * Shows picture and video thumbnails in square cells, with a selection checkbox visible only in
 * manager mode. Each item's isSelected flag records its selection, and mSelectCount mirrors it.
 * The checkbox click toggles the flag and shifts the count by one, addSelectCount raises it, and
 * hasSelected tests it against zero. setManagerMode(false) zeroes the count and clears every flag.
 * Thumbnails are fetched through Glide on each bind.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDynamicContentInfo;

public class PDSMorePictureAdapter extends RecyclerBaseAdapter<McsPDSDynamicContentInfo, PDSMorePictureAdapter.ViewHolder> {

    private boolean mode_manager = false;//是否为管理模式
    private int mSelectCount = 0;//选中的数量


    /**
     * Sizes the cell when the holder is built, so the width is fixed for the holder's lifetime.
     * This relies on the item view already having layout params, which inflating with the parent
     * supplies.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_content;
        private ImageView img_play;
        private ImageView img_select;
        private View view_bg;
        private TextView tv_more;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Four equal squares fill the screen width after 40 dp is subtracted. If 40 dp is 120
            // px on a 1080 px screen, each side is (1080 − 120) / 4 = 240 px.
            layoutParams.width = layoutParams.height = (SystemUtil.getScreenWith(itemView.getContext()) - SystemUtil.dip2px(itemView.getContext(), 40)) / 4;

            img_content = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_content);
            img_play = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_play);
            img_select = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_select);
            view_bg = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.view_bg);
            tv_more = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_more);
        }
    }

    public void addSelectCount(){
        mSelectCount++;
    }
    public boolean hasSelected(){
        return mSelectCount > 0;
    }


    public void setManagerMode(boolean mode_manager) {
        this.mode_manager = mode_manager;
        // Entering manager mode keeps the count. Leaving it zeroes the count and unflags every
        // non-null item.
        mSelectCount = mode_manager ? mSelectCount : 0;
        if (!mode_manager) {
            for (int i = 0; i < getItemCount(); i++) {
                McsPDSDynamicContentInfo item = getItem(i);
                if (item != null) {
                    item.isSelected = false;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        McsPDSDynamicContentInfo info = getItem(position);
        if (info == null) {
            return;
        }

        // Center-crop runs before the 4 dp rounding, so the corners are cut on the already-cropped
        // square. The same rounded placeholder shows while loading and when the load fails.
        Glide.with(holder.img_content.getContext())
                .load(info.getThumbnailURL())
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(SystemUtil.dip2px(holder.itemView.getContext(), 4)))
                .placeholder(R.drawable.shape_placeholder_radius_4)
                .error(R.drawable.shape_placeholder_radius_4)
                .into(holder.img_content);

        holder.img_select.setVisibility(mode_manager ? View.VISIBLE : View.GONE);
        // Outside manager mode the flag is also cleared as each cell binds.
        info.isSelected = mode_manager && info.isSelected;
        holder.img_select.setImageResource(info.isSelected ? com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_blue:com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_false);

        // Rebinding replaces the previous listener, so a recycled cell toggles only its current
        // item. The count changes by one in the direction of the new flag.
        holder.img_select.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                info.isSelected = !info.isSelected;
                holder.img_select.setImageResource(info.isSelected ? com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_blue:com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_false);
                mSelectCount += info.isSelected ? 1 : -1;
            }
        });


    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.chinamobile.mcloud.sdk.main.R.layout.adapter_pic_video_item, parent, false));
    }
}
