/*
 * A multi-select file list adapter for share-group files. All selection handling comes from the
 * common multiple-choice adapter, which receives the bottom menu; this class only creates the row
 * views.
 */
package com.chinamobile.mcloud.sdk.sharegroup.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkFileListViewHolder;
import com.chinamobile.mcloud.sdk.common.file.multiple.CloudSdkCommMultipleChoiceFileListAdapter;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenu;
import com.chinamobile.mcloud.sdk.sharegroup.R;

/**
 * 共享群文件列表适配器，可多选，选中状态同步到底部操作栏
 */
public class CloudSdkShareGroupFileListAdapter extends CloudSdkCommMultipleChoiceFileListAdapter<CloudSdkFileInfoModel, CloudSdkFileListViewHolder> {

    public CloudSdkShareGroupFileListAdapter(Context context, BottomMenu bottomMenu) {
        super(context, bottomMenu);
    }

    @Override
    public CloudSdkFileListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row inflates item_file_list into the shared file view
        // holder without attaching it to the parent yet.
        return new CloudSdkFileListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file_list, parent, false));
    }
}
