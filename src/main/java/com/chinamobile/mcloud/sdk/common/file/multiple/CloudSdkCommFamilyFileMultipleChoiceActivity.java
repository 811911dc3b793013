/*
 * Back handling for the family multi-select list: processPreviousCatalog first asks the adapter to
 * cancel(true), consuming the back step when that left select mode; otherwise the parent's folder
 * navigation runs.
 */
package com.chinamobile.mcloud.sdk.common.file.multiple;

import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFamilyFileListActivity;

/**
 * 可多选的家庭云文件列表Activity基类：适配器为家庭云多选适配器，多选时返回键先退出多选
 */
public abstract class CloudSdkCommFamilyFileMultipleChoiceActivity extends CloudSdkCommFamilyFileListActivity {

    @Override
    protected abstract CloudSdkCommMultipleChoiceFamilyFileListAdapter getFileListAdapter();

    @Override
    protected boolean processPreviousCatalog() {
        if (getFileListAdapter() != null && getFileListAdapter().cancel(true)) {
            return true;
        }
        return super.processPreviousCatalog();
    }
}
