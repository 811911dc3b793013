/*
 * A base screen for choosing where a move should go. The launching intent supplies the folder ids
 * and file ids being moved, the id of the folder they sit in, and a count. The user walks the
 * folder tree through the inherited path layout. The confirm button checks the chosen folder, then
 * calls the subclass's requestMoveFile; on success the chosen id is returned as the activity
 * result and the screen closes. The create-folder button asks for a name, has the subclass create
 * that folder under the current level, then opens the new folder.
 */
package com.chinamobile.mcloud.sdk.common.file.move;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.event.CloudClearFileCacheEvent;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.util.OnCommValueListener;
import com.chinamobile.mcloud.sdk.common.widget.BottomMoveMenu;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFileInputDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFilePathLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class CloudSdkCommMoveFileActivity extends CloudSdkCommFileListActivity {
    /**
     * Result code sent with the destination id, under the newcatalogID extra, after a move
     * succeeds.
     */
    public static final int RESULT_MOVE = 10011;

    private ArrayList<String> catalogIds;
    private ArrayList<String> contentIds;
    /**
     * Folder the moved items currently sit in; choosing this same folder as the destination is
     * refused.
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
    public String getFormatFullPathText(CloudSdkFilePathLayout filePathLayout) {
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
        mTvCancel.setOnClickListener((v) -> onRefreshClick(v));

        mBtmSelectMenu = (BottomMoveMenu) findViewById(R.id.btm_select_menu);

        // With a count of 3, the template is filled with the move label and the string 3.
        if (mMoveFileCount == 0) {
            mBtmSelectMenu.setConfirmBtnText(getString(R.string.comm_sdk_move));
        } else {
            mBtmSelectMenu.setConfirmBtnText(String.format(getString(R.string.cloud_preview_file_name), getString(R.string.comm_sdk_move), mMoveFileCount + ""));
        }

        mBtmSelectMenu.setConfirmClickListener((v) -> onConfirmClick(v));
        mBtmSelectMenu.setCreateFolderClickListener((v) -> onCreateFolderClick(v));

        // The back image starts hidden, matching the top level, and updateBackButton toggles it on
        // every path change.
        mTitleBar.setLeftImgVisibility(View.GONE);
        mFilePathLayout.setOnPathChangeListener((pathlayout) -> updateBackButton(pathlayout));
    }

    /**
     * 返回按钮:
     * true: 隐藏; false: 显示
     */
    private void updateBackButton(CloudSdkFilePathLayout pathlayout) {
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
            catalogIds = (ArrayList<String>) intent.getSerializableExtra("catalogIds");
            contentIds = (ArrayList<String>) intent.getSerializableExtra("contentIds");
            mMoveFileCount = intent.getIntExtra("moveFileCount", 0);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Opens the new-folder dialog with the given text as its message. Only the positive button
     * reaches the listener, passing the entered name; cancelling does nothing.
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

    private void onRefreshClick(View view) {
        finish();
    }

    /**
     * Hands the destination id back to the caller under the newcatalogID extra with RESULT_MOVE,
     * then closes the screen.
     */
    private void returnNewCatalogId(String catalogID) {
        Intent intent = new Intent();
        intent.putExtra("newcatalogID", catalogID);
        setResult(RESULT_MOVE, intent);
        finish();
    }

    private void onConfirmClick(View view) {
        if (mFilePathLayout == null || mFilePathLayout.getCurrentLevel() == null) {
            return;
        }
        // With neither id list supplied there is nothing to move, so confirming does nothing.
        if (catalogIds == null && contentIds == null) {
            return;
        }

        //判断是否移动到自己包含移动
        if (catalogIds != null && mFilePathLayout.getPathData() != null) {
            // Every folder on the path to the destination is compared with every moved folder id.
            // A match means the destination is a moved folder or lies inside one. For example,
            // moving folder A while the path is root, A, B is refused with a toast.
            for (McsCatalogInfo item1 : mFilePathLayout.getPathData()) {
                for (String item2 : catalogIds) {
                    String pathDataCatalogID = item1.catalogID;
                    String moveFileCatalogID = item2;

                    if (!TextUtils.isEmpty(moveFileCatalogID) && moveFileCatalogID.equals(pathDataCatalogID)) {
                        showToast(getString(R.string.file_move_recycle_error));
                        return;
                    }
                }
            }
        }

        String newCatalogID = mFilePathLayout.getCurrentLevel().catalogID;
        // Moving the items into the folder they already occupy is refused with the same message.
        if (currentCatalogId != null && currentCatalogId.equals(newCatalogID)) {
            showToast(getString(R.string.file_move_recycle_error));
            return;
        }

        // The screen closes with a result only when the subclass invokes the callback; if it is
        // never invoked, the screen stays open.
        requestMoveFile(catalogIds, contentIds, newCatalogID, () -> {
            returnNewCatalogId(newCatalogID);
        });
    }

    public String getRootPathName() {
        return "所在位置：文件";
    }

    /**
     * 移动文件或者文件夹的请求
     *
     * @param catalogIds  需要移动的文件夹ID列表
     * @param contentIds  需要移动的文件ID列表
     * @param newCatalogID 移动到哪个目录
     */
    public abstract void requestMoveFile(List<String> catalogIds, List<String> contentIds, String newCatalogID, OnSuccessListener listener);

    /**
     * Invoked by requestMoveFile implementations once the move has succeeded.
     */
    public interface OnSuccessListener {
        void onSuccess();
    }

    /**
     * Pushes the catalog onto the path and loads its listing. It then posts a cache-clear event
     * for the id the path layout reports as previous, read after the new level has been added.
     */
    private void enterCatalog(McsCatalogInfo catalog) {
        mFilePathLayout.addLevel(catalog);
        requestDiskList(catalog.catalogID);
        EventBus.getDefault().post(new CloudClearFileCacheEvent(mFilePathLayout.getPreviousCatalogId()));
    }

    private void onCreateFolderClick(View view) {

        if (mFilePathLayout == null || mFilePathLayout.getCurrentLevel() == null) {
            return;
        }

        // The dialog message shows where the folder will be created, as formatted by
        // getFormatFullPathText.
        showInputDialog(getFormatFullPathText(mFilePathLayout), (newFolderName) -> createFolderInCurrent(newFolderName));
    }

    /**
     * 在当前目录下创建文件夹
     */
    private void createFolderInCurrent(String newFolderName) {
        // The parent is read when the name is confirmed, from whatever level is current at that
        // moment.
        String currentCatalogId = mFilePathLayout.getCurrentLevel().catalogID;
        createCatalogExt(currentCatalogId, newFolderName, (mcsCatalogInfo) -> enterCatalog(mcsCatalogInfo));
    }

    /**
     * 在指定的目录下创建新的目录
     * @param catalogId 指定的目录id
     * @param catalogName 目录名字
     */
    public abstract void createCatalogExt(String catalogId, String catalogName, OnCommValueListener<McsCatalogInfo> catalogInfoListener);
}
