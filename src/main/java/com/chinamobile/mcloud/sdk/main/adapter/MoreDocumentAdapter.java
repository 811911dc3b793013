/*
 * Document list with a manager mode, in which every row shows a toggleable selection icon. The
 * adapter keeps a running count of selected rows alongside each item's isSelected flag. In manager
 * mode, icon clicks flip the flag and move the count by one. addSelectCount lets outside code
 * raise the count, hasSelected reports whether any selection is counted, and setManagerMode clears
 * both when leaving the mode. Row contents are bound as in the news document list: type icon,
 * name, update time to the minute and formatted size.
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

public class MoreDocumentAdapter extends RecyclerBaseAdapter<McsContentItem, MoreDocumentAdapter.ViewHolder> {

    /**
     * Rows read this flag on each bind, so a change made through setManagerMode appears on screen
     * when rows are next bound.
     */
    private boolean mode_manager = false;

    /**
     * Count of selected rows. It changes only through addSelectCount, the icon click handler and
     * setManagerMode, not when the data list changes.
     */
    private int mSelectCount = 0;

    /**
     * Adds one without touching any item's flag, so the caller keeps the count and the flags
     * consistent.
     */
    public void addSelectCount() {
        mSelectCount++;
    }

    public boolean hasSelected() {
        return mSelectCount > 0;
    }

    /**
     * Leaving manager mode resets the count to 0 and clears every item's flag. Entering it keeps
     * the current count.
     */
    public void setManagerMode(boolean mode_manager) {
        this.mode_manager = mode_manager;
        mSelectCount = mode_manager ? mSelectCount : 0;
        if (!mode_manager) {
            for (int i = 0; i < getItemCount(); i++) {
                McsContentItem item = getItem(i);
                if (item != null) {
                    item.isSelected = false;
                }
            }
        }
    }

    @Override
    public MoreDocumentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MoreDocumentAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.chinamobile.mcloud.sdk.main.R.layout.adapter_more_document, parent, false));
    }

    @Override
    public void onBindViewHolder(MoreDocumentAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final McsContentItem item = getItem(position);

        if (item != null) {
            McsContentInfo contentInfo = item.contentInfo;
            if (contentInfo != null) {
                String contentSuffix = contentInfo.contentSuffix;
                String updateTime = contentInfo.updateTime;
                String contentName = contentInfo.contentName;
                String contentSize = contentInfo.contentSize;

                holder.img_type.setImageResource(ThumbnailMapUtils.getThumbnail(contentSuffix));
                holder.tv_name.setText(contentName == null ? "" : contentName);
                holder.tv_date.setText(DateUtil.format(updateTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
                holder.tv_size.setText(getMByte(contentSize));

                // Outside manager mode the icon is GONE and the flag is forced false, so an old
                // selection does not survive a bind after leaving the mode.
                holder.img_select.setVisibility(mode_manager ? View.VISIBLE : View.GONE);
                item.isSelected = mode_manager && item.isSelected;
                // Selection icons come from the trans module's R, while the layout and view ids
                // come from the main module's R.
                holder.img_select.setImageResource(item.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);

                // A new listener is attached on every bind, capturing this item and holder, so a
                // recycled view toggles the item it currently shows. The flag flips, the icon
                // follows and the count moves by one; selecting two rows and clearing one leaves a
                // count of 1.
                holder.img_select.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        item.isSelected = !item.isSelected;
                        holder.img_select.setImageResource(item.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
                        mSelectCount += item.isSelected ? 1 : -1;
                    }
                });

            }
        }

    }

    /**
     * Same rules as the news document adapter: null, empty, zero or negative gives "0B", other
     * numbers go to SystemUtil.formatSize, and non-numeric text makes Long.parseLong throw.
     */
    private String getMByte(String size) {

        if (TextUtils.isEmpty(size)) {
            return "0B";
        }

        long sizeL = Long.parseLong(size);

        if (sizeL <= 0) {
            return "0B";
        }
        return SystemUtil.formatSize(sizeL);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_type;
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_size;
        private ImageView img_select;

        ViewHolder(View view) {
            super(view);

            img_type = view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_type);
            tv_name = view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_name);
            tv_date = view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_date);
            tv_size = view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_size);
            img_select = view.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_select);

        }
    }
}
