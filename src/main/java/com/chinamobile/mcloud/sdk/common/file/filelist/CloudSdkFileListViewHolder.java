/*
 * Holds the views of one file-list row, looked up once by ID when the holder is created so that
 * the adapters in this package can bind name, time, size, type icon and video overlay without
 * searching the layout again on each bind.
 */
package com.chinamobile.mcloud.sdk.common.file.filelist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkMiddleMultilineTextView;

public class CloudSdkFileListViewHolder extends RecyclerView.ViewHolder {

    public CloudSdkMiddleMultilineTextView tvItemName;
    public TextView tvItemTime;
    public TextView tvItemSize;
    public FrameLayout flOperation;
    public CheckBox cbSelected;
    public ImageView ivTypeIcon;
    public ImageView ivVideoPlay;
    public ImageView ivNormal;


    /**
     * Each field is null if the inflated layout lacks the matching ID, so the layout must contain
     * every view an adapter touches.
     */
    public CloudSdkFileListViewHolder(View itemView) {
        super(itemView);
        tvItemName = itemView.findViewById(R.id.tv_item_name);
        tvItemTime = itemView.findViewById(R.id.tv_item_time);
        tvItemSize = itemView.findViewById(R.id.tv_item_size);
        flOperation = itemView.findViewById(R.id.fl_operation);
        cbSelected = itemView.findViewById(R.id.cb_selected);
        ivTypeIcon = itemView.findViewById(R.id.iv_type_icon);
        ivVideoPlay = itemView.findViewById(R.id.iv_video_play);
        ivNormal = itemView.findViewById(R.id.iv_normal);
    }

}
