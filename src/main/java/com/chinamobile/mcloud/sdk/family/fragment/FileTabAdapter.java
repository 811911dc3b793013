/*
 * Shows a family file list whose first row (row 0) is a special entry, and maps every later row to
 * the caller's item index minus one. Row clicks first go through DoubleClickUtil.isFastClick with
 * DOUBLE_CLICK_TIME, and repeated clicks inside that interval are dropped. Row 0 goes to the music
 * listener; other rows go to the item, long-press and operation listeners with the shifted index.
 * getItem uses the same one-row offset, so callers can work with shifted indexes throughout.
 */
package com.chinamobile.mcloud.sdk.family.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.chinamobile.mcloud.sdk.base.util.DoubleClickUtil;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFamilyFileInfoModel;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFamilyFileListAdapter;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkFileListViewHolder;
import com.chinamobile.mcloud.sdk.family.R;

public class FileTabAdapter extends CloudSdkCommFamilyFileListAdapter<FileTabAdapter.FileTabViewHolder> {
    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;
    OnItemMusicClickListener onItemMusicClickListener;
    OnItemOperationClickListener onItemOperationClickListener;

    /**
     * Interval passed to DoubleClickUtil.isFastClick; a click that comes sooner after the previous
     * one is ignored.
     */
    private final long DOUBLE_CLICK_TIME = 400;

    public FileTabAdapter(Context context) {
        super(context);
    }

    /**
     * Row 0 reports the unshifted index 0 and its own model, while any other row reports position
     * - 1. For example, a click on row 3 calls onItemClick(v, 2). A missing listener silently
     * swallows the click.
     */
    private void dispatchItemClick(int position, View v) {
        if (!DoubleClickUtil.isFastClick(DOUBLE_CLICK_TIME)) {
            if (position == 0) {
                if (onItemMusicClickListener != null) {
                    onItemMusicClickListener.onItemMusicClick(position, mData.get(position));
                }
            } else {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position - 1);
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemMusicClickListener(OnItemMusicClickListener onItemMusicClickListener) {
        this.onItemMusicClickListener = onItemMusicClickListener;
    }

    public void setOnItemOperationClickListener(FileTabAdapter.OnItemOperationClickListener onItemOperationClickListener) {
        this.onItemOperationClickListener = onItemOperationClickListener;
    }

    @Override
    public CloudSdkFamilyFileInfoModel getItem(int position) {
        // Converts a shifted index to a row by adding one, and clamps past-the-end requests to the
        // last row. With five entries, getItem(2) returns mData.get(3), and getItem(4) or any
        // larger index returns mData.get(4). With an empty list the fallback index becomes -1.
        if(position +1 >= mData.size())
            return mData.get(mData.size() -1);
        return mData.get(position +1);
    }

    @Override
    public void onBindViewHolder(FileTabViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The icon is replaced only when the entry has catalog info; otherwise the icon from
        // super.onBindViewHolder stays.
        if (getData().get(position).getCatalogInfo() != null) {
            if (getData().get(position).getCatalogInfo().catalogID.equals("FAMILY_FILE_CATALOG_MUSIC")) {
                Glide.with(context).load(R.mipmap.ic_file_item_folder_music).into(holder.ivTypeIcon);
            } else {
                Glide.with(context).load(R.mipmap.icon_files_folder).into(holder.ivTypeIcon);
            }
        }
        // Row 0 has no shifted index, so its operation button is hidden; the visibility must be
        // set both ways because recycled holders keep their previous state.
        if (position == 0) {
            holder.flOperation.setVisibility(View.GONE);
        } else {
            holder.flOperation.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind and capture the position from that bind, so a
        // holder reused for another row reports the new row.
        holder.itemView.setOnClickListener((view) -> {
            dispatchItemClick(position, view);
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false on row 0 or without a listener leaves the long press unconsumed.
                if (position != 0 && onItemLongClickListener != null) {
                    return onItemLongClickListener.onLongClick(v, position - 1);
                }
                return false;
            }
        });
        holder.flOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemOperationClickListener != null) {
                    // mData.get(position) is the same model that getItem(position - 1) returns, so
                    // the index and the model stay paired.
                    onItemOperationClickListener.onItemOperationClick(position - 1, mData.get(position));
                }
            }
        });
    }

    @Override
    public FileTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the list attaches the row view itself.
        return new FileTabViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cloud_family_file_list, parent, false));
    }

    class FileTabViewHolder extends CloudSdkFileListViewHolder{

        public FileTabViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the shifted index, one less than the row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemOperationClickListener {
        void onItemOperationClick(int postion, CloudSdkFamilyFileInfoModel cloudSdkFamilyFileInfoModel);
    }

    public interface OnItemMusicClickListener {
        void onItemMusicClick(int postion, CloudSdkFamilyFileInfoModel cloudSdkFamilyFileInfoModel);
    }

    /**
     * Its return value is what the row's long-click handler returns, deciding whether the press is
     * consumed.
     */
    public interface OnItemLongClickListener {
        boolean onLongClick(View view, int position);
    }
}
