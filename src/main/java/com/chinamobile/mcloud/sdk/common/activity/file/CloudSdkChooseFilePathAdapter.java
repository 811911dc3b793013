/*
 * A list adapter for the folder-choosing screen that reuses the shared file-list adapter's data
 * handling and binding. It differs only in creating its view holders from the standard
 * item_file_list row layout.
 */
package com.chinamobile.mcloud.sdk.common.activity.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListAdapter;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkFileListViewHolder;

/**
 * Description 选择文件路径页面所使用的适配器.
 */

public class CloudSdkChooseFilePathAdapter extends CloudSdkCommFileListAdapter<CloudSdkFileInfoModel, CloudSdkFileListViewHolder> {

    public CloudSdkChooseFilePathAdapter(Context context) {
        super(context);
    }

    @Override
    public CloudSdkFileListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false, as RecyclerView-style adapters require,
        // because the list itself adds the view.
        return new CloudSdkFileListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file_list, parent, false));
    }
}
