/*
 * Shows file entries as rows with a type icon, name, update time and formatted size, and adds a
 * manager mode in which each row carries a select icon. setManagerMode only stores the mode, and
 * the rows follow it when they are next bound. Each item's isSelected flag holds the row's state,
 * and mSelectCount holds a separate tally. Icon clicks, addSelectCount and setManagerMode change
 * the tally, and hasSelected reads it.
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
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.ThumbnailMapUtils;
import com.chinamobile.mcloud.sdk.trans.R;

/**
 * 更多其他adapter
 */
public class MoreOtherAdapter extends RecyclerBaseAdapter<McsContentItem, MoreOtherAdapter.ViewHolder> {

    /**
     * True while rows show the select icon. onBindViewHolder reads it on every bind.
     */
    private boolean mode_manager = false;

    /**
     * A tally of selections, separate from the item flags. Clicks and addSelectCount move it, and
     * leaving manager mode zeroes it.
     */
    private int mSelectCount = 0;

    /**
     * Holds the row's views, looked up once when the row is inflated, so binds only set content.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_select, img_type;
        private TextView tv_name, tv_date;
        private TextView tv_size;

        ViewHolder(View view) {
            super(view);
            img_type = (ImageView) view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_type);
            tv_name = (TextView) view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_name);
            tv_date = (TextView) view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_date);
            tv_size = (TextView) view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_size);
            img_select = (ImageView) view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_select);
        }
    }

    /**
     * Formats a byte-count string. TextUtils.isEmpty counts null as empty, so both null and ""
     * give "0B", and zero or negative values give "0B" too. Double.parseDouble also accepts
     * fractional text such as "2048.5", which is passed on to SystemUtil.formatSize.
     */
    private String getMByte(String mContent_dataStr) {
        if (TextUtils.isEmpty(mContent_dataStr)) {
            return "0B";
        }
        double d = Double.parseDouble(mContent_dataStr);
        if (d <= 0) {
            return "0B";
        } else {
            return SystemUtil.formatSize(d);
        }
    }

    /**
     * Raises only the tally and sets no item's isSelected flag.
     */
    public void addSelectCount() {
        mSelectCount++;
    }

    /**
     * Relies on the tally alone, not on the item flags.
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
        // The false argument leaves attaching to the RecyclerView while the layout params still
        // come from the parent.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(com.chinamobile.mcloud.sdk.main.R.layout.adapter_more_other, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        McsContentItem item = getItem(position);
        if(item == null) return;
        McsContentInfo mContent = item.contentInfo;
        if (mContent != null) {
            String suffix = mContent.contentSuffix;
            String date = mContent.updateTime;
            String name = mContent.contentName;
            String size = mContent.contentSize;
            holder.tv_name.setText(name == null ? "" : name);
            // Reads updateTime in the compact yyyyMMddHHmmss pattern and shows it as yyyy-MM-dd
            // HH:mm, dropping the seconds.
            holder.tv_date.setText(DateUtil.format(date, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
            // Unlike the music adapter, a null size reaches getMByte here and shows "0B", not a
            // blank.
            holder.tv_size.setText(getMByte(size));
            // The icon is the drawable ThumbnailMapUtils picks for the file suffix.
            holder.img_type.setImageResource(ThumbnailMapUtils.getThumbnail(suffix));

            boolean value;
            holder.img_select.setVisibility(mode_manager ? View.VISIBLE : View.GONE);
            // With manager mode off, every bind clears the item's flag, so no item stays marked
            // after the mode is left and rows are redrawn.
            value = mode_manager && item.isSelected;
            item.isSelected = value;
            holder.img_select.setImageResource(item.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
            // A new listener on each bind captures the current item and holder, so a recycled row
            // never toggles an item it showed before.
            holder.img_select.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    item.isSelected = !item.isSelected;
                    holder.img_select.setImageResource(item.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
                    // Adds one on select and subtracts one on unselect, keeping the tally in step
                    // with the clicks on the icon.
                    mSelectCount = mSelectCount + (item.isSelected ? 1 : -1);
                }
            });

        }
    }
}
