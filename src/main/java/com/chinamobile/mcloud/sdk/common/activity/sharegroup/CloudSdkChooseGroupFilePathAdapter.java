/*
 * Creates rows for the common file list adapter by inflating item_file_list into a
 * CloudSdkFileListViewHolder; all other behaviour comes from the superclass.
 */
package com.chinamobile.mcloud.sdk.common.activity.sharegroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListAdapter;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkFileListViewHolder;

/**
 * Description 选择共享群文件路径页面所使用的适配器.
 */

public class CloudSdkChooseGroupFilePathAdapter extends CloudSdkCommFileListAdapter<CloudSdkFileInfoModel, CloudSdkFileListViewHolder> {

    public CloudSdkChooseGroupFilePathAdapter(Context context) {
        super(context);
    }

    /**
     * Inflates with attachToRoot false, as RecyclerView requires, because the adapter attaches the
     * item view itself.
     */
    @Override
    public CloudSdkFileListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, so every row uses the same layout and holder.
        return new CloudSdkFileListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file_list, parent, false));
    }
}
