/*
 * Shows picture thumbnails from McsContentItem entries as square grid cells, with a "more" overlay
 * on the last cell once there are four or more items. The ViewHolder fixes each cell to a quarter
 * of the screen width less a margin. onBindViewHolder loads the thumbnail from the item's
 * contentInfo and sets the overlay. Clicks on the image reach mOnItemClickListener with the bound
 * position.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.R;

public class PictureNewsAdapter extends RecyclerBaseAdapter<McsContentItem, PictureNewsAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_content;
        private ImageView img_play;
        private View view_bg;
        private TextView tv_more;

        ViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // The margin here is the dip2px value of 40, with no USER_139 switch. A 1080 width
            // with a 120 margin gives 240-pixel squares.
            int w = (SystemUtil.getScreenWith(itemView.getContext())
                    - SystemUtil.dip2px(itemView.getContext(), 40.0F)) / 4;
            layoutParams.width = w;
            layoutParams.height = w;
            img_content = (ImageView) itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_content);
            img_play = (ImageView) itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_play);
            view_bg = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.view_bg);
            tv_more = (TextView) itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_more);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(com.chinamobile.mcloud.sdk.main.R.layout.adapter_pic_video_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        McsContentItem item = getItem(position);
        // Items with no contentInfo are left unbound, since the thumbnail URL is read from it.
        if (item == null || item.contentInfo == null) {
            return;
        }

        // Glide is tied to the image view's context. CenterCrop fills the square before
        // RoundedCorners rounds the corners, and one drawable covers both loading and failure.
        Glide.with(holder.img_content.getContext())
                .load(item.contentInfo.thumbnailURL)
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(SystemUtil.dip2px(holder.itemView.getContext(), 4.0F)))
                .placeholder(R.drawable.shape_placeholder_radius_4)
                .error(R.drawable.shape_placeholder_radius_4)
                .into(holder.img_content);

        // The "more" overlay is shown only on the last item, and only from the fourth item on
        if (position < 3 || position != getItemCount() - 1) {
            // In a two-item list, both cells hide the overlay, since position 1 is below 3. The
            // views are reset on each bind because cells are recycled.
            holder.view_bg.setVisibility(View.GONE);
            holder.tv_more.setVisibility(View.GONE);
        } else {
            holder.view_bg.setVisibility(View.VISIBLE);
            holder.tv_more.setVisibility(View.VISIBLE);
        }

        holder.img_content.setOnClickListener(view -> dispatchItemClick(position, view));

    }

    private void dispatchItemClick(int position, View view) {

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, position);
        }
    }
}
