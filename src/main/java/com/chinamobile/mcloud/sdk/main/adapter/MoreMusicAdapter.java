/*
 * Shows music entries as rows with a name and a formatted size, and adds a manager mode in which
 * each row carries a select icon. setManagerMode only stores the mode and does not refresh any
 * view, so the icons appear or vanish on the next bind. Selection lives in two places: each item's
 * isSelected flag, and mSelectCount, a running tally. Icon clicks, addSelectCount and
 * setManagerMode change the tally, and hasSelected reads it.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.trans.R;

/**
 * 更多音乐adapter
 */
public class MoreMusicAdapter extends RecyclerBaseAdapter<McsContentItem, MoreMusicAdapter.ViewHolder> {

    /**
     * True while rows show the select icon. Every bind reads it.
     */
    private boolean mode_manager = false;

    /**
     * A tally kept apart from the items' flags. Icon clicks and addSelectCount raise or lower it,
     * and only leaving manager mode resets it to zero.
     */
    private int mSelectCount = 0;

    /**
     * Holds the row's views, found once per inflated row by the main module's ids, so a bind does
     * no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_select, img_music;
        private TextView tv_name;
        private TextView tv_size;

        ViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_name);
            tv_size = (TextView) view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_size);
            img_music = (ImageView) view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_music);
            img_select = (ImageView) view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_select);
        }
    }

    /**
     * Turns a byte-count string into display text. Empty text, zero and negative values all give
     * "0B", and anything else goes to SystemUtil.formatSize. The text must be a whole number,
     * because Long.parseLong takes "2048" but not "2048.0".
     */
    private String getMByte(String mContent_dataStr) {
        if (TextUtils.isEmpty(mContent_dataStr)) {
            return "0B";
        }
        long d = Long.parseLong(mContent_dataStr);
        if (d <= 0) {
            return "0B";
        } else {
            return SystemUtil.formatSize(d);
        }
    }

    /**
     * Raises only the tally. No item's isSelected flag is set here.
     */
    public void addSelectCount() {
        mSelectCount++;
    }

    /**
     * Answers from the tally, not by scanning the items.
     */
    public boolean hasSelected() {
        return mSelectCount > 0;
    }

    public void setManagerMode(boolean managerMode) {
        mode_manager = managerMode;
        // Leaving manager mode clears the count and every selected flag. Entering it keeps whatever count is already held.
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
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
        // parent still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(com.chinamobile.mcloud.sdk.main.R.layout.adapter_more_music, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        McsContentItem item = getItem(position);
        if(item == null) return;
        McsContentInfo mContent = item.contentInfo;
        if (mContent != null) {

            holder.tv_name.setText(mContent.contentName == null ? "" : mContent.contentName);
            // A null size shows as blank rather than "0B", because this null check runs before
            // getMByte is called.
            holder.tv_size.setText(mContent.contentSize == null ? "" : getMByte(mContent.contentSize));
            boolean value;
            holder.img_select.setVisibility(mode_manager ? View.VISIBLE : View.GONE);
            // Outside manager mode this clears the item's flag on every bind, so a row never
            // returns to manager mode already marked.
            value = mode_manager && item.isSelected;
            item.isSelected = value;
            holder.img_select.setImageResource(item.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
            // Each bind sets a new listener that captures this item and holder, so a recycled row
            // toggles the item it shows now.
            holder.img_select.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    item.isSelected = !item.isSelected;
                    holder.img_select.setImageResource(item.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
                    // Moves the tally one step each way, so selecting and then unselecting leaves
                    // it where it began.
                    mSelectCount = mSelectCount + (item.isSelected ? 1 : -1);
                }
            });

        }
    }
}
