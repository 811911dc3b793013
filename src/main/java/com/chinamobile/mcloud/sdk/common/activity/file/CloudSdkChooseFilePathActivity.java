/*
 * A screen that lets the user browse their cloud folders and pick one as a save location. initData
 * reads the starting catalog and any saved path from the Intent, seeds the path layout and
 * requests the first folder listing. The bottom menu shows the formatted path and offers confirm
 * and create-folder actions. Creating a folder sends an XML ICatalog request, then enters the new
 * folder on the UI thread. Confirming a folder other than the starting one returns the catalog id,
 * name, id path and path list both as the activity result and as a posted ChooseFilePathEvent.
 */
package com.chinamobile.mcloud.sdk.common.activity.file;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExt;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtReq;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.event.ChooseFilePathEvent;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.util.OnCommValueListener;
import com.chinamobile.mcloud.sdk.common.widget.BottomSelectFolderMenu;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFileInputDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFilePathLayout;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Description 选择文件保存路径页面.
 */

public class CloudSdkChooseFilePathActivity extends CloudSdkCommFileListActivity {


    //点击确定回调Result的相关key
    public static final String RESULT_FULL_ID_PATH = "RESULT_FULL_ID_PATH";
    /**
     * Keys for the result Intent; callers read the chosen folder back under these names.
     */
    public static final String RESULT_CATALOG_NAME = "RESULT_CATALOG_NAME";
    public static final String RESULT_CATALOG_ID = "RESULT_CATALOG_ID";
    public static final String RESULT_CATALOG_PATH_LIST = "RESULT_CATALOG_PATH_LIST";
    private CloudSdkChooseFilePathAdapter mFileListAdapter;
    private BottomSelectFolderMenu mBtmSelectMenu;
    private TextView mTvCancel;
    //Intent参数中的相关定义
    private String mIntentCatalogId = null; //默认的文件夹catalogId
    private String mIntentCatalogName = null;
    /**
     * Path levels passed in by the caller; when present they replace the single default level
     * built in initData.
     */
    private ArrayList<McsCatalogInfo> mPathCatalogList;

    /**
     * The cancel text view uses this: it finishes without setting a result.
     */
    private void onRefreshClick(View view) {
        finish();
    }

