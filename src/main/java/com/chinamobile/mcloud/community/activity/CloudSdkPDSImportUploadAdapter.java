/*
 * Creates the row holders for a file-list adapter whose other behaviour comes from its parent
 * class. Each row is built from the item_file_list layout.
 */
package com.chinamobile.mcloud.community.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkFileListViewHolder;
import com.chinamobile.mcloud.sdk.common.file.multiple.CloudSdkPDSCommMultipleChoiceFileListAdapter;

public class CloudSdkPDSImportUploadAdapter extends CloudSdkPDSCommMultipleChoiceFileListAdapter<CloudSdkFileListViewHolder> {

    public CloudSdkPDSImportUploadAdapter(Context context) {
        super(context);
    }

    @Override
    public CloudSdkFileListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, so the list attaches the row view rather than the
        // inflater.
        return new CloudSdkFileListViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_file_list, parent, false));
    }

}
