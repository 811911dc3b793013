/*
 * The move screen for the PDS file tree: it supplies the adapter, layout and root path "/" to the
 * shared PDS move base class. Folder creation and moves each go through a presenter created per
 * call, which reports once through its listener. After creating a folder, it drops the cached data
 * for the current folder before passing the new folder's name and id back to the caller.
 */
package com.chinamobile.mcloud.sdk.file.move;

import android.os.Bundle;
import android.os.Message;

import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSCreateFolderRsp;
import com.chinamobile.mcloud.sdk.common.file.move.CloudSdkPDSCommMoveFileActivity;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSCreateFolderPresenter;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSMoveFilePresenter;
import com.chinamobile.mcloud.sdk.common.util.OnCommValueListener;
import com.chinamobile.mcloud.sdk.file.R;

import java.util.List;

public class CloudSdkPDSMoveFileActivity extends CloudSdkPDSCommMoveFileActivity {

    private CloudSdkPDSMoveFileAdapter mFileListAdapter;


    /**
     * Asks the presenter to create newcatalogName under parentcatalogID. An error shows the
     * presenter's message and never calls listener.
     */
    @Override
    public void createCatalogExt(String parentcatalogID, String newcatalogName, OnCommValueListener<McsPDSFileInfo> listener) {

        CloudSdkPDSCreateFolderPresenter presenter = new CloudSdkPDSCreateFolderPresenter(new CloudSdkPDSCreateFolderPresenter.LoadResultListener() {
            @Override
            public void onError(String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(McsPDSCreateFolderRsp respone) {
                // Drops the cached data keyed by the current folder id before the new folder is
                // reported.
                removeCacheData(mFilePathLayout.getCurrentCategoryId());
                runOnUiThread(() -> {
                    // Only name and fileId are copied from the response; every other field of the
                    // new entry keeps its default.
                    McsPDSFileInfo fileInfo = new McsPDSFileInfo();
                    fileInfo.name = respone.fileName;
                    fileInfo.fileId = respone.fileId;
                    listener.onResult(fileInfo);
                    showToast(getString(com.chinamobile.mcloud.sdk.file.R.string.create_success));
                });
            }
        });
        presenter.pdsCreateFolder(newcatalogName, parentcatalogID);
    }


    @Override
    public McsPDSFileInfo getAdapterItem(int position) {
        return mFileListAdapter.getItem(position);
    }

    @Override
    protected CloudSdkPDSMoveFileAdapter getFileListAdapter() {
        return mFileListAdapter;
    }

    @Override
    public int getLayoutId() {
        return com.chinamobile.mcloud.sdk.common.R.layout.activity_cloud_pds_comm_file_move;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    protected void initFileListAdapter() {
        mFileListAdapter = new CloudSdkPDSMoveFileAdapter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTranslucenceProgress();
        mNeedDiskContent = false;
        initSystemCatalog();
        // The PDS tree is rooted at the path "/", not at a per-user id.
        mFilePathLayout.setRootCatalogId("/");
        requestDiskList(mFilePathLayout.getCurrentCategoryId());
    }

    /**
     * Moves the files in one presenter call, with no separate folder list and no polling. An error
     * ignores the presenter's message, shows a fixed move-failed text and hides the progress.
     * Success shows a toast, posts listener.onSuccess to the UI thread and hides the progress.
     */
    @Override
    public void requestMoveFile(List<String> moveFileIds, String targetCatalogId, final OnSuccessListener listener) {
        showGrayProgress();
        CloudSdkPDSMoveFilePresenter presenter = new CloudSdkPDSMoveFilePresenter(new CloudSdkPDSMoveFilePresenter.LoadResultListener() {
            @Override
            public void onError(String msg) {
                SystemUtil.networkErrorToast(getBaseActivity(), "移动失败，请稍后再试");
                hideProgress();
            }

            @Override
            public void onSuccess() {
                Logger.i("MainTest", "文件移动成功");

                showToast("文件移动成功");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess();
                    }
                });
                hideProgress();
            }
        });
        presenter.moveFile(moveFileIds, targetCatalogId);
    }

}
