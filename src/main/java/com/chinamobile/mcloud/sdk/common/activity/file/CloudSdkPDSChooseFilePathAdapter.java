/*
 * Supplies the folder picker's rows, inflating item_file_list into a CloudSdkFileListViewHolder.
 * All other list behaviour comes from the generic PDS file-list adapter.
 */
package com.chinamobile.mcloud.sdk.common.activity.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkFileListViewHolder;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkPDSCommFileListAdapter;

public class CloudSdkPDSChooseFilePathAdapter extends CloudSdkPDSCommFileListAdapter<CloudSdkFileListViewHolder> {

    public CloudSdkPDSChooseFilePathAdapter(Context context) {
        super(context);
    }

    @Override
    public CloudSdkFileListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the list attaches the row itself; true would add it to the
        // parent at once.
        return new CloudSdkFileListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file_list, parent, false));
    }


}
