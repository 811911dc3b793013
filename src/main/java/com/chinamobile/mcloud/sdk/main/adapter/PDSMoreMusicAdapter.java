/*
 * Lists music entries by name and formatted size, with a selection checkbox shown only in manager
 * mode. Each item's isSelected flag holds its selection, and mSelectCount mirrors it. The checkbox
 * click toggles the flag and adds or subtracts one, addSelectCount lets callers raise the count,
 * and hasSelected reports whether it is above zero. Leaving manager mode through setManagerMode
 * zeroes the count and clears the flags; rows on screen update on their next bind.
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
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDynamicContentInfo;
import com.chinamobile.mcloud.sdk.trans.R;

public class PDSMoreMusicAdapter extends RecyclerBaseAdapter<McsPDSDynamicContentInfo, PDSMoreMusicAdapter.ViewHolder> {

    private boolean mode_manager = false;
    private int mSelectCount = 0;//选中的数量

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_size;
        private ImageView img_music;
        private ImageView img_select;


        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_name);
            tv_size = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.tv_size);
            img_music = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_music);
            img_select = itemView.findViewById(com.chinamobile.mcloud.sdk.main.R.id.img_select);
        }
    }

    /**
     * Returns "0B" for an empty, zero or negative size and formats larger values through
     * SystemUtil.formatSize. A size that is not a whole number makes Long.parseLong throw
     * NumberFormatException.
     */
    private String getMByte(String size) {
        if (TextUtils.isEmpty(size)) {
            return "0B";
        }
        long length = Long.parseLong(size);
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
     * Entering manager mode keeps the count. Leaving it resets the count to zero and clears the
     * flag on every non-null item.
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

        McsPDSDynamicContentInfo item =   getItem(position);

        if (item == null) {
            return;
        }
        String name = item.getFileName();
        String size = item.getContentSize();

        holder.tv_name.setText(name == null ? "" : name);
        // A null size shows empty text, not "0B". An empty string still reaches getMByte and shows
        // "0B".
        holder.tv_size.setText(item.getContentSize() != null ? getMByte(size) : "");

        holder.img_select.setVisibility(mode_manager ? View.VISIBLE : View.GONE);
        // Outside manager mode the flag is cleared as each row binds.
        item.isSelected = mode_manager && item.isSelected;
        holder.img_select.setImageResource(item.isSelected ? R.mipmap.icon_selected_blue:R.mipmap.icon_selected_false);



        // Rebound on each bind so that a recycled holder toggles its current item. The count moves
        // up or down by one to match the new flag.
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
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.chinamobile.mcloud.sdk.main.R.layout.adapter_more_music, parent, false));
    }
}
