/*
 * Binds a grid of content items as square thumbnails. The holder sizes each cell from the screen
 * width. onBindViewHolder loads the item's thumbnail with rounded corners and decides whether the
 * last cell shows the "more" overlay. A tap on the image is passed with its position to the click
 * listener kept by the base adapter. When the item or its contentInfo is null, the bind returns
 * early, so the recycled cell is left as it was.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.R;

public class VideoNewsAdapter extends RecyclerBaseAdapter<McsContentItem,VideoNewsAdapter.ViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        McsContentItem item = getItem(position);
        if(null == item){
            return;
        }
        McsContentInfo contentInfo = item.contentInfo;
        if(null == contentInfo){
            return;
        }
        // The same drawable is the placeholder while loading and the error image. The 4 dp radius
        // is converted to pixels for this item's context, and CenterCrop runs before
        // RoundedCorners, so the crop fills the square before the corners are cut.
        Glide.with(holder.itemView.getContext()).load(contentInfo.thumbnailURL)
                .transform(new CenterCrop(), new RoundedCorners(SystemUtil.dip2px(holder.itemView.getContext(), 4)))
                .placeholder(R.drawable.shape_placeholder_radius_4)
                .error(R.drawable.shape_placeholder_radius_4)
                .into(holder.img_content);

        /**
         * 1. 所有条目都显示图片视频播放icon
         * 2. 从第4条起，最后1条额外显示   更多
         * */
        boolean icon = position < 3||position!=getItemCount()-1;
        // icon is false only for the last item when its index is 3 or more, so the dim background
        // and "more" label appear on at most one cell. With 5 items only position 4 shows them.
        // With 3 items none do, because the last index, 2, is below 3.
        int viewVisible = icon?View.GONE:View.VISIBLE;
        holder.img_play.setVisibility(View.VISIBLE);
        holder.view_bg.setVisibility(viewVisible);
        holder.tv_more.setVisibility(viewVisible);
        // The lambda captures the position given to this bind call, and that value is what reaches
        // the listener.
        holder.img_content.setOnClickListener(v ->{
            dispatchItemClick(position, v);
        });
    }

    @NonNull
    @Override
    public VideoNewsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the root view layout params
        // generated by the parent. The ViewHolder constructor reads and resizes those params, and
        // with a null root getLayoutParams would return null there.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(com.chinamobile.mcloud.sdk.main.R.layout.adapter_pic_video_item, parent, false));
    }

    /**
     * Does nothing until a listener has been set on the base adapter.
     */
    private void dispatchItemClick(int position, View view) {
        if (null != mOnItemClickListener) {
            mOnItemClickListener.onItemClick(view, position);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_content;
        private ImageView img_play;
        private View view_bg;
        private TextView tv_more;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Width and height both become a quarter of the screen width minus 40 dp, giving
            // square cells four to a row. For example, a 1080 px screen where 40 dp is 120 px
            // gives (1080 − 120) / 4 = 240 px. The params object is edited in place before the
            // view is attached.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = layoutParams.height =
                    (SystemUtil.getScreenWith(itemView.getContext()) - SystemUtil.dip2px(itemView.getContext(), 40)) / 4;
            img_content = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_content);
            img_play = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_play);
            view_bg = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.view_bg);
            tv_more = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_more);
        }
    }
}
