/*
 * A plain list adapter over CloudSdkFileInfoModel items, built on the non-multi-choice base, that
 * adds only view holder creation.
 */
package com.chinamobile.mcloud.sdk.file.move;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListAdapter;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkFileListViewHolder;
import com.chinamobile.mcloud.sdk.file.R;

/**
 * 移动文件界面的列表适配器（旧平台），每项都用item_file_list
 */
public class CloudSdkMoveFileAdapter extends CloudSdkCommFileListAdapter<CloudSdkFileInfoModel, CloudSdkFileListViewHolder> {

    public CloudSdkMoveFileAdapter(Context context) {
        super(context);
    }

    @Override
    public CloudSdkFileListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read; rows use the same holder and layout as the file list adapters,
        // inflated without attaching to the parent.
        return new CloudSdkFileListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file_list, parent, false));
    }
}