    private void onConfirmClick(View view) {

        if (null == mFilePathLayout || null == mFilePathLayout.getCurrentLevel()) {
            return;
        }

        /** 页面路径Id与进来的默认Id相同则不用去改变默认路径*/
        if (mFilePathLayout.getCurrentCategoryId().equals(mIntentCatalogId)) {
            finish();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(RESULT_FULL_ID_PATH, mFilePathLayout.getFilePathIdParam());
        // The same four values go into the result Intent and the event, so a caller can use either
        // one.
        intent.putExtra(RESULT_CATALOG_PATH_LIST, (ArrayList<McsCatalogInfo>) mFilePathLayout.getPathData());
        intent.putExtra(RESULT_CATALOG_ID, mFilePathLayout.getCurrentCategoryId());
        intent.putExtra(RESULT_CATALOG_NAME, mFilePathLayout.getCurrentLevel().catalogName);
        setResult(RESULT_OK, intent);


        //发送事件通知更新相应地址
        ChooseFilePathEvent chooseFilePathEvent = new ChooseFilePathEvent();
        chooseFilePathEvent.catalogName = mFilePathLayout.getCurrentLevel().catalogName;
        chooseFilePathEvent.categoryId = mFilePathLayout.getCurrentCategoryId();
        chooseFilePathEvent.catalogPathList = (ArrayList<McsCatalogInfo>) mFilePathLayout.getPathData();
        chooseFilePathEvent.catalogPathIdParam = mFilePathLayout.getFilePathIdParam();
        EventBus.getDefault().post(chooseFilePathEvent);

        finish();
    }

    /**
     * Push the level before requesting, so the listing and the path bar describe the same folder;
     * the parent's cache is then dropped.
     */
    private void enterCatalog(McsCatalogInfo catalogInfo) {
        mFilePathLayout.addLevel(catalogInfo);
        requestDiskList(catalogInfo.catalogID);
        removeCacheData(mFilePathLayout.getPreviousCatalogId()); //删除上一级的目录缓存
    }

    private void createFolder(String folderName) {
        // The new folder is created under the currently shown level, and success moves straight
        // into it.
        createCatalogExt(mFilePathLayout.getCurrentLevel().catalogID, folderName, mcsCatalogInfo -> {
            enterCatalog(mcsCatalogInfo);
        });
    }

    private void onCreateFolderClick(View view) {
        if (null == mFilePathLayout || null == mFilePathLayout.getCurrentLevel()) {
            return;
        }

        String fullPath = getFormatFullPathText(mFilePathLayout);
        showInputDialog(fullPath, name -> createFolder(name));
    }

    /**
     * Runs on every path change: it updates the bottom menu text and hides the title bar's left
     * button at the top level, where there is no parent to go back to.
     */
    private void onPathChanged(CloudSdkFilePathLayout pathLayout) {
        mBtmSelectMenu.setPath(getFormatFullPathText(mFilePathLayout));

        if (pathLayout.isTopLevel()) {
            mTitleBar.setLeftVisibility(View.GONE);
        } else {
            mTitleBar.setLeftVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds a createCatalogExt request for the current user, serialises it to XML and posts it
     * with account and token headers; the listener runs only on a zero result code.
     */
    public void createCatalogExt(String parentcatalogID, String newcatalogName, OnCommValueListener<McsCatalogInfo> mcsCatalogInfoOnValueListener) {

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsCreateCatalogExtReq catalogExtReq = new McsCreateCatalogExtReq();

        catalogExtReq.parentcatalogID = parentcatalogID;
        catalogExtReq.newcatalogName = newcatalogName;
        catalogExtReq.ownerMSISDN = userInfo.getAccount();

        McsCreateCatalogExt mcsCreateCatalogExt = new McsCreateCatalogExt();
        mcsCreateCatalogExt.createCatalogExtReq = catalogExtReq;

        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/ICatalog";
        String body = XmlUtil.Object2XmlString(mcsCreateCatalogExt);
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());

        CloudSdkBaseNetWork.getInstance().requestXml("", url, body, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures show a retry toast and never call the listener.
                e.printStackTrace();
                SystemUtil.networkErrorToast(getBaseActivity(), "创建失败，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls this on a background thread, so the listener is posted with
                // runOnUiThread because it changes views.
                String result = response.body().string();
                McsCreateCatalogExtRsp createCatalogrsp = XmlUtil.xml2Object(result, McsCreateCatalogExtRsp.class);

                if (createCatalogrsp != null && createCatalogrsp.resultCode == 0L) {
                    McsCatalogInfo catalogInfo = createCatalogrsp.catalogInfo;

                    Logger.i("MainTest", "创建文件夹成功");

                    runOnUiThread(() -> mcsCatalogInfoOnValueListener.onResult(catalogInfo));

                    showToast(getResources().getString(R.string.create_success));
                } else if (createCatalogrsp != null && createCatalogrsp.resultCode == 200000650) {
                    showToast(getString(R.string.catalog_level_max_tip));
                } else if (createCatalogrsp != null && createCatalogrsp.resultCode == 9470) {
                    showToast(getString(R.string.cloud_sensitive_word_error_re_enter));
                } else {
                    showToast(getString(R.string.Create_failed_please_try_again_later));
                }


            }
        });
    }

    @Override
    protected CloudSdkChooseFilePathAdapter getFileListAdapter() {
        return mFileListAdapter;
    }

    @Override
    public CloudSdkFileInfoModel getAdapterItem(int position) {
        return mFileListAdapter.getItem(position);
    }

    /**
     * Prefixes the root folder name: an empty path text gives just the root name, and a path text
     * of Docs gives the root name followed by /Docs.
     */
    public String getFormatFullPathText(CloudSdkFilePathLayout pathLayout) {
        String fullPath = pathLayout.getPathText();

        if (null == pathLayout || TextUtils.isEmpty(fullPath)) {
            return getRootPathName();
        }

        return this.getRootPathName() + "/" + fullPath;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen lists folders for choosing only, so it turns off the disk-content mode of
        // the shared file-list screen.
        mNeedDiskContent = false;

        initSystemCatalog();
        initTranslucenceProgress();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_sdk_file_upload_choose_path;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    /**
     * Needs mFilePathLayout to be set already, since the initial path text is read from it here.
     */
    public void initBottomSelectMenu() {
        mBtmSelectMenu = findViewById(R.id.btm_select_menu);
        mBtmSelectMenu.setConfirmBtnText(getResources().getString(R.string.comm_confirm));
        mBtmSelectMenu.setConfirmClickListener(view -> onConfirmClick(view));
        mBtmSelectMenu.setCreateFolderClickListener(view -> onCreateFolderClick(view));
        mBtmSelectMenu.setPath(getFormatFullPathText(mFilePathLayout));
    }

    @Override
    protected void initView() {
        super.initView();
        // super.initView runs first so that the shared views exist before this screen's listeners
        // are attached to them.
        mTvCancel = findViewById(R.id.tv_cancel);
        initBottomSelectMenu();

        mTvCancel.setOnClickListener(view -> onRefreshClick(view));
        mFilePathLayout.setOnPathChangeListener(pathLayout -> onPathChanged(pathLayout));
    }


    @Override
    protected void initFileListAdapter() {
        mFileListAdapter = new CloudSdkChooseFilePathAdapter(this);
    }

    public void initData() {

        // The root id is built by appending a fixed suffix to the user id; it becomes the fallback
        // start folder and the path layout's root.
        String rootCatalogId = CloudSdkAccountManager.getUserInfo().getUserId() + "00019700101000000001";


        Intent intent = getIntent();
        if (null != intent) {
            mIntentCatalogId = intent.getStringExtra("INTENT_CATALOG_ID");
            mIntentCatalogName = intent.getStringExtra("INTENT_CATALOG_NAME");
            mPathCatalogList = (ArrayList<McsCatalogInfo>) intent.getSerializableExtra("INTENT_CATALOG_PATH_LIST");
        }

        // With no catalog id in the Intent, browsing starts at the user's root folder.
        if (null == mIntentCatalogId) {
            mIntentCatalogId = rootCatalogId;
        }


        //添加默认路径
        if (null != mPathCatalogList) {
            // A caller-supplied path rebuilds the full breadcrumb. Without it, only the two
            // special ids get a one-level path, and any other id starts from the bare root.
            mFilePathLayout.addLevelData(mPathCatalogList);
        } else {
            McsCatalogInfo catalogInfo = new McsCatalogInfo();
            if (mIntentCatalogId.equals("00019700101000000043")) {
                catalogInfo.catalogID = "00019700101000000043";
                catalogInfo.catalogName = getString(R.string.cloud_phone_picture);
                mFilePathLayout.addLevel(catalogInfo);
            } else if (mIntentCatalogId.equals("00019700101000000044")) {
                catalogInfo.catalogID = "00019700101000000044";
                catalogInfo.catalogName = getString(R.string.cloud_phone_video);
                mFilePathLayout.addLevel(catalogInfo);
            }
        }

        // The title follows the same two special ids; otherwise it uses the caller's name, or the
        // default file title when that name is null or empty.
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

        // Root id and name are set after any levels are added, and the listing is then requested
        // for the starting folder.
        mFilePathLayout.setRootCatalogId(rootCatalogId);
        mFilePathLayout.setRootCatalogName(getString(R.string.file));
        requestDiskList(mIntentCatalogId);
    }

    /**
     * The location line is the label plus currentPath; positive clicks pass the typed text to the
     * listener, and cancel does nothing.
     */
    public void showInputDialog(String currentPath, OnSuccessValueListener onSuccessListener) {
        new CloudSdkFileInputDialog(this)
                .setTitle(getString(R.string.create_folder))
                .setEditHintText(getString(R.string.enter_folder_name))
                .setMessage(getString(R.string.comm_sdk_location) + currentPath)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String editTextStr) {
                        onSuccessListener.onSuccess(editTextStr);
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                })
                .show();
    }

    /**
     * Also used as the root catalog name in initData, so the path bar and the formatted path text
     * start with the same label.
     */
    public String getRootPathName(){
        return getString(R.string.file);
    }

}
