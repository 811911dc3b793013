/*
 * Lists miscellaneous files, each with an icon chosen from its suffix, a name, an upload time and
 * a size. A selection checkbox is shown only in manager mode. The item's isSelected flag holds its
 * selection, and mSelectCount mirrors it. The checkbox click toggles the flag and shifts the count
 * by one, addSelectCount raises it from outside, and hasSelected tests it against zero. Rows
 * already on screen reflect a mode change only when they are bound again.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDynamicContentInfo;
import com.chinamobile.mcloud.sdk.main.adapter.viewholder.ThumbnailMapUtils;
import com.chinamobile.mcloud.sdk.trans.R;

public class PDSMoreOtherAdapter extends RecyclerBaseAdapter<McsPDSDynamicContentInfo, PDSMoreOtherAdapter.ViewHolder> {

    private boolean mode_manager = false;
    /**
     * Changed only by the click listener, addSelectCount and setManagerMode; it is never recounted
     * from the items' flags.
     */
    private int mSelectCount = 0;//选中的数量

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_type;
        private final TextView tv_name;
        private final TextView tv_date;
        private final TextView tv_size;
        private final ImageView img_select;


        ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_type = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_type);
            tv_name = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_name);
            tv_date = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_date);
            tv_size = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_size);

            img_select = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_select);
        }
    }

    /**
     * Parses with Double.parseDouble, so a decimal string such as "1536.5" is accepted as well as
     * whole numbers. Empty, zero or negative input shows "0B". Unparsable text throws
     * NumberFormatException.
     */
    private String getMByte(String size) {
        if (TextUtils.isEmpty(size)) {
            return "0B";
        }
        double length = Double.parseDouble(size);
        if (length <= 0) {
            return "0B";
        }
        return SystemUtil.formatSize(length);
    }
    public void addSelectCount(){
        mSelectCount++;
    }
    public boolean hasSelected(){
        return mSelectCount > 0;
    }

    /**
     * Leaving manager mode resets the count to 0 and clears every item's flag; entering it keeps
     * the current count.
     */
    public void setManagerMode(boolean mode_manager) {
        this.mode_manager = mode_manager;
        mSelectCount = mode_manager ? mSelectCount : 0;
        if (!mode_manager) {
            for (int i = 0; i < getItemCount(); i++) {
                McsPDSDynamicContentInfo info = getItem(i);
                if (info != null) {
                    info.isSelected = false;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        McsPDSDynamicContentInfo item = getItem(position);
        if (item == null) {
            return;
        }
        String thumbnail = item.getContentSuffix();
        String date = item.getUploadTime();
        String name = item.getFileName();
        String size = item.getContentSize();

        holder.tv_name.setText(name == null ? "" : name);
        // The upload time arrives as fourteen digits, year through seconds. It is shown down to
        // the minute, so the seconds are dropped.
        holder.tv_date.setText(DateUtil.format(date, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
        holder.tv_size.setText(getMByte(size));
        holder.img_type.setImageResource(ThumbnailMapUtils.getThumbnail(thumbnail));
        holder.img_select.setVisibility(mode_manager ? View.VISIBLE : View.GONE);
        // Outside manager mode the flag is cleared as each row binds.
        item.isSelected = mode_manager && item.isSelected;
        holder.img_select.setImageResource(item.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
        // A fresh listener on every bind keeps a recycled holder tied to the item it now shows.
        // Each toggle flips the flag, swaps the icon and moves the count by exactly one.
        holder.img_select.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                item.isSelected = !item.isSelected;
                holder.img_select.setImageResource(item.isSelected ? R.mipmap.icon_selected_blue:R.mipmap.icon_selected_false);
                mSelectCount += item.isSelected ? 1 : -1;
            }
        });

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.chinamobile.mcloud.sdk.main.R.layout.adapter_more_other, parent, false));
    }
}
