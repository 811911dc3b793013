/*
 * Lets the user pick a destination folder in the PDS file list, create new folders along the way,
 * and return the chosen folder. onCreate reads the starting catalog from intent extras, seeds the
 * breadcrumb path layout, sets the title and requests that catalog's listing. Every path change
 * rewrites the bottom menu's path text and toggles the title bar's left button. Confirming
 * delivers the current folder both as an activity result and as an EventBus event. Creating a
 * folder runs a dialog, then a presenter call, then navigates into the new folder.
 */
package com.chinamobile.mcloud.sdk.common.activity.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.McsPDSCreateFolderRsp;
import com.chinamobile.mcloud.sdk.common.event.ChoosePDSFilePathEvent;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkPDSCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.presenter.CloudSdkPDSCreateFolderPresenter;
import com.chinamobile.mcloud.sdk.common.util.OnCommValueListener;
import com.chinamobile.mcloud.sdk.common.widget.BottomSelectFolderMenu;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFileInputDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPDSFilePathLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class CloudSdkPDSChooseFilePathActivity extends CloudSdkPDSCommFileListActivity {

    /**
     * Keys of the result extras; the same four values are copied into ChoosePDSFilePathEvent.
     */
    public static final String RESULT_CATALOG_ID = "RESULT_CATALOG_ID";
    public static final String RESULT_FULL_ID_PATH = "RESULT_FULL_ID_PATH";
    public static final String RESULT_CATALOG_PATH_LIST = "RESULT_CATALOG_PATH_LIST";
    public static final String RESULT_CATALOG_NAME = "RESULT_CATALOG_NAME";
    //底部选择数列表
    private BottomSelectFolderMenu mBtmSelectMenu;
    private CloudSdkPDSChooseFilePathAdapter mFileListAdapter;
    private ArrayList<McsPDSFileInfo> mPathCatalogList;
    private String mIntentCatalogId = null;
    private String mIntentCatalogName = null;
    private TextView mTvCancel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_sdk_pds_file_upload_choose_path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initData issues the first listing request, so that request already sees it.
        mNeedDiskContent = false;
        initSystemCatalog();
        initTranslucenceProgress();
        initData();
    }

    @Override
    protected void initFileListAdapter() {
        mFileListAdapter = new CloudSdkPDSChooseFilePathAdapter(this);
    }

    public void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            mIntentCatalogId = intent.getStringExtra("INTENT_CATALOG_ID");
            mIntentCatalogName = intent.getStringExtra("INTENT_CATALOG_NAME");
            mPathCatalogList = (ArrayList<McsPDSFileInfo>) intent.getSerializableExtra("INTENT_CATALOG_PATH_LIST");
        }
        // A missing id falls back to "/", the same id given to setRootCatalogId below, so the root
        // is listed.
        if (mIntentCatalogId == null) {
            mIntentCatalogId = "/";
        }

        // A supplied path list restores the whole breadcrumb. Otherwise only the two fixed ids
        // below add a single level named from a string resource, and any other id leaves the path
        // empty.
        if (mPathCatalogList != null) {
            mFilePathLayout.addLevelData(mPathCatalogList);
        } else {
            McsPDSFileInfo fileInfo = new McsPDSFileInfo();
            if (mIntentCatalogId.equals("00019700101000000043")) {

                fileInfo.fileId = "00019700101000000043";
                fileInfo.name = getString(R.string.cloud_phone_picture);

                mFilePathLayout.addLevel(fileInfo);
            } else if (mIntentCatalogId.equals("00019700101000000044")) {

                fileInfo.fileId = "00019700101000000044";
                fileInfo.name = getString(R.string.cloud_phone_video);

                mFilePathLayout.addLevel(fileInfo);
            }
        }
        // The fixed ids take their resource titles first; otherwise the intent name is used, or
        // the generic file label when that name is null or empty.
        if (mIntentCatalogId.equals("00019700101000000043")) {
            mTitleBar.setTitle(getString(R.string.cloud_phone_picture));
        } else if (mIntentCatalogId.equals("00019700101000000044")) {
            mTitleBar.setTitle(getString(R.string.cloud_phone_video));
        } else {
            if (TextUtils.isEmpty(mIntentCatalogName)) {
                mTitleBar.setTitle(getString(R.string.file));
            } else {
                mTitleBar.setTitle(mIntentCatalogName);
            }
        }

        mFilePathLayout.setRootCatalogId("/");
        mFilePathLayout.setRootCatalogName(getString(R.string.file));

        requestDiskList(mIntentCatalogId);

    }

    @Override
    protected void initView() {
        super.initView();
        mTvCancel = findViewById(R.id.tv_cancel);
        initBottomSelectMenu();

        mTvCancel.setOnClickListener(v -> onCancelClick(v));

        // Keeps the bottom menu's path text in step with navigation and hides the left title-bar
        // button at the top level.
        mFilePathLayout.setOnPathChangeListener(filePathLayout -> refreshPathView(filePathLayout));
    }

    private void onCancelClick(View view) {
        finish();
    }

    private void refreshPathView(CloudSdkPDSFilePathLayout filePathLayout) {
        mBtmSelectMenu.setPath(getFormatFullPathText(mFilePathLayout));

        if(filePathLayout.isTopLevel()) {
            mTitleBar.setLeftVisibility(View.GONE);
        }else {
            mTitleBar.setLeftVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: path text "A/B" yields the file label followed by "/A/B", while empty path text
     * yields the label alone.
     */
    public String getFormatFullPathText(CloudSdkPDSFilePathLayout filePathLayout) {
        String pathText = filePathLayout.getPathText();
        if (filePathLayout != null && !TextUtils.isEmpty(pathText)) {
            return getRootPathName() + "/" + pathText;
        } else {
            return getRootPathName();
        }
    }

    public String getRootPathName() {
        return getString(R.string.file);
    }

    public void initBottomSelectMenu() {
        mBtmSelectMenu = findViewById(R.id.btm_select_menu);
        mBtmSelectMenu.setConfirmBtnText(getResources().getString(R.string.comm_confirm));
        mBtmSelectMenu.setConfirmClickListener(view -> onConfirmClick(view));
        mBtmSelectMenu.setCreateFolderClickListener(view -> onCreateFolderClick(view));

        // Sets the initial path text; later updates come from refreshPathView.
        mBtmSelectMenu.setPath(getFormatFullPathText(mFilePathLayout));
    }

    private void onConfirmClick(View view) {
        // Without a current level there is no folder to return, so the click is ignored.
        if (mFilePathLayout == null || mFilePathLayout.getCurrentLevel() == null) {
            return;
        }

        String catalogId = mFilePathLayout.getCurrentCategoryId();
        // Confirming the starting folder just closes with no result set and no event posted, so
        // the caller gets Android's default RESULT_CANCELED.
        if (catalogId.equals(mIntentCatalogId)) {
            finish();
            return;
        }

        // The result is sent twice, through the activity result and through the default EventBus,
        // with the same id path, path list, id and name.
        Intent intent = new Intent();
        intent.putExtra(RESULT_FULL_ID_PATH, mFilePathLayout.getFilePathIdParam());
        intent.putExtra(RESULT_CATALOG_PATH_LIST, (ArrayList<McsPDSFileInfo>) mFilePathLayout.getPathData());
        intent.putExtra(RESULT_CATALOG_ID, mFilePathLayout.getCurrentCategoryId());
        intent.putExtra(RESULT_CATALOG_NAME, mFilePathLayout.getCurrentLevel().name);
        setResult(Activity.RESULT_OK, intent);

        //通过eventbus传递选择路径
        ChoosePDSFilePathEvent event = new ChoosePDSFilePathEvent();
        event.catalogName = mFilePathLayout.getCurrentLevel().name;
        event.categoryId = mFilePathLayout.getCurrentCategoryId();
        event.catalogPathList = (ArrayList<McsPDSFileInfo>) mFilePathLayout.getPathData();
        event.catalogPathIdParam = mFilePathLayout.getFilePathIdParam();
        EventBus.getDefault().post(event);

        finish();
    }

    /**
     * Same guard as confirm: the new folder needs a current level to act as its parent.
     */
    private void onCreateFolderClick(View view) {
        if (mFilePathLayout == null || mFilePathLayout.getCurrentLevel() == null) {
            return;
        }
        showInputDialog(getFormatFullPathText(mFilePathLayout), newName -> {
            createFolder(newName);
        });
    }

    private void createFolder(String newName) {

        //设置路径
        OnCommValueListener<McsPDSFileInfo> listener = (catalogResult) -> {
            addPathLevel(catalogResult);
        };

        // The new folder is created under the folder currently shown, not the starting one.
        final String id = mFilePathLayout.getCurrentLevel().fileId;
        createCatalogExt(id, newName, listener);
    }

    /**
     * 创建文件夹
     *
     * @param parentId
     * @param fileName
     */
    public void createCatalogExt(String parentId, String fileName, OnCommValueListener<McsPDSFileInfo> listener) {
        new CloudSdkPDSCreateFolderPresenter(new CloudSdkPDSCreateFolderPresenter.LoadResultListener() {
            @Override
            public void onError(String errorMsg) {
                SystemUtil.networkErrorToast(getBaseActivity(), "创建失败，请稍后重试");
            }

            @Override
            public void onSuccess(McsPDSCreateFolderRsp data) {

                // The listener changes the path layout and list, so it is run through
                // runOnUiThread.
                runOnUiThread(() -> {
                    onFolderCreated(data, listener);
                });
            }

            private void onFolderCreated(McsPDSCreateFolderRsp data, OnCommValueListener<McsPDSFileInfo> listener) {
                // Only name and fileId are filled from the response; these are all that
                // addPathLevel uses.
                McsPDSFileInfo fileInfo = new McsPDSFileInfo();
                fileInfo.name = data.fileName;
                fileInfo.fileId = data.fileId;
                listener.onResult(fileInfo);
                showToast(getResources().getString(R.string.create_success));
            }
        }).pdsCreateFolder(fileName, parentId);
    }

    /**
     * addLevel must run first so getPreviousCatalogId returns the parent; the parent's cached
     * listing, which lacks the new folder, is then dropped.
     */
    private void addPathLevel(McsPDSFileInfo catalogResult) {
        mFilePathLayout.addLevel(catalogResult);
        requestDiskList(catalogResult.fileId);
        removeCacheData(mFilePathLayout.getPreviousCatalogId());
    }

    public void showInputDialog(String path, CloudSdkPDSCommFileListActivity.OnSuccessValueListener listener) {
        CloudSdkFileInputDialog cloudSdkFileRenameDialog = new CloudSdkFileInputDialog(this);
        // The dialog shows the location label followed by the formatted path. A positive click
        // passes the entered name straight to the listener, and a negative click does nothing.
        cloudSdkFileRenameDialog.setTitle(getString(R.string.create_folder))
                .setEditHintText(getString(R.string.enter_folder_name))
                .setMessage(getString(R.string.comm_sdk_location) + path)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String newName) {
                        listener.onSuccess(newName);
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                }).show();
    }

    @Override
    protected CloudSdkPDSChooseFilePathAdapter getFileListAdapter() {
        return mFileListAdapter;
    }

    /**
     * Items come from this class's own adapter instance created in initFileListAdapter.
     */
    @Override
    public McsPDSFileInfo getAdapterItem(int pos) {
        return mFileListAdapter.getItem(pos);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
