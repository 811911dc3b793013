/*
 * A concrete file-list screen: it builds its own adapter, which inflates each row from the
 * item_file_list layout, and hands that adapter to the base list activity through
 * getFileListAdapter and getAdapterItem. On creation it shows the translucent progress indicator,
 * sets the path layout's root catalog id from the signed-in user's id, and requests the listing
 * for the layout's current catalog.
 */
package com.chinamobile.mcloud.sdk.common.file.filelist;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.data.McsSGCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsSGContentInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;

public class TestCloudSdkCommFileListActivity extends CloudSdkCommFileListActivity {

    /**
     * Stays null until initFileListAdapter assigns it, so both getters below depend on that method
     * having run first.
     */
    CloudSdkCommFileListAdapter<CloudSdkFileInfoModel<McsSGCatalogInfo, McsSGContentInfo>, CloudSdkFileListViewHolder> mFileListAdapter;

    @Override
    public CloudSdkFileInfoModel getAdapterItem(int position) {
        return mFileListAdapter.getItem(position);
    }

    @Override
    protected CloudSdkCommFileListAdapter getFileListAdapter() {
        return mFileListAdapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_base_file_list;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    protected void initFileListAdapter() {
        // The anonymous subclass only supplies view holders; each one wraps a fresh item_file_list
        // row inflated against the parent without being attached to it.
        mFileListAdapter = new CloudSdkCommFileListAdapter<CloudSdkFileInfoModel<McsSGCatalogInfo, McsSGContentInfo>, CloudSdkFileListViewHolder>(getContext()) {
            @Override
            public CloudSdkFileListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new CloudSdkFileListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file_list, parent, false));
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTranslucenceProgress();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // The root id is the user's id with a fixed suffix appended as text. It is set before the
        // request below, because that request lists whatever the layout reports as its current
        // catalog.
        mFilePathLayout.setRootCatalogId(userInfo.getUserId() + "00019700101000000001");
        requestDiskList(mFilePathLayout.getCurrentCategoryId());
    }
}
