/*
 * Row adapter for the PDS move list; it reuses the shared list behaviour and only inflates
 * item_file_list rows into CloudSdkFileListViewHolder.
 */
package com.chinamobile.mcloud.sdk.file.move;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkFileListViewHolder;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkPDSCommFileListAdapter;
import com.chinamobile.mcloud.sdk.file.R;

public class CloudSdkPDSMoveFileAdapter extends CloudSdkPDSCommFileListAdapter<CloudSdkFileListViewHolder> {

    public CloudSdkPDSMoveFileAdapter(Context context) {
        super(context);
    }


    @Override
    public CloudSdkFileListViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // The parent is passed so the row's layout params resolve against it, and attachToRoot is
        // false because the list attaches the row itself.
        return new CloudSdkFileListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file_list, parent,false));
    }
}
