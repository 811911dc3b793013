/*
 * Back handling for the older multi-select list: when the adapter exists and cancel(true) reports
 * it left select mode, back is consumed there; only otherwise does the inherited folder navigation
 * run.
 */
package com.chinamobile.mcloud.sdk.common.file.multiple;

import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;

/**
 * 可多选的文件列表Activity基类（旧平台）：适配器为多选适配器，多选时返回键先退出多选
 */
public abstract class CloudSdkCommFileMultipleChoiceActivity extends CloudSdkCommFileListActivity {

    @Override
    protected abstract CloudSdkCommMultipleChoiceFileListAdapter getFileListAdapter();

    @Override
    protected boolean processPreviousCatalog() {
        if (getFileListAdapter() != null && getFileListAdapter().cancel(true)) {
            return true;
        }
        return super.processPreviousCatalog();
    }
}
