/*
 * Shows video thumbnails in square cells sized for four across, with a play icon, and lets a
 * manager mode show a select icon on each cell. Glide loads each thumbnail from its URL and crops
 * it to a rounded square. A tap on the thumbnail goes through dispatchItemClick to the base
 * adapter's item listener. Each item's isSelected flag and the mSelectCount tally hold the
 * selection. Icon clicks, addSelectCount and setManagerMode change the tally, and hasSelected
 * reads it. setManagerMode redraws nothing itself.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.R;

/**
 * 更多视频
 */
public class MoreVideoAdapter extends RecyclerBaseAdapter<McsContentItem, MoreVideoAdapter.ViewHolder> {

    /**
     * True while cells show the select icon. Each bind reads it.
     */
    private boolean mode_manager = false;

    /**
     * A tally of selections, kept apart from the item flags. Clicks and addSelectCount move it,
     * and leaving manager mode zeroes it.
     */
    private int mSelectCount = 0;

    /**
     * Holds the cell's views and squares the cell once, when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_content;
        private ImageView img_play;
        private ImageView img_select;
        private View view_bg;

        private TextView tv_more;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Each side is a quarter of what remains after the 40 dp, as pixels from dip2px, is
            // taken off the screen width. With 1080 and 120, that is (1080 - 120) / 4 = 240. The
            // layout params exist because onCreateViewHolder inflates the row against its parent.
            layoutParams.width = layoutParams.height = (SystemUtil.getScreenWith(itemView.getContext()) - SystemUtil.dip2px(itemView.getContext(), 10 * 4)) / 4;
            img_content = (ImageView) itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_content);
            img_play = (ImageView) itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_play);

            view_bg = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.view_bg);

            tv_more = (TextView) itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_more);
            img_select = (ImageView) itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_select);
        }

    }


    /**
     * Raises only the tally and leaves every item's isSelected flag as it is.
     */
    public void addSelectCount() {
        mSelectCount++;
    }

    /**
     * Reads the tally, not the items.
     */
    public boolean hasSelected() {
        return mSelectCount > 0;
    }

    public void setManagerMode(boolean managerMode) {
        mode_manager = managerMode;
        // Leaving manager mode clears the count and every selected flag. Entering it keeps the current count.
        mSelectCount = managerMode ? mSelectCount : 0;
        if (!managerMode) {
            for (int i = 0; i < getItemCount(); i++) {
                McsContentItem item = getItem(i);
                if (item != null) item.isSelected = false;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same cell layout as the picture adapter. The false argument leaves attaching to
        // the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(com.chinamobile.mcloud.sdk.main.R.layout.adapter_pic_video_item, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Forwards a click to mOnItemClickListener from the base adapter, and does nothing if no
     * listener is set.
     */
    private void dispatchItemClick(int position,View view){
        if(mOnItemClickListener!=null){
            mOnItemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        McsContentItem item = getItem(position);
        if(item == null) return;
        McsContentInfo content = item.contentInfo;
        if (content != null) {

            Context context = holder.itemView.getContext();

            // Rounds the corners by 4 dp after center-cropping, so the rounding applies to the
            // visible square. The placeholder drawable covers both loading and failure.
            Glide.with(context).load(content.thumbnailURL)
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners(SystemUtil.dip2px(context, 4))
                    )
                    .placeholder(R.drawable.shape_placeholder_radius_4)
                    .error(R.drawable.shape_placeholder_radius_4)
                    .into(holder.img_content);

            // Set on every bind, so every video cell shows the play icon.
            holder.img_play.setVisibility(View.VISIBLE);
            // The position passed on is the one this cell was bound with.
            holder.img_content.setOnClickListener(v->dispatchItemClick(position, v));


            boolean value;
            holder.img_select.setVisibility(mode_manager ? View.VISIBLE : View.GONE);
            // With manager mode off, binding clears the item's flag, so returning to manager mode
            // starts with nothing marked on redrawn cells.
            value = mode_manager && item.isSelected;
            item.isSelected = value;
            holder.img_select.setImageResource(item.isSelected ? com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_blue : com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_false);
            // Each bind sets a new listener with the current item and holder, so a recycled cell
            // toggles only what it shows.
            holder.img_select.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    item.isSelected = !item.isSelected;
                    holder.img_select.setImageResource(item.isSelected ? com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_blue : com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_false);
                    // Moves the tally by one per click in the direction of the new state.
                    mSelectCount = mSelectCount + (item.isSelected ? 1 : -1);
                }
            });
        }
    }
}
