/*
 * Shows video thumbnails as square grid cells and adds a manager mode for marking items.
 * onCreateViewHolder inflates the cell layout, and the ViewHolder sizes it. onBindViewHolder loads
 * the rounded thumbnail and sends image clicks to the base adapter's listener. In manager mode, a
 * tap on the select icon toggles the item's isSelected flag and keeps mSelectCount in step. The
 * caller uses setManagerMode to switch the mode, and hasSelected to ask whether anything counts as
 * selected.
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
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDynamicContentInfo;

public class PDSMoreVideoAdapter extends RecyclerBaseAdapter<McsPDSDynamicContentInfo, PDSMoreVideoAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_content;
        private ImageView img_play;
        private View view_bg;
        private TextView tv_more;
        private ImageView img_select;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // The cell is a square. The value SystemUtil.dip2px gives for 40 is taken off the
            // width from getScreenWith, and the rest is split four ways. With a width of 1080 and
            // a margin of 120, each side is 240. getLayoutParams is non-null because
            // onCreateViewHolder inflates against the parent.
            int w = (SystemUtil.getScreenWith(itemView.getContext())
                    - SystemUtil.dip2px(itemView.getContext(), 40.0F)) / 4;
            layoutParams.width = w;
            layoutParams.height = w;
            img_content = (ImageView) itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_content);
            img_play = (ImageView) itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_play);
            view_bg = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.view_bg);
            tv_more = (TextView) itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_more);
            img_select = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_select);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the root view layout params from the parent
        // without adding it to the parent, and the ViewHolder constructor resizes those params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(com.chinamobile.mcloud.sdk.main.R.layout.adapter_pic_video_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        super.onBindViewHolder(holder, position);
        McsPDSDynamicContentInfo item = getItem(position);
        if (item == null) {
            return;
        }

        // CenterCrop runs before RoundedCorners, so the image first fills the square and then has
        // its corners rounded.
        RequestBuilder<Drawable> requestOptions = Glide.with(holder.itemView.getContext())
                .load(item.getThumbnailURL())
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(SystemUtil.dip2px(holder.itemView.getContext(), 4.0F)));
        // One drawable stands in both while loading and on failure, and into() replaces any
        // earlier request on this recycled view.
        requestOptions.placeholder(R.drawable.shape_placeholder_radius_4)
                .error(R.drawable.shape_placeholder_radius_4)
                .into(holder.img_content);

        holder.img_play.setVisibility(View.VISIBLE);

        // The lambda captures the bind-time position, and that is what the listener receives.
        holder.img_content.setOnClickListener(view -> dispatchItemClick(position, view));

        holder.img_select.setVisibility(mode_manager ? View.VISIBLE : View.GONE);
        // Outside manager mode, a leftover flag is cleared here, so the icon and later toggles
        // start from unselected.
        item.isSelected = mode_manager && item.isSelected;
        holder.img_select.setImageResource(item.isSelected
                ? com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_blue
                : com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_false);
        holder.img_select.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                item.isSelected = !item.isSelected;
                holder.img_select.setImageResource(item.isSelected
                        ? com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_blue
                        : com.chinamobile.mcloud.sdk.trans.R.mipmap.icon_selected_false);
                // The count moves by one in the same direction as the flag, so select then
                // unselect returns it to where it began.
                mSelectCount+= item.isSelected?1:-1;
            }
        });
    }

    private void dispatchItemClick(int position, View view) {

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, position);
        }
    }

    private boolean mode_manager = false;
    private int mSelectCount = 0;

    /**
     * Raises the count without marking any item, so hasSelected can turn true while no flag is
     * set.
     */
    public void addSelectCount() {
        mSelectCount++;
    }

    public boolean hasSelected() {
        return mSelectCount>0;
    }

    /**
     * Turning the mode off resets the count to 0 and clears every item's flag, and turning it on
     * keeps the current count. Nothing is notified here, so item views change only when they are
     * rebound.
     */
    public void setManagerMode(boolean isChecked){
        this.mode_manager = isChecked;
        mSelectCount = mode_manager?mSelectCount:0;
        if (!mode_manager) {
            for (int i = 0; i < getItemCount(); i++) {
                McsPDSDynamicContentInfo item = getItem(i);
                if (item != null) {
                    item.isSelected = false;
                }
            }
        }
    }
}
