/*
 * Shows video thumbnails in square grid cells, each with a play icon, plus a "more" overlay on the
 * last cell when the list has four or more items. The ViewHolder sizes cells from the screen
 * width, with a margin that depends on PDSMainPersonalNewsFragmentAdapter.USER_139.
 * onBindViewHolder loads the rounded thumbnail and sets the overlay and play icon. Image clicks go
 * to mOnItemClickListener.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDynamicContentInfo;

public class PDSVideoNewsAdapter extends RecyclerBaseAdapter<McsPDSDynamicContentInfo, PDSVideoNewsAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_content;
        private ImageView img_play;
        private View view_bg;
        private TextView tv_more;

        ViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            int w = SystemUtil.getScreenWith(itemView.getContext());
            // Four equal squares fill the width left after the margin. The margin is 64 converted
            // by dip2px when USER_139 is true, else 40. A 1080 width with a 120 margin gives 240
            // per side.
            w = (w - SystemUtil.dip2px(itemView.getContext(), PDSMainPersonalNewsFragmentAdapter.USER_139 ? 64.0F : 40.0F)) / 4;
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
        McsPDSDynamicContentInfo item = getItem(position);
        if (item == null) {
            return;
        }

        RequestBuilder<Drawable> requestOptions = Glide.with(holder.itemView.getContext())
                .load(item.getThumbnailURL())
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(SystemUtil.dip2px(holder.itemView.getContext(), 4.0F)));
        requestOptions.placeholder(R.drawable.shape_placeholder_radius_4)
                .error(R.drawable.shape_placeholder_radius_4)
                .into(holder.img_content);

        // The "more" overlay is shown only on the last item, and only from the fourth item on
        boolean isLastWithMore = position >= 3 && position == getItemCount() - 1;
        // One visibility value drives both overlay views so they always agree. With five items,
        // position 4 gets VISIBLE and positions 0 to 3 get GONE.
        int visibility = isLastWithMore ? View.VISIBLE : View.GONE;
        // The play icon is set visible on every bind. The picture adapters that inflate the same
        // layout leave img_play untouched.
        holder.img_play.setVisibility(View.VISIBLE);
        holder.view_bg.setVisibility(visibility);
        holder.tv_more.setVisibility(visibility);

        // The lambda keeps the position from this bind, and a click does nothing when no listener
        // is set.
        holder.img_content.setOnClickListener(view -> dispatchItemClick(position, view));
    }

    private void dispatchItemClick(int position, View view) {

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, position);
        }
    }

}
