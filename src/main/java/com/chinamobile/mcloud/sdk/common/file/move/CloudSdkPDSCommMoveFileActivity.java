/*
 * Lets the user pick a destination folder for moving items identified by file ids. The launching
 * intent supplies one list of ids to move, the id of their current folder, and a count. The
 * inherited path layout holds file records, and each record's fileId serves as a folder id.
 * Confirming checks the chosen folder and calls the subclass's requestMoveFile; on success the
 * chosen id is returned as the activity result and the screen closes. Creating a folder asks for a
 * name, has the subclass create it under the current level, then opens it.
 */
package com.chinamobile.mcloud.sdk.common.file.move;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.event.CloudClearFileCacheEvent;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkPDSCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.util.OnCommValueListener;
import com.chinamobile.mcloud.sdk.common.widget.BottomMoveMenu;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFileInputDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPDSFilePathLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class CloudSdkPDSCommMoveFileActivity extends CloudSdkPDSCommFileListActivity {
    /**
     * Result code sent with the destination id, under the newcatalogID extra, after a move
     * succeeds.
     */
    public static final int RESULT_MOVE = 10011;

    /**
     * Ids of every item being moved; each is checked against the path to the destination.
     */
    private ArrayList<String> fileIds;
    /**
     * Folder the moved items sit in; choosing this same folder as the destination is refused.
     */
    private String currentCatalogId;
    private BottomMoveMenu mBtmSelectMenu;
    /**
     * Shown on the confirm button; 0, which is also the default when the extra is absent, shows
     * the plain move label.
     */
    private int mMoveFileCount;
    private TextView mTvCancel;

    /**
     * @return 获取格式化路径
     */
    public String getFormatFullPathText(CloudSdkPDSFilePathLayout filePathLayout) {
        // Example: a path text of Docs gives the root name followed by /Docs, while an empty path
        // text gives the root name alone.
        String pathText = filePathLayout.getPathText();
        if (filePathLayout == null || TextUtils.isEmpty(pathText)) {
            return getRootPathName();
        }

        return getRootPathName() + "/" + pathText;
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar.setTitle(getResources().getString(R.string.comm_move_to));
        mTitleBar.setCanChangeTitle(false);

        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener((v) -> onCancelClick(v));

        mBtmSelectMenu = (BottomMoveMenu) findViewById(R.id.btm_select_menu);

        // With a count of 2, the template is filled with the move label and the string 2.
        if (mMoveFileCount == 0) {
            mBtmSelectMenu.setConfirmBtnText(getString(R.string.comm_sdk_move));
        } else {
            mBtmSelectMenu.setConfirmBtnText(String.format(getString(R.string.cloud_preview_file_name), getString(R.string.comm_sdk_move), mMoveFileCount + ""));
        }

        mBtmSelectMenu.setConfirmClickListener((v) -> onConfirmClick(v));
        mBtmSelectMenu.setCreateFolderClickListener((v) -> onCreateFolderClick(v));

        // The back image starts hidden, matching the top level, and updateBackButton toggles it on
        // each path change.
        mTitleBar.setLeftImgVisibility(View.GONE);
        mFilePathLayout.setOnPathChangeListener((pathlayout) -> updateBackButton(pathlayout));
    }

    /**
     * 返回按钮:
     * true: 隐藏; false: 显示
     */
    private void updateBackButton(CloudSdkPDSFilePathLayout pathlayout) {
        if (pathlayout.isTopLevel()) {
            mTitleBar.setLeftImgVisibility(View.GONE);
        } else {
            mTitleBar.setLeftImgVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are stored before super.onCreate because initView reads mMoveFileCount, so the
        // values must already be set before anything builds the view.
        Intent intent = getIntent();
        if (intent != null) {
            currentCatalogId = intent.getStringExtra("currentCatalogId");
            fileIds = (ArrayList<String>) intent.getSerializableExtra("fileIds");
            mMoveFileCount = intent.getIntExtra("moveFileCount", 0);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Opens the new-folder dialog with the given text as its message. Only the positive button
     * calls the listener, passing the typed name.
     */
    public void showInputDialog(String hintText, OnSuccessValueListener listener) {
        new CloudSdkFileInputDialog(this)
                .setTitle("新建文件夹")
                .setEditHintText("输入文件夹名称")
                .setMessage(hintText)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {

                    @Override
                    public void onPositiveClick(String str) {
                        listener.onSuccess(str);
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                })
                .show();
    }

    private void onCancelClick(View view) {
        finish();
    }

    /**
     * Returns the chosen folder id under the newcatalogID extra with RESULT_MOVE, then closes the
     * screen.
     */
    private void returnNewCatalogId(String fileId) {
        Intent intent = new Intent();
        intent.putExtra("newcatalogID", fileId);
        setResult(RESULT_MOVE, intent);
        finish();
    }

    private void onConfirmClick(View view) {
        if (mFilePathLayout == null || mFilePathLayout.getCurrentLevel() == null) {
            return;
        }
        if (fileIds == null) {
            return;
        }

        //判断是否移动到自己包含移动
        for (McsPDSFileInfo item1: mFilePathLayout.getPathData()) {
            for (String item2: fileIds) {
                String pathDataFileID = item1.fileId;
                String moveFileFileID = item2;
                if (!TextUtils.isEmpty(moveFileFileID) && moveFileFileID.equals(pathDataFileID)) {
                    showToast(getString(R.string.file_move_recycle_error));
                    return;
                }
            }
        }

        String newCatalogID = mFilePathLayout.getCurrentLevel().fileId;
        // Choosing the folder the items are already in is refused with the same message.
        if (currentCatalogId != null && currentCatalogId.equals(newCatalogID)) {
            showToast(getString(R.string.file_move_recycle_error));
            return;
        }

        // A result is set and the screen closed only if the subclass calls back; otherwise the
        // screen stays open.
        requestMoveFile(fileIds, newCatalogID, () -> {
            returnNewCatalogId(newCatalogID);
        });
    }

    public String getRootPathName() {
        return "所在位置：文件";
    }

    /**
     * 移动文件或者文件夹的请求
     *  @param fileId  需要移动的文件夹ID列表
     *  @param newCatalogID   移动到哪个目录
     */
    public abstract void requestMoveFile(List<String> fileId, String newCatalogID, OnSuccessListener listener);

    /**
     * Called by requestMoveFile implementations after the move succeeds.
     */
    public interface OnSuccessListener {
        void onSuccess();
    }

    /**
     * Adds the new folder as the current level and lists it. It then posts a cache-clear event for
     * the id the layout reports as previous, read after the level has been added.
     */
    private void enterFolder(McsPDSFileInfo folder) {
        mFilePathLayout.addLevel(folder);
        requestDiskList(folder.fileId);
        EventBus.getDefault().post(new CloudClearFileCacheEvent(mFilePathLayout.getPreviousCatalogId()));
    }

    private void onCreateFolderClick(View view) {

        if (mFilePathLayout == null || mFilePathLayout.getCurrentLevel() == null) {
            return;
        }

        // The dialog message is the formatted path of the folder the new one will be created in.
        showInputDialog(getFormatFullPathText(mFilePathLayout), (newFolderName) -> createFolderInCurrent(newFolderName));
    }

    /**
     * 在当前目录下创建文件夹
     */
    private void createFolderInCurrent(String newFolderName) {
        // Read when the name is confirmed, so it is the level current at that moment.
        String currentCatalogId = mFilePathLayout.getCurrentLevel().fileId;
        createCatalogExt(currentCatalogId, newFolderName, (mcsPDSFileInfo) -> enterFolder(mcsPDSFileInfo));
    }

    /**
     * 在指定的目录下创建新的目录
     * @param parentFolderId 指定的目录id
     * @param newFolderName 目录名字
     */
    public abstract void createCatalogExt(String parentFolderId, String newFolderName, OnCommValueListener<McsPDSFileInfo> createFolderlistener);

}
